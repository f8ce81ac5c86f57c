package cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a narrow ViewPager (its first child) and shows the pages beside it;
 * touches outside the pager are handed on to it, so the whole strip scrolls
 */
public class ViewPagerContainer extends FrameLayout {

    private ViewPager _ViewPager;
    private float _InitialTouchX;
    private float _InitialTouchY;

    public ViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the narrow pager's neighbouring pages draw outside its bounds.
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must put a ViewPager first, or this cast fails at inflation.
        _ViewPager = (ViewPager) getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The shift is fixed at touch-down for the whole gesture. For example, with a 600x200
        // container and a touch down at (100,50), every event moves by (200,50).
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            _InitialTouchX = ev.getX();
            _InitialTouchY = ev.getY();
        }
        // moves the touch to the pager's centre, keeping its distance from where it started
        ev.offsetLocation(getWidth() / 2 - _InitialTouchX, getHeight() / 2 - _InitialTouchY);
        return _ViewPager.dispatchTouchEvent(ev);
    }
}
