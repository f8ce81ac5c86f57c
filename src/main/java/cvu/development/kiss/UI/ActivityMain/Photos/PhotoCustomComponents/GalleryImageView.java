package cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents;

import android.content.Context;
import android.widget.ImageView;

/**
 * A thumbnail of the gallery strip, filling its page and knowing its position in the strip
 */
public class GalleryImageView extends ImageView {

    private int _Position;

    public GalleryImageView(Context context, int position) {
        super(context);
        _Position = position;
        // CENTER_CROP fills the thumbnail without distortion and crops whatever overflows its
        // aspect ratio.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public int getPosition() { return _Position; }

    public void setPosition(int position) { _Position = position; }
}
