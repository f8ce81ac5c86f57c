/*
 * Shows the current user's public and private photo thumbnails as two image buttons, each
 * captioned with its photo count, and opens the photo gallery when either is tapped. onCreateView
 * inflates the layout, and onActivityCreated then looks up the views in it, wires the click
 * listener and loads each thumbnail through Picasso. A thumbnail is either the member's first
 * photo with rounded corners, or a gender-based placeholder when there are no photos. After the
 * first layout pass, the public button's size is also stored in application-wide statics. A click
 * sets the privacy flag, copies it to the hosting ActivityMain and asks it to load the gallery
 * fragment.
 */
package cvu.development.kiss.UI.ActivityMain.Photos;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Integers;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

public class FragmentPhotos extends Fragment implements View.OnClickListener
{
    private final String LOG_TAG = "Sugar Daddy Dating" + FragmentPhotos.class.getName();
    ImageButton publicPhotosImageButton;
    ImageButton privatePhotosImageButton;
    TextView publicCounterTextView;
    TextView privateCounterTextView;

    /**
     * Set in onCreateView; onActivityCreated runs after it, so the lookups there find an inflated
     * view.
     */
    private View _RootView;
    private BlowAKissApplication _BlowAKissApp = BlowAKissApplication.getInstance();

    /**
     * Set only by onClick: false for the public button, true for the private one.
     */
    public boolean privacy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _RootView = inflater.inflate(R.layout.fragment_photos, container, false);
        return _RootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        publicPhotosImageButton = (ImageButton) _RootView.findViewById(R.id.PublicPhotosImageButton);
        privatePhotosImageButton = (ImageButton) _RootView.findViewById(R.id.PrivatePhotosImageButton);
        publicCounterTextView = (TextView) _RootView.findViewById(R.id.PublicPhotosTextView);
        privateCounterTextView = (TextView) _RootView.findViewById(R.id.PrivatePhotosTextView);

        publicPhotosImageButton.setOnClickListener(this);
        privatePhotosImageButton.setOnClickListener(this);

        // the buttons have their sizes once they are laid out
        publicPhotosImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once, so later layout passes don't
                // reset the caps or the stored size.
                publicPhotosImageButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Caps each button at its first laid-out size.
                publicPhotosImageButton.setMaxWidth(publicPhotosImageButton.getWidth());
                publicPhotosImageButton.setMaxHeight(publicPhotosImageButton.getHeight());
                privatePhotosImageButton.setMaxWidth(privatePhotosImageButton.getWidth());
                privatePhotosImageButton.setMaxHeight(privatePhotosImageButton.getHeight());

                // Only the public button's size is stored; other code reading these statics gets
                // that size.
                BlowAKissApplication.width = publicPhotosImageButton.getWidth();
                BlowAKissApplication.height = publicPhotosImageButton.getHeight();
            }
        });

        String _UserID;
        String _PhotoURL;
        _UserID = _BlowAKissApp.getCurrentUserModel().getProfile().getId();

        // Rounds the corners of the loaded photo
        Transformation transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // The corner radius is 30. The source is recycled because a new bitmap is returned
                // in its place.
                Bitmap bmp = Bitmap.createBitmap(PhotoUtils.getRoundedRectBitmap(source, 30));
                source.recycle();
                return bmp;
            }

            @Override
            public String key() {
                return null;
            }
        };

        // With, say, 3 public photos this loads photo 1; only the last URL flag differs from the
        // private call below.
        if (ModelUtils.getInstance().getAbsPhotoCount() > 0) {

            _PhotoURL = DataUtils.getInstance().composeMemberImageURL(_UserID, 1, true, false);
            Picasso.with(getActivity())
                    .load(_PhotoURL)
                    .transform(transformation)
                    .skipMemoryCache()
                    .into(publicPhotosImageButton);
        } else {
            // Placeholders skip the rounding transformation, so their corners stay square.
            Picasso.with(getActivity()).load(PhotoUtils.getInstance().getImageResourceByGender("0",_BlowAKissApp.getCurrentUserModel().getProfile().getSex())).into(publicPhotosImageButton);
        }
        if (ModelUtils.getInstance().getHiddenAbsPhotoCount() > 0) {
            // skipMemoryCache makes Picasso fetch again instead of reusing a bitmap cached in
            // memory for this URL.
            _PhotoURL = DataUtils.getInstance().composeMemberImageURL(_UserID, 1, true, true);
            Picasso.with(getActivity())
                .load(_PhotoURL)
                .transform(transformation)
                .skipMemoryCache()
                .into(privatePhotosImageButton);
        } else {
            Picasso.with(getActivity()).load(PhotoUtils.getInstance().getImageResourceByGender("0",_BlowAKissApp.getCurrentUserModel().getProfile().getSex())).into(privatePhotosImageButton);
        }
        // For 3 public photos the label reads "Public Photos(3)".
        publicCounterTextView.setText("Public Photos("+ ModelUtils.getInstance().getAbsPhotoCount()+")");
        privateCounterTextView.setText("Private Photos("+ModelUtils.getInstance().getHiddenAbsPhotoCount()+")");
    }

    //region View.OnClickListener Overrides
    @Override
    public void onClick(View v) {
        // Any other id leaves privacy at its previous value, though only these two buttons use
        // this listener.
        switch (v.getId()) {
            case R.id.PublicPhotosImageButton:
               privacy = false;
                break;
            case R.id.PrivatePhotosImageButton:
                privacy = true;
                break;
        }
        ((ActivityMain)getActivity())._ViewingPrivateGallery = privacy;
        // Show the gallery fragment
        ((ActivityMain)getActivity()).loadFragment(Integers.FRAGMENT_INDEX_PHOTO_GALLERY,true);

    }

    //endregion
}
