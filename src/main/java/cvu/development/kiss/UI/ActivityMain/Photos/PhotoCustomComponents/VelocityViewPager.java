package cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A ViewPager that a fling carries across as many pages as its velocity reaches,
 * instead of a single one
 */
public class VelocityViewPager extends ViewPager {

    /** How long a fling keeps moving at its starting speed, in seconds */
    private static final float FLING_SECONDS = 0.3f;

    private GestureDetector _GestureDetector;
    private int _ItemAtTouchDown;

    public VelocityViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        _GestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Example: a fling of -6000 px/s on a 720 px wide pager gives round(6000 * 0.3 /
                // 720) = round(2.5) = 3 pages forward.
                int pages = Math.round(-velocityX * FLING_SECONDS / getWidth());
                // Flings of one page or none are left to the ViewPager's own handling.
                if (Math.abs(pages) > 1) {
                    setCurrentItem(_ItemAtTouchDown + pages, true);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Taken at touch-down because the drag may have moved the pager before the fling is
            // reported.
            _ItemAtTouchDown = getCurrentItem();
        }
        boolean handled = super.onTouchEvent(ev);
        _GestureDetector.onTouchEvent(ev);
        return handled;
    }
}
