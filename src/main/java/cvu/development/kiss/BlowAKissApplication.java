/*
 * Process-wide holder created by Android for the application. It publishes itself through a static
 * instance and fills the table from screen index to screen title that the drawer and action bars
 * read. The logged-in member and the main activity are stored here by other code and read through
 * getInstance, so getInstance returns null before onCreate and the member stays null until it is
 * set. A few public static fields are shared directly by screens.
 */
package cvu.development.kiss;

import android.app.Application;
import android.graphics.Bitmap;

import cvu.development.kiss.DAL.Constants.Integers;
import cvu.development.kiss.DAL.Constants.Strings;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import java.util.HashMap;

/**
 * The application: holds the logged in member, the main activity and the screen titles.
 */
public class BlowAKissApplication extends Application {

    /**
     * Assigned in onCreate, which Android runs before any activity of the app is created.
     */
    private static BlowAKissApplication _Instance;

    public static long _PublicTime;
    /**
     * Static, so the map lives for the whole process and entries stay until some caller removes
     * them.
     */
    public static HashMap<String, Bitmap> _SavedBitmapList = new HashMap<String, Bitmap>();
    public static int width, height;

    public boolean _isNewProfile;

    /**
     * Null until setCurrentUserModel is called. ActivityMain and MultipartUtility read its profile
     * id without a null check, so it must be set before either runs.
     */
    private UserModel _CurrentUserModel;
    /**
     * Set by ActivityMain.onCreate, so it holds the most recently created main activity.
     */
    private ActivityMain _MainActivity;
    /**
     * Keys are screen indexes from Integers and values are the titles shown; an index missing here
     * gives a null title.
     */
    private HashMap<Integer, String> _MapFragmentIndexToFragmentName = new HashMap<Integer, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the table is filled so the instance exists as early as possible in the
        // process.
        _Instance = this;

        // ActivityMain reads drawer labels and action bar titles from this map by index. A new
        // screen needs an entry here as well as its case in ActivityMain.loadFragment, or its
        // title comes out null.
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_PROFILE, Strings.FRAGMENT_PROFILE);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_MESSAGES, Strings.FRAGMENT_MESSAGES);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_REQUESTS, Strings.FRAGMENT_REQUESTS);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_PHOTOS, Strings.FRAGMENT_PHOTOS);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_SEARCH, Strings.FRAGMENT_SEARCH);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_AUTO_MEGA_FLIRT, Strings.FRAGMENT_AUTO_MEGA_FLIRT);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_MATCH, Strings.FRAGMENT_MATCH);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_LIKE_TO_MEET, Strings.FRAGMENT_LIKE_TO_MEET);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_EDIT_DETAILS, Strings.FRAGMENT_EDIT_DETAILS);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_MORE, Strings.FRAGMENT_MORE);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_SUBSCRIPTION, Strings.FRAGMENT_SUBSCRIPTION);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_FAVORITES, Strings.FRAGMENT_FAVORITES);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_LOG_OUT, Strings.FRAGMENT_LOGOUT);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_QUESTIONNAIRE, Strings.FRAGMENT_COMPLETE_QUESTIONS);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_MORE_SETTINGS, Strings.FRAGMENT_MORE_SETTINGS);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_MORE_PUSH_MESSAGES, Strings.FRAGMENT_MORE_PUSH_MESSAGES);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_MORE_TERMS_AND_CONDITIONS, Strings.FRAGMENT_MORE_TERMS_AND_CONDITIONS);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_MORE_PRIVACY, Strings.FRAGMENT_MORE_PRIVACY);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_MORE_CONTACT_US, Strings.FRAGMENT_MORE_CONTACT_US);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_EDIT_PARTNER, Strings.FRAGMENT_EDIT_PARTNER);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_EDIT_PROFILE, Strings.FRAGMENT_EDIT_PROFILE);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_EDIT_DESCRIPTION, Strings.FRAGMENT_EDIT_DESCRIPTION);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_EDIT_APPEARANCE, Strings.FRAGMENT_EDIT_APPEARANCE);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_EDIT_ABOUT, Strings.FRAGMENT_EDIT_ABOUT);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_EDIT_USERNAME_AND_EMAIL, Strings.FRAGMENT_EDIT_USERNAME_AND_EMAIL);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_SEARCH_SETTINGS, Strings.FRAGMENT_SEARCH_SETTINGS);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_MESSAGES_DETAIL, Strings.FRAGMENT_MESSAGE_DETAIL);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_COMPATIBILITY, Strings.FRAGMENT_COMPATIBILITY);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_PHOTO_GALLERY, Strings.FRAGMENT_PHOTO_GALLERY);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_MESSAGE_DETAIL_PROFILE, Strings.FRAGMENT_MESSAGE_DETAIL_PROFILE);
        _MapFragmentIndexToFragmentName.put(Integers.FRAGMENT_INDEX_MESSAGE_DETAIL_PROFILE_FROM_POPOVER, Strings.FRAGMENT_MESSAGE_DETAIL_PROFILE_FROM_POPOVER);
    }

    public static BlowAKissApplication getInstance() {
        return _Instance;
    }

    public UserModel getCurrentUserModel() {
        return _CurrentUserModel;
    }

    public void setCurrentUserModel(UserModel userModel) {
        _CurrentUserModel = userModel;
    }

    public ActivityMain getMainActivity() {
        return _MainActivity;
    }

    public void setMainActivity(ActivityMain mainActivity) {
        _MainActivity = mainActivity;
    }

    public HashMap<Integer, String> getMapFragmentIndexToFragmentName() {
        // Returns the live map, not a copy, so a caller's change affects every later title lookup.
        return _MapFragmentIndexToFragmentName;
    }
}
