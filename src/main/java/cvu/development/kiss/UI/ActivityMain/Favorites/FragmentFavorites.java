/*
 * Shows the current user's favorite members as pages in a pager. On each resume, unless the main
 * activity reports it is viewing compatibility, it joins the IDs of the user's messages typed
 * "FAV" into one string and posts it to the "getfavm" server call. If there are no such messages,
 * it shows a placeholder text and a dialog instead. The XML reply becomes one map per "member"
 * element in _FavoritesArrayList, and the inner adapter builds one search page fragment per map.
 * Those pages call back removeFavorite, which drops the matching map and makes the adapter rebuild
 * its pages.
 */
package cvu.development.kiss.UI.ActivityMain.Favorites;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.XMLParser;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityMain.Search.FavoritesRemoverListener;
import cvu.development.kiss.UI.ActivityMain.Search.FragmentSearchPage;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentFavorites extends Fragment implements OnHttpCallEventsListener, FavoritesRemoverListener{

    private static final String LOG_TAG = "Sugar Daddy Dating" + FragmentFavorites.class.getName();

    private BlowAKissApplication _BlowAKissApplication;
    private Activity _ParentActivity;
    private UserModel _UserModel;
    private DataUtils _DataUtils;
    private View _RootView;

    /**
     * One map per member from the last server reply, read by position in the adapter. It is reset
     * to an empty list in onCreateView, so getCount and removeFavorite see zero entries before any
     * reply arrives.
     */
    private ArrayList<HashMap<String, String>> _FavoritesArrayList;

    private ActivityMain _ActivityMain;

    private ViewPager _Pager;
    private PagerAdapter _PagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        _BlowAKissApplication = BlowAKissApplication.getInstance();
        _ParentActivity = getActivity();
        _UserModel = _BlowAKissApplication.getCurrentUserModel();
        _DataUtils = DataUtils.getInstance();

        _ActivityMain = _BlowAKissApplication.getMainActivity();
        _FavoritesArrayList = new ArrayList<HashMap<String, String>>();

        // The fragment_search layout holds both the pager and the no_content text view that the
        // request and reply handlers switch between.
        _RootView = inflater.inflate(R.layout.fragment_search, container, false);

        return _RootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Looked up here because _RootView is set by onCreateView. onResume runs after this, and
        // its no-favorites branch relies on _Pager being non-null when it hides it.
        _Pager = (ViewPager)_RootView.findViewById(R.id.pager);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ActivityMain)getActivity()).restoreActionBar();

        // The request is skipped while the main activity reports it is viewing compatibility;
        // otherwise every resume sends a fresh request.
        if(!((ActivityMain)_ParentActivity).isIsViewingCompatibility())
            getServerInformation();
    }

    private void getServerInformation() {
        String favoritesIDs = "";
        // Appends each FAV message's ID followed by an underscore, so IDs 12 and 40 give "12_40_",
        // with a trailing separator.
        for(int i = 0, ii = _UserModel.getMessages().size(); i < ii; i++) {
            if(_UserModel.getMessages().get(i).getType().equals("FAV"))
                favoritesIDs += _UserModel.getMessages().get(i).getId() + "_";
        }

        // An empty string means no message had type FAV. No request is sent, and the placeholder
        // text replaces the pager.
        if(favoritesIDs.equals("")){
            Log.w(LOG_TAG, "No favorites found");

            TextView noContent = (TextView)_RootView.findViewById(R.id.no_content);
            noContent.setText(R.string.no_favorites_content);
            noContent.setVisibility(View.VISIBLE);
            _Pager.setVisibility(View.GONE);

            CustomWhiteDialog errorDialog = new CustomWhiteDialog(_ParentActivity, getString(R.string.no_favorites));
            errorDialog.setDismissButton();
            errorDialog.show();

        } else {

            // Identifies the user by plain and encoded ID and sends the user's question answers as
            // compat, alongside the joined favorites list.
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("id", _UserModel.getProfile().getId());
            parameters.put("idenc", _DataUtils.encodeId(_UserModel.getProfile().getId()));
            parameters.put("compat", _UserModel.getProfile().getQuestionAnswers());
            parameters.put("favlist", favoritesIDs);

            HttpClass httpRequest = new HttpClass(_ParentActivity);
            httpRequest.setOnHttpCallEventsListener(FragmentFavorites.this);
            httpRequest.sendRequest("getfavm", parameters, getString(R.string.receiving));
        }
    }

    @Override
    public void onSuccess(String result) {
        // Replaces the previous list. A new adapter is built on every success, so the pages come
        // from the fresh data.
        _FavoritesArrayList = new XMLParser().parseMultipleResultsXML(result, "member");

        // Makes the pager visible again, undoing the GONE set when an earlier attempt found no
        // favorites.
        _Pager = (ViewPager)_RootView.findViewById(R.id.pager);
        _PagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        _Pager.setAdapter(_PagerAdapter);
        _Pager.setVisibility(View.VISIBLE);

        _RootView.findViewById(R.id.no_content).setVisibility(View.GONE);
    }

    @Override
    public void onError(String error) {
        CustomWhiteDialog errorDialog = new CustomWhiteDialog(_ParentActivity, getString(R.string.generic_error));
        errorDialog.setDismissButton();
        errorDialog.show();
    }

    @Override
    public void removeFavorite(String id) {
        // Removes only the first map whose "id" equals the given ID and then stops; with no match
        // nothing changes. With three favorites and the middle one removed, the last page moves
        // from position 2 to 1.
        for(int i = 0, ii = _FavoritesArrayList.size(); i < ii; i++) {
            if(_FavoritesArrayList.get(i).get("id").equals(id)) {
                _FavoritesArrayList.remove(i);
                _PagerAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Pager adapter
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a UserModel built from the map at its position, the tag "Favorites",
            // and this fragment as its remover listener, so the page can call removeFavorite.
            UserModel userData = new UserModel(_FavoritesArrayList.get(position));
            FragmentSearchPage fragment = FragmentSearchPage.create(position, userData, "Favorites");
            fragment.setFavoritesRemoverListener(FragmentFavorites.this);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object){
            // Reporting every page as gone forces all pages to be recreated on
            // notifyDataSetChanged, which is how a removal shows up.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Whenever the pager asks for the count while it sits on its second page, the main
            // activity's image view is hidden and its animation cleared.
            if(_Pager.getCurrentItem() == 1) {
                _ActivityMain.getImageView().setVisibility(View.INVISIBLE);
                _ActivityMain.getImageView().clearAnimation();
            }

            return _FavoritesArrayList.size();
        }
    }
}
