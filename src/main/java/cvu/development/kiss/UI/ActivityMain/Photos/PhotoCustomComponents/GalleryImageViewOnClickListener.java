/*
 * Moves the ViewPager to the page number that the clicked GalleryImageView reports; a click on any
 * other view type throws a ClassCastException at the cast.
 */
package cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents;

import android.support.v4.view.ViewPager;
import android.view.View;

public class GalleryImageViewOnClickListener implements View.OnClickListener {
    private ViewPager _ViewPager;

    public GalleryImageViewOnClickListener(ViewPager viewPager) {
        _ViewPager = viewPager;
    }

    @Override
    public void onClick(View v) {
        GalleryImageView imv = (GalleryImageView) v;
        _ViewPager.setCurrentItem(imv.getPosition());
    }
}
