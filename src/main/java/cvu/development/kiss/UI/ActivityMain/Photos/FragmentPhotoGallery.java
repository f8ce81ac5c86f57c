package cvu.development.kiss.UI.ActivityMain.Photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.squareup.picasso.Target;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.MultipartUtility;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents.GalleryImageView;
import cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents.GalleryPagerAdapter;
import cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents.PhotoPagerAdapter;
import cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents.VelocityViewPager;
import cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents.ViewPagerContainer;
import cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents.ZoomableImageView;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Provides a View which will contain a 2 ViewPagers
 * used as a GalleryView and a "BigImage" view.
 * The 2 of them will be connected and synchronized
 * and will show the same data(photo)
 */
public class FragmentPhotoGallery extends Fragment implements OnHttpCallEventsListener {

    private final static String LOG_TAG = "FragmentPhotoGallery";

    /** Request code to take a picture. */
    private static final int ACTION_TAKE_PHOTO = 291;

    /** Request code to pick a picture. */
    private static final int ACTION_GET_PHOTO = 292;

    /** Encoding of the post request */
    private static final String CHARSET = "UTF-8";

    /** Tells if the gallery is private when created **/
    private boolean _IsPrivate = false;

    /** Path to where the temporary image file is stored after another activity
     * was called from this one */
    private String _CurrentPhotoPath;

    /** Number of pics for the user whose gallery we are viewing */
    private int _Pic;
    /** Number of hidden photos for the user whose gallery we are viewing */
    private int _Pich;
    /** Tells if this is the gallery of the user currently logged in or not*/
    private boolean _IsOwnGallery;
    /** Tells whether to show hidden images when looking at other users photos*/
    private boolean _ShowAllImages;
    /** Id of the other user (other than the one currently logged in)*/
    private String _OutsideUserId;


    /** ViewPager used ONLY as a thumbnail like selection gallery*/
    private ViewPager _GalleryViewPager;
    /** PagerAdapter used by the _GalleryViewPager **/
    private GalleryPagerAdapter _GalleryPagerAdapter;

    /** ViewPager used as a big scrollable photo gallery*/
    private ViewPager _PhotoViewPager;
    /** PagerAdapter used by the _PhotoViewPager **/
    private PhotoPagerAdapter _PhotoPagerAdapter;

    /** Context used to create Views, etc*/
    private Context _Context;

    /** Activity class from where FragmentPhotoGallery was called from*/
    private Activity _CalledFromActivity;

    /** Root view containing all other views*/
    private View _RootView;
    /** PagerContainer which includes the _GalleryViewPager*/
    private ViewPagerContainer _GalleryPagerContainer;
    /** Button used to add a picture*/
    private Button _AddImageButton;
    /** Button used to delete the selected picture*/
    private Button _DeleteImageButton;
    /** TextView used when there are no pictures to show*/
    private TextView _AvailablePhotosTextView;
    /** Drawer of parent activity containing this fragment*/
    private DrawerLayout _DrawerLayout;

    private ArrayList<CustomTarget> _TargetList;

    private PhotoUtils _PhotoUtils = PhotoUtils.getInstance();
    private ModelUtils _ModelUtils = ModelUtils.getInstance();
    private DataUtils _DataUtils = DataUtils.getInstance();

    private boolean _NewPicUploaded = false;

    /** Closes another user's gallery when one of its big images is clicked */
    private View.OnClickListener _BigImageOnClickListener;

    
    /**
     * Creates a new FragmentPhotoGallery
     * and returns it making sure all args are set properly
     * @param isPrivate tells if that fragment will show a gallery of
     *                  hidden(private) or public photos
     * @return FragmentPhotoGallery which will have isPrivate set to
     * isPrivate
     */
    public static FragmentPhotoGallery newInstance(boolean isPrivate) {
        // Defaults for the logged-in user's own gallery. With isOwnGallery true,
        // getImagesFromServer reads the counts from ModelUtils, so pic, pich and the id given here
        // are never read.
        return FragmentPhotoGallery.newInstance(isPrivate, 0, 0, true, "0", false);
    }

    /**
     * Creates a new FragmentPhotoGallery
     * and returns it making sure all args are set properly
     * Used for galleries which are NOT logged in user's
     * @param pic is the number of photos from whose gallery we are looking
     * @param pich is the number of hidden photos from whose gallery we are looking
     * @param showAllImages is a boolean which tells if we should show
     *                      hidden pictures also
     * @return FragmentPhotoGallery which will have isPrivate set to
     * isPrivate
     */
    public static FragmentPhotoGallery newInstance(boolean isPrivate, int pic, int pich, boolean isOwnGallery, String id, boolean showAllImages) {
        FragmentPhotoGallery fragment = new FragmentPhotoGallery();
        fragment.setPrivate(isPrivate);
        fragment.setPic(pic);
        fragment.setPich(pich);
        fragment.setIsOwnGallery(isOwnGallery);
        fragment.setShowAllImages(showAllImages);
        fragment.setOutsideUserId(id);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _RootView = inflater.inflate(R.layout.fragment_photo_gallery, container, false);

        return _RootView;
    }

    /**
     * Initializes all pointers for views and viewgroups, fetches data etc
     * @param savedInstanceState if the fragment is being re-created
     *                           from a previous saved state, this is
     *                           the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        _CalledFromActivity = getActivity();
        // The application context is used for views built later, so those views hold no reference
        // to the hosting activity.
        _Context = BlowAKissApplication.getInstance().getApplicationContext();

        _AddImageButton = (Button) _RootView.findViewById(R.id.addPhotoButton);
        _DeleteImageButton = (Button) _RootView.findViewById(R.id.deletePhotoButton);

        _PhotoViewPager = (ViewPager) _RootView.findViewById(R.id.bigViewPager);
        _GalleryViewPager = (VelocityViewPager) _RootView.findViewById(R.id.thumbGalleryViewPager);

        _AvailablePhotosTextView = (TextView) _RootView.findViewById(R.id.photosTextView);

        _GalleryPagerContainer = (ViewPagerContainer) _RootView.findViewById(R.id.viewPagerContainer);

        _PhotoPagerAdapter = new PhotoPagerAdapter();
        _GalleryPagerAdapter = new GalleryPagerAdapter();

        _PhotoViewPager.setAdapter(_PhotoPagerAdapter);
        _GalleryViewPager.setAdapter(_GalleryPagerAdapter);

        // Keeps up to 7 pages on each side of the current thumbnail instantiated, so several
        // thumbnails exist together in the strip.
        _GalleryViewPager.setOffscreenPageLimit(7);

        _PhotoViewPager.setOnPageChangeListener(photoViewPagerOnPageChangeListener);
        _GalleryViewPager.setOnPageChangeListener(galleryViewPagerOnPageChangeListener);

        if(_IsOwnGallery) {
            _AddImageButton.setOnClickListener(addImageButtonListener);
            _DeleteImageButton.setOnClickListener(deleteImageButtonListener);
        } else {
            LinearLayout galleryTopLayout = (LinearLayout) _RootView.findViewById(R.id.galleryTopButtons);
            galleryTopLayout.setVisibility(View.GONE);

            LinearLayout galleryBigPictureLayout = (LinearLayout) _RootView.findViewById(R.id.galleryBigPictureLayout);
            galleryBigPictureLayout.setPadding(0, 0, 0, 0);

            ((ActivityMain) getActivity()).getSupportActionBar().hide();
            // Another user's gallery locks the drawer closed. onDestroy unlocks it.
            _DrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
            _DrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }

        // Detects a tap on the thumbnail strip and selects the thumbnail under it. A move of more
        // than SCROLL_THRESHOLD pixels on either axis turns the gesture into a scroll, and then
        // nothing is selected.
        _GalleryPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            private final float SCROLL_THRESHOLD = 1;
            private float mDownX;
            private float mDownY;
            private float rawX;
            private float rawY;
            private boolean isOnClick;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                final int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = ev.getX();
                        mDownY = ev.getY();
                        // Raw coordinates are kept from the down event, and only these are tested
                        // on release, so the tap selects the thumbnail where the finger first
                        // landed.
                        rawX = ev.getRawX();
                        rawY = ev.getRawY();
                        isOnClick = true;

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // A cancel is handled like a release, so a cancelled gesture that never moved
                    // still selects a thumbnail.
                    case MotionEvent.ACTION_UP:
                        if (isOnClick) {
                            ArrayList<View> views = _GalleryPagerAdapter.getViewsList();
                            for(View galleryImg : views) {
                                GalleryImageView image = (GalleryImageView) galleryImg;
                                String info = image.getPosition() + " ";
                                if(_DataUtils.isPointInsideView(rawX, rawY, galleryImg)) {
                                    info += " inside ";

                                    // The tag is the gallery adapter index given to the view in
                                    // insertImageFromServer, so selecting by tag pages to that
                                    // thumbnail.
                                    _GalleryViewPager.setCurrentItem((int)galleryImg.getTag());
                                } else {
                                    info += " outside ";
                                }

                                Log.d(LOG_TAG, info);
                            }

                            Log.i(LOG_TAG, "onClick ");
                            String viewsPositions = "";
                            for(View galleryImg : views) {
                                GalleryImageView image = (GalleryImageView) galleryImg;
                                viewsPositions += image.getPosition() + " ";
                            }
                            Log.d("All pos", viewsPositions);

                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isOnClick && (Math.abs(mDownX - ev.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY - ev.getY()) > SCROLL_THRESHOLD)) {
                            Log.i(LOG_TAG, "movement detected");
                            isOnClick = false;
                        }
                        break;
                    default:
                        // No-op
                }

                // The event is not consumed, so the container and the pager inside it still get
                // every touch and can scroll.
                return false;
            }
        });

        Log.d("PHOTOCOUNT ", _ModelUtils.getPhotoCount() + " ");

        getImagesFromServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(LOG_TAG, "onDestroy called");
        // Frees the bitmaps of the big images when the fragment is destroyed. Each entry is cast
        // to ImageView, and its drawable is cast to BitmapDrawable.
        ArrayList<View> list = _PhotoPagerAdapter.getViewsList();
        for(View v : list) {
            ImageView iv = (ImageView) v;

            if(iv != null) {
                BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
                if(drawable != null) {
                    drawable.getBitmap().recycle();
                }
            }
        }

        // The unlock runs for every gallery, including the user's own, whose drawer was never
        // locked.
        _DrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        _DrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // Pending big-image loads are cancelled so they do not deliver into views of a destroyed
        // fragment.
        if(_TargetList != null) {
            for(CustomTarget t : _TargetList) {
                Picasso.with(getActivity()).cancelRequest(t);
            }

            _TargetList.clear();
        }
        _TargetList = null;
    }

    /**
     * Called whenever another activity is called from here
     * and returns to this one
     * @param requestCode code-->value we used on the started activity
     * @param resultCode activity result (RESULT_OK, etc.)
     * @param data intent where the result is stored for example
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == Activity.RESULT_OK) {
            //case for camera
            if(requestCode == ACTION_TAKE_PHOTO) {
                // The camera writes to the file chosen in createAddDialog (EXTRA_OUTPUT), so the
                // saved path is used here rather than the result intent.
                preparePicture(_CurrentPhotoPath);
            }
            if(requestCode == ACTION_GET_PHOTO) {
                // The picked image's content URI is resolved to a file path, because
                // preparePicture decodes from a path.
                Uri selectedImageUri = data.getData();
                if(selectedImageUri != null) {
                    String selectedImagePath = _PhotoUtils.getPath(selectedImageUri);
                    preparePicture(selectedImagePath);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If there was a successful call to add an image
     * this method will be called
     * @param picPath Path to the original un-modified image
     */
    public void preparePicture(String picPath) {
        // The picture is decoded, rotated using information read from its path, cropped square,
        // and uploaded. An undecodable file gives a null bitmap and nothing is uploaded.
        Bitmap bmp = _PhotoUtils.getPic(picPath);
        if(bmp != null) {
            bmp = _PhotoUtils.rotateBitmap(picPath, bmp);
            bmp = _PhotoUtils.getSquareBitmap(bmp);
            ImageUploaderAsync imgUploader = new ImageUploaderAsync(bmp);
            // doInBackground never reads its argument.
            imgUploader.execute("" /*no more params needed for this*/);
        }
    }

    /**
     * Asynchronously uploads the photo to the server
     * while displaying a progressbar for the user
     * When the task is finished the image is added to the
     * corresponding model (Public or Private Model)
     */
    private class ImageUploaderAsync extends AsyncTask<String, Void, String> {
        private CustomWhiteDialog progressDialog;

        private Bitmap photoBitmap;

        public ImageUploaderAsync(Bitmap bitmap) {
            photoBitmap = bitmap;
        }

        protected String doInBackground(String... url) {


            String requestResults = "";
            try {

                // The upload goes to the hidden or the public gallery according to _IsPrivate at
                // the moment it runs.
                MultipartUtility multipart = new MultipartUtility(CHARSET, _IsPrivate);
                multipart.addFilePart(photoBitmap);

                List<String> response = multipart.finish();

                for (String line : response) {
                    Log.d(LOG_TAG, "Request results " + line);
                    requestResults += " " + line;
                }

                // Success is recognised only by this text in the response. Any other reply, or an
                // IOException, leaves _NewPicUploaded false, and the model and server are not
                // updated.
                if(requestResults.contains("Temp file uploaded.")) {
                    _NewPicUploaded = true;
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            }


            return requestResults;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomWhiteDialog(getActivity(), getActivity().getResources().getString(R.string.processing), "Uploading picture to server");
            progressDialog.Loading();
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread after the upload. The flag stays true until onSuccess has
            // added the new image.
            if(_NewPicUploaded) {
                updateServerNewPicture();
            }

            _GalleryViewPager.invalidate();
            super.onPostExecute(result);
            progressDialog.dismiss();
            ((ActivityMain) _CalledFromActivity)._IsSelectingNewPhoto = false;
        }
    }

    /**
     * A Thread can be started only once. insertImageFromServer starts this one only while it is
     * still NEW, and it runs 5 passes 2 seconds apart, about 10 seconds in all.
     */
    private Thread refreshThread = new Thread(new Runnable() {
        int count = 5;

        @Override
        public void run() {
            // Invalidates the gallery container a few times, two seconds apart,
            // so images loaded asynchronously get drawn
            while(count > 0) {
                BlowAKissApplication.getInstance().getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("MYTAG", "INVALIDATING");
                        _GalleryPagerContainer.invalidate();

                    }
                });

                try {
                    // sleep is static and pauses the calling thread, which here is refreshThread
                    // itself.
                    refreshThread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count--;
            }
        }
    });

    private void createAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getResources().getText(R.string.select_option));
        builder.setItems(new CharSequence[]{getResources().getText(R.string.add_camera), getResources().getText(R.string.add_gallery)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: //CAMERA
                        ((ActivityMain) _CalledFromActivity)._IsSelectingNewPhoto = true;
                        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        try {
                            //Gets the path to the newly created file
                            //and the file itself which will be later used when returning the path of
                            //the file as the result of the intent
                            File pic = PhotoUtils.getInstance().setUpPhotoFile(getAlbumDir());
                            // The path is saved in the fragment because onActivityResult needs it
                            // after the camera returns.
                            _CurrentPhotoPath = pic.getAbsolutePath();
                            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pic));
                            startActivityForResult(imageIntent, ACTION_TAKE_PHOTO);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            Toast.makeText(BlowAKissApplication.getInstance().getApplicationContext(), "Could not find an image chooser", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1: //GALLERY
                        ((ActivityMain) _CalledFromActivity)._IsSelectingNewPhoto = true;
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), ACTION_GET_PHOTO);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void createDeleteDialog() {
        final CustomWhiteDialog deleteDialog = new CustomWhiteDialog(getActivity(), getString(R.string.delete_question_are_you_sure));

        deleteDialog.setFirstButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrentlySelectedPicture();
                deleteDialog.dismiss();
            }
        });

        deleteDialog.setSecondButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });


        deleteDialog.show();
    }

    /**
     * Returns null when external storage is not mounted read/write. The null is passed on to
     * setUpPhotoFile.
     */
    private File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            storageDir = _Context.getExternalFilesDir(null);

        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    private void deleteCurrentlySelectedPicture() {
        if(_PhotoPagerAdapter.getCount() > 0) {
            // Server picture numbers start at 1, the same as the loops in getImagesFromServer. The
            // first page (index 0) is picture 1.
            int position = _PhotoViewPager.getCurrentItem() + 1;

            if(_IsPrivate) {
                // The count is read before the decrement, so totalpics includes the photo being
                // deleted. For example, deleting page 2 of 5 sends picno 3 and totalpics 5.
                deleteFromServer(position, _ModelUtils.getHiddenAbsPhotoCount());
                _ModelUtils.decrementHiddenPhotoCount();
            } else {
                deleteFromServer(position, _ModelUtils.getAbsPhotoCount());
                _ModelUtils.decrementPhotoCount();
            }

            // Each pager removes its own current item. The page listeners keep both pagers on the
            // same index, so these are the same photo.
            _PhotoPagerAdapter.removeView(_PhotoViewPager, _PhotoViewPager.getCurrentItem());
            _GalleryPagerAdapter.removeView(_GalleryViewPager, _GalleryViewPager.getCurrentItem());

            if(_PhotoPagerAdapter.getCount() == 0) {
                _AvailablePhotosTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the images of the gallery.
     * For other users (not the one logged in)
     * loads visible and (if _ShowAllImages = true)
     * hidden images
     */
    private void getImagesFromServer() {

        int picCount;
        if(!_IsOwnGallery) {

            int totalPicCount = 0;

            // Counts are taken as absolute values, so a pic of -3 still loads 3 images.
            picCount = Math.abs(_Pic);
            if(picCount > 0) {
                // insertImageFromServer reads _IsPrivate when it builds URLs, so the flag is set
                // before each batch. Both batches number from 1. If hidden images were loaded, the
                // flag is left true afterwards.
                _IsPrivate = false;
                totalPicCount += picCount;
                _TargetList = new ArrayList<CustomTarget>(totalPicCount);
                for (int i = 1; i <= picCount; i++) {
                    insertImageFromServer(i, _OutsideUserId);
                }
            }

            if(_ShowAllImages) {
                picCount = Math.abs(_Pich);
                if (picCount > 0) {
                    _IsPrivate = true;
                    totalPicCount += picCount;
                    // The list is still null when the user has no public photos. It must exist
                    // before insertImageFromServer adds targets to it.
                    if(_TargetList == null) _TargetList = new ArrayList<CustomTarget>(totalPicCount);
                    for (int i = 1; i <= picCount; i++) {
                        insertImageFromServer(i, _OutsideUserId);
                    }
                }
            }

            if(totalPicCount == 0) {
                _AvailablePhotosTextView.setVisibility(View.VISIBLE);
            }

        } else {
            if(_IsPrivate) {
                picCount = _ModelUtils.getHiddenAbsPhotoCount();
            } else {
                picCount = _ModelUtils.getAbsPhotoCount();
            }
            // In the user's own gallery the list is always created, even when empty, and onDestroy
            // cancels whatever it holds.
            _TargetList = new ArrayList<CustomTarget>(picCount);

            if(picCount == 0) {
                _AvailablePhotosTextView.setVisibility(View.VISIBLE);
            } else {
                for (int i = 1; i <= picCount; i++) {
                    insertImageFromServer(i);
                }
            }
        }

    }

    /**
     * Adds new image created from picasso call into
     * the two view pagers
     * @param position of the next image
     */
    private void insertImageFromServer(final int position) {
        String userId = BlowAKissApplication.getInstance().getCurrentUserModel().getProfile().getId();
        insertImageFromServer(position, userId);

        // Only the user's own gallery starts the refresh, and only when its second image is
        // inserted. A gallery with a single photo never starts it.
        if(position == 2 && refreshThread.getState() == Thread.State.NEW) {
            refreshThread.start();
        }
    }

    private void insertImageFromServer(final int position, String id) {
        _AvailablePhotosTextView.setVisibility(View.INVISIBLE);

        GalleryImageView newImage = new GalleryImageView(_Context, _GalleryPagerAdapter.getCount());
        newImage.setPosition(_PhotoPagerAdapter.getViewsList().size() - 3);
        newImage.setPadding(_PhotoUtils.getPixelFromDP(2), 0, _PhotoUtils.getPixelFromDP(2), 0);
        // The tag is the index this thumbnail will have, because it is added at getCount() below.
        // The touch listener pages to this index.
        newImage.setTag(_GalleryPagerAdapter.getCount());
        String formattedPath = DataUtils.getInstance().composeMemberImageURL(id, position, false, _IsPrivate);
        // URLs depend only on user, number and gallery, so after a delete or an upload the same
        // URL can name a different picture. Skipping the memory cache keeps an older bitmap from
        // being shown.
        Picasso.with(getActivity()).load(formattedPath).skipMemoryCache().into(newImage);

        ZoomableImageView newBigImage = new ZoomableImageView(BlowAKissApplication.getInstance().getApplicationContext());
        newBigImage.setPadding(_PhotoUtils.getPixelFromDP(2), 0, _PhotoUtils.getPixelFromDP(2), 0);
        // The listener is null for the user's own gallery. onViewCreated sets it before
        // onActivityCreated loads any image.
        if(_BigImageOnClickListener != null) newBigImage.setOnClickListener(_BigImageOnClickListener);

        formattedPath = DataUtils.getInstance().composeMemberImageURL(id, position, true, _IsPrivate);

        CustomTarget tempTarget = new CustomTarget(newBigImage, position);
        // Picasso keeps only a weak reference to a Target. This list holds the strong reference
        // until the load completes or onDestroy cancels it.
        _TargetList.add(tempTarget);
        Picasso.with(getActivity()).load(formattedPath).skipMemoryCache().into(tempTarget);
        // The thumbnail and the big image are appended together, so index i in one pager is the
        // same photo as index i in the other.
        _GalleryPagerAdapter.addView(newImage, _GalleryPagerAdapter.getCount());
        _PhotoPagerAdapter.addView(newBigImage);
    }


    /**
     * When viewing another user's gallery, a click on a
     * big image closes the gallery (insertImageFromServer
     * gives each big image this listener)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!_IsOwnGallery) {
            // Popping the back stack closes the gallery, and the action bar hidden for other users
            // is shown again.
            _BigImageOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //the gallery was added on the back stack
                    getActivity().getSupportFragmentManager().popBackStack();
                    ((ActivityMain) getActivity()).getSupportActionBar().show();
                }
            };
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // While another user's gallery is on screen the action bar is hidden. It is shown on stop
        // and hidden again on resume.
        if(!_IsOwnGallery) {
            ((ActivityMain) getActivity()).getSupportActionBar().show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if(!_IsOwnGallery) {
            ((ActivityMain) getActivity()).getSupportActionBar().hide();
        }

    }

    /**
     * Sends a request to the server to
     * update the database that a new photo was uploaded
     * generates the parameters for the server request
     */
    private void updateServerNewPicture() {
        String isPrivate;
        int picId;
        // The count is incremented before it is read, so picId is the new photo's number. For
        // example, 4 hidden photos give pic 5.
        if(_IsPrivate) {
            _ModelUtils.incrementHiddenPhotoCount();
            // This request marks the gallery with "y"/"n". deleteFromServer uses "h"/"v".
            isPrivate = "y";
            picId = _ModelUtils.getHiddenAbsPhotoCount();
        } else {
            _ModelUtils.incrementPhotoCount();
            isPrivate = "n";
            picId = _ModelUtils.getPhotoCount();
        }
        String userId = BlowAKissApplication.getInstance().getCurrentUserModel().getProfile().getId();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("idenc", DataUtils.getInstance().encodeId(userId));
        params.put("pic", String.valueOf(picId));
        params.put("hidden", isPrivate);

        Log.d(LOG_TAG, "\n \n userID: " + userId + " \n picCount  " + picId + " \n vis or hidden  " + isPrivate);

        HttpClass httpClass = new HttpClass(getActivity());
        httpClass.setOnHttpCallEventsListener(this);
        httpClass.sendRequest("addphotom", params);
    }

    private void deleteFromServer(int picNo, int totalPics) {
        String userId = BlowAKissApplication.getInstance().getCurrentUserModel().getProfile().getId();
        String hiddenOrVisible;

        if(_IsPrivate) {
            hiddenOrVisible = "h";
        } else {
            hiddenOrVisible = "v";
        }


        HashMap<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("idenc", DataUtils.getInstance().encodeId(userId));
        params.put("picno", String.valueOf(picNo));
        params.put("totalpics", String.valueOf(totalPics));
        params.put("gallery", hiddenOrVisible);

        Log.d(LOG_TAG, "\n \n userID: " + userId + " \n position: " + picNo +" \n picCount  " + totalPics + " \n vis or hidden  " + hiddenOrVisible);

        HttpClass httpClass = new HttpClass(getActivity());
        httpClass.setOnHttpCallEventsListener(this);
        httpClass.sendRequest("delpicsingle", params);
    }

    public class CustomTarget implements Target {
        public ImageView imageView;

        public int position;

        public CustomTarget(ImageView imageView, int position) {
            this.imageView = imageView;
            this.position = position;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Failed loads and placeholders leave the big image empty.
            imageView.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    /**
     * OnPageChangeListener which will listen for changes
     * on the _PhotoViewPager and update the _GalleryViewPager
     * by setting its current item at the same position as
     * this one's item accordingly
     */
    ViewPager.SimpleOnPageChangeListener photoViewPagerOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            //Synchronize view
            _GalleryViewPager.setCurrentItem(position);
        }
    };

    /**
     * OnPageChangeListener which will listen for changes
     * on the _GalleryViewPager and update the _PhotoViewPager
     * by setting its current item at the same position as
     * this one's item accordingly
     */
    ViewPager.SimpleOnPageChangeListener galleryViewPagerOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            //Synchronize view
            if (position < _PhotoPagerAdapter.getCount()) {
                _PhotoViewPager.setCurrentItem(position);
            }
        }
    };

    /**
     * OnClickListener used by the add button
     * used to call createAddDialog and
     * display the Add Picture Dialog
     */
    View.OnClickListener addImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            createAddDialog();
        }
    };

    /**
     * OnClickListener used by the delete picture button
     * used to call createDeleteDialog and
     * display the Delete Picture Dialog
     */
    View.OnClickListener deleteImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            createDeleteDialog();
        }
    };

    @Override
    public void onSuccess(String result) {
        Log.d(LOG_TAG, result);

        if(_NewPicUploaded) {
            // The count was already raised in updateServerNewPicture, so the new image gets the
            // last number and is appended at the end of both pagers.
            insertImageFromServer(_IsPrivate ? _ModelUtils.getHiddenAbsPhotoCount() : _ModelUtils.getAbsPhotoCount());
            // getCount() is one past the last index. ViewPager clamps it, so the gallery moves to
            // the new last image.
            _GalleryViewPager.setCurrentItem(_GalleryPagerAdapter.getCount());
            _NewPicUploaded = false;
        }

        // Picasso's cache is cleared after every successful request, deletes included, so later
        // loads are fetched again.
        PicassoTools.clearCache();
    }

    @Override
    public void onError(String error) {
        Log.d(LOG_TAG, error);
    }

    /////////GETTERS AND SETTERS
    public boolean isPrivate() { return _IsPrivate; }

    public void setPrivate(boolean priv) { _IsPrivate = priv; }

    public void setIsOwnGallery(boolean ourOwnGallery) { _IsOwnGallery = ourOwnGallery;}

    public void setPic(int pic) { _Pic = pic; }

    public void setPich(int pich) { _Pich = pich; }

    public void setShowAllImages(boolean show) { _ShowAllImages = show; }

    public void setOutsideUserId(String id) { _OutsideUserId = id; }
}
