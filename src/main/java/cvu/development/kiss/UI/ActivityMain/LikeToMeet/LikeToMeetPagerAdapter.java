/*
 * Supplies one FragmentLikeToMeetPage per search-result map, building a UserModel from the map at
 * each position. The list is held by reference, so getCount reflects any change the caller makes
 * to it.
 */
package cvu.development.kiss.UI.ActivityMain.LikeToMeet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cvu.development.kiss.DAL.Models.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class LikeToMeetPagerAdapter extends FragmentPagerAdapter{

    private ArrayList<HashMap<String, String>> searchResultArrayList;

	public LikeToMeetPagerAdapter(FragmentManager fm, ArrayList<HashMap<String, String>> searchResultArrayList) {
		super(fm);
        this.searchResultArrayList = searchResultArrayList;
	}

	@Override
    public Fragment getItem(int position) {
        UserModel userData = new UserModel(searchResultArrayList.get(position));
        FragmentLikeToMeetPage fragment = FragmentLikeToMeetPage.create(position, userData);
        return fragment;
    }

    @Override
    public int getCount() {
        return searchResultArrayList.size();
    }
}
