/*
 * Keeps the image placement in one Matrix. fitImage resets it to a centred fit whenever the bitmap
 * or the view size changes, and zoomBy scales it around a focus point while _Zoom tracks the scale
 * relative to that fit. Pinches, double taps and drags reach the two gesture detectors through
 * onTouchEvent, and drags pan only while zoomed. While _Zoom is 1, canScrollHorizontally and the
 * disallow-intercept flag let a parent pager take horizontal swipes.
 */
package cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted to the view that zooms with a pinch or a double tap and pans while zoomed.
 * Unzoomed, it leaves horizontal drags to the ViewPager holding it.
 */
public class ZoomableImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private Matrix _Matrix = new Matrix();
    private float _Zoom = 1f;
    private ScaleGestureDetector _ScaleDetector;
    private GestureDetector _GestureDetector;

    public ZoomableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        _ScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        _GestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, the factor 1/_Zoom returns the image to the fit; at the fit it
                // doubles, for example from 1 to 2 around the tapped point.
                zoomBy(_Zoom > 1f ? 1f / _Zoom : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (_Zoom > 1f) {
                    _Matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(_Matrix);
                }
                return _Zoom > 1f;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Shows the whole image centred in the view, unzoomed */
    private void fitImage() {
        _Zoom = 1f;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            _Matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()),
                    Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(_Matrix);
    }

    private void zoomBy(float factor, float x, float y) {
        // Clamps the factor so the resulting zoom stays between 1 and MAX_ZOOM: at zoom 3, a pinch
        // factor of 2 becomes 4/3, which gives exactly 4.
        factor = Math.max(1f / _Zoom, Math.min(factor, MAX_ZOOM / _Zoom));
        // A result within 1% of the fit resets the matrix exactly instead of scaling it, which
        // also re-centres an image that was panned while zoomed.
        if (_Zoom * factor <= 1.01f) {
            fitImage();
        } else {
            _Zoom *= factor;
            _Matrix.postScale(factor, factor, x, y);
            setImageMatrix(_Matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        _ScaleDetector.onTouchEvent(event);
        _GestureDetector.onTouchEvent(event);
        // Set on every event, so the parent can intercept drags again as soon as the zoom is back
        // at 1.
        getParent().requestDisallowInterceptTouchEvent(_Zoom > 1f);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return _Zoom > 1f;
    }
}
