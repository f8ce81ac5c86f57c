package cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents;

import android.view.View;

/**
 * PagerAdapter of the thumbnail strip: a list of views where a view can be put at any position
 */
public class GalleryPagerAdapter extends PhotoPagerAdapter {

    public void addView(View view, int position) {
        // position may range from 0 to getCount(). Outside that, ArrayList.add throws
        // IndexOutOfBoundsException.
        getViewsList().add(position, view);
        notifyDataSetChanged();
    }
}
