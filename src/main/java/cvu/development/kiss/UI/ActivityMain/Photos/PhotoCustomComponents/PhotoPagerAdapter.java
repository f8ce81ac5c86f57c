package cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * PagerAdapter showing a list of views, one per page, that can grow and shrink
 * while its ViewPager shows it
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private ArrayList<View> _Views = new ArrayList<View>();

    public ArrayList<View> getViewsList() { return _Views; }

    @Override
    public int getCount() { return _Views.size(); }

    /**
     * Each page view is its own key object. Both this identity check and indexOf in
     * getItemPosition rely on that.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }

    @Override
    public int getItemPosition(Object object) {
        int index = _Views.indexOf(object);
        // POSITION_NONE makes the pager destroy a view that left the list. Returning the index
        // lets pages shifted by an insertion move.
        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = _Views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void addView(View view) {
        _Views.add(view);
        notifyDataSetChanged();
    }

    /** Removes the page at position; the pager shows the first page again */
    public void removeView(ViewPager pager, int position) {
        // Detaching drops every page the pager holds. Reattaching rebuilds them from the shortened
        // list.
        pager.setAdapter(null);
        _Views.remove(position);
        pager.setAdapter(this);
    }
}
