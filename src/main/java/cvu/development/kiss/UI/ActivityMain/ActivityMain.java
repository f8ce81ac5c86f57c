/*
 * Hosts every section of the app in one container and switches between them through loadFragment.
 * loadFragment also records the index of the section shown and keeps a parallel stack of indexes,
 * so the title and action bar can be restored when the fragment back stack pops. On creation the
 * activity builds the drawer from a fixed list of indexes, starts billing to decide whether the
 * account is premium and shows the profile. If push is on and no registration was kept for this
 * app version, it also registers for push messages in the background. Fragments share state
 * through its public fields and getters, such as the message detail bundle and the active message
 * tab.
 */
package cvu.development.kiss.UI.ActivityMain;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.GoogleUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Integers;
import cvu.development.kiss.DAL.Constants.Strings;
import cvu.development.kiss.DAL.Models.MessageModel;
import cvu.development.kiss.DAL.Models.RequestsAndMainObjectModel;
import cvu.development.kiss.DAL.Models.RequestsModel;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.ThirdParty.inappbilling.util.IabHelper;
import cvu.development.kiss.ThirdParty.inappbilling.util.IabResult;
import cvu.development.kiss.ThirdParty.inappbilling.util.Inventory;
import cvu.development.kiss.ThirdParty.inappbilling.util.Purchase;
import cvu.development.kiss.UI.ActivityMain.More.FragmentMore;
import cvu.development.kiss.UI.ActivityMain.More.FragmentMoreContactUs;
import cvu.development.kiss.UI.ActivityMain.More.FragmentMoreMySettings;
import cvu.development.kiss.UI.ActivityMain.More.FragmentMorePrivacyPolicy;
import cvu.development.kiss.UI.ActivityMain.More.FragmentMorePushMessageAlerts;
import cvu.development.kiss.UI.ActivityMain.More.FragmentMoreTermsAndConditions;
import cvu.development.kiss.UI.ActivityMain.EditDetails.FragmentEditAbout;
import cvu.development.kiss.UI.ActivityMain.EditDetails.FragmentEditAppearance;
import cvu.development.kiss.UI.ActivityMain.EditDetails.FragmentEditDescription;
import cvu.development.kiss.UI.ActivityMain.EditDetails.FragmentEditDetails;
import cvu.development.kiss.UI.ActivityMain.EditDetails.FragmentEditPartner;
import cvu.development.kiss.UI.ActivityMain.EditDetails.FragmentEditProfile;
import cvu.development.kiss.UI.ActivityMain.EditDetails.FragmentEditUsernameEmail;
import cvu.development.kiss.UI.ActivityMain.Questionnaire.FragmentQuestionnaire;
import cvu.development.kiss.UI.ActivityMain.AutoMegaFLirt.FragmentAutoMegaFlirt;
import cvu.development.kiss.UI.ActivityMain.LikeToMeet.FragmentLikeToMeet;
import cvu.development.kiss.UI.ActivityMain.Requests.FragmentRequests;
import cvu.development.kiss.UI.ActivityMain.Photos.FragmentPhotoGallery;
import cvu.development.kiss.UI.ActivityMain.Photos.FragmentPhotos;
import cvu.development.kiss.UI.ActivityMain.Favorites.FragmentFavorites;
import cvu.development.kiss.UI.ActivityMain.Match.FragmentMatch;
import cvu.development.kiss.UI.ActivityMain.Messages.FragmentMessageDetail;
import cvu.development.kiss.UI.ActivityMain.Messages.FragmentMessages;
import cvu.development.kiss.UI.ActivityMain.Search.FragmentSearch;
import cvu.development.kiss.UI.ActivityMain.Search.FragmentSearchSettings;
import cvu.development.kiss.UI.Navigation.NavDrawerItem;
import cvu.development.kiss.UI.Navigation.NavDrawerListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen: a navigation drawer of sections shown one at a time in R.id.container,
 * and the list of unread messages and pending requests.
 */
public class ActivityMain extends ActionBarActivity {

    /**
     * Static so fragments can read it without the activity. It is reset to false in onCreate and
     * set again only when a billing callback runs, so it reads false until then.
     */
    public static boolean _HasPremiumAccount;
    /**
     * Reset on every onCreate.
     */
    public static boolean _NoMessagesAlertDialogShown;

    /**
     * Index of the section in the container. setCustomActionBar looks the title up by it, so it
     * must be set before an action bar is installed.
     */
    public int _CurrentFragmentIndex;
    /**
     * Arguments for the next message detail screen; loading FRAGMENT_INDEX_MESSAGES_DETAIL passes
     * this bundle as that fragment's arguments, so it must be filled first.
     */
    public Bundle _MessageDetailBundle;
    public String _ActiveMessageTab = Strings.INBOX;
    /**
     * Read when the photo gallery is loaded to choose which gallery
     * FragmentPhotoGallery.newInstance builds.
     */
    public boolean _ViewingPrivateGallery;
    public boolean _IsSelectingNewPhoto;

    /**
     * SKU_NONE until billing finds an owned subscription and SKU_ERROR if billing setup fails;
     * otherwise it holds the SKU of the owned subscription.
     */
    public String _BillingType = Strings.SKU_NONE;
    public IabHelper _Helper;
    private boolean _IsViewingCompatibility;
    private boolean _Swipe = true;
    /**
     * Starts as a blank ImageView, so getImageView does not return null before a fragment sets
     * one.
     */
    private ImageView _SwipeImageView;

    private DrawerLayout _DrawerLayout;
    private ListView _DrawerListView;
    private ListView _NotificationsListView;
    /**
     * For each fragment back stack entry, the index of the screen it covered. It is kept the same
     * length as the fragment back stack so that a pop can restore the index of the screen shown
     * again.
     */
    private ArrayList<Integer> _IndexBackStack = new ArrayList<Integer>();
    private UserModel _UserModel;

    // The app's Google Play licence key is not in the sources; the billing stand-in does not read it
    private static final String BASE64_PUBLIC_KEY = "";
    // the Google API project number push messages come from (the sources do not name it)
    private static final String SENDER_ID = "000000000000";

    /**
     * Drawer rows in display order. A clicked row's position indexes this array, so the order here
     * is also the order of the items built from it.
     */
    private static final int[] DRAWER_INDEXES = {Integers.FRAGMENT_INDEX_PROFILE, Integers.FRAGMENT_INDEX_MESSAGES,
            Integers.FRAGMENT_INDEX_REQUESTS, Integers.FRAGMENT_INDEX_PHOTOS, Integers.FRAGMENT_INDEX_SEARCH,
            Integers.FRAGMENT_INDEX_AUTO_MEGA_FLIRT, Integers.FRAGMENT_INDEX_MATCH, Integers.FRAGMENT_INDEX_LIKE_TO_MEET,
            Integers.FRAGMENT_INDEX_EDIT_DETAILS, Integers.FRAGMENT_INDEX_MORE, Integers.FRAGMENT_INDEX_SUBSCRIPTION,
            Integers.FRAGMENT_INDEX_FAVORITES, Integers.FRAGMENT_INDEX_LOG_OUT};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so that code run during super.onCreate, such as
        // recreated fragments, can already reach the activity through the application.
        BlowAKissApplication.getInstance().setMainActivity(this);
        super.onCreate(savedInstanceState);

        // The member must already be logged in, because the profile id is read below without a
        // null check.
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();
        _HasPremiumAccount = false;
        _NoMessagesAlertDialogShown = false;

        setContentView(R.layout.activity_main);
        _SwipeImageView = new ImageView(this);
        _DrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        _DrawerListView = (ListView) findViewById(R.id.drawerListView);
        _NotificationsListView = (ListView) findViewById(R.id.notificationsListView);

        ArrayList<NavDrawerItem> drawerItems = new ArrayList<NavDrawerItem>();
        for (int index : DRAWER_INDEXES) {
            String title = BlowAKissApplication.getInstance().getMapFragmentIndexToFragmentName().get(index);
            // Only the Search row gets a second icon. The click listener handed to the adapter
            // opens Search Settings on top of the back stack.
            if (index == Integers.FRAGMENT_INDEX_SEARCH)
                drawerItems.add(new NavDrawerItem(title, R.drawable.ic_drawer_item, R.drawable.ic_settings));
            else
                drawerItems.add(new NavDrawerItem(title, R.drawable.ic_drawer_item));
        }
        _DrawerListView.setAdapter(new NavDrawerListAdapter(this, drawerItems, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _DrawerLayout.closeDrawers();
                loadFragment(Integers.FRAGMENT_INDEX_SEARCH_SETTINGS, true);
            }
        }));
        _DrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _DrawerLayout.closeDrawers();
                // A drawer choice is a root load: it empties the back stack.
                loadFragment(DRAWER_INDEXES[position], false);
            }
        });

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                //Restore the index of the screen shown again when the back stack pops
                while (_IndexBackStack.size() > getSupportFragmentManager().getBackStackEntryCount()) {
                    // Entries are removed from the end, so each removed index is the screen shown
                    // again. A pop of several entries loops once per entry, and the last one
                    // removed is the screen now on top.
                    _CurrentFragmentIndex = _IndexBackStack.remove(_IndexBackStack.size() - 1);
                    //Search Settings sets up its own action bar with its Search button when it resumes
                    if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentSearchSettings))
                        restoreActionBar();
                }
            }
        });

        // Billing starts before the first screen, and the premium flag is set later, when its
        // callbacks run.
        setUpBilling();
        // Shows the profile as the root screen with an empty back stack and the main action bar.
        loadFragment(Integers.FRAGMENT_INDEX_PROFILE, false);

        //Register for push messages when push is on and no registration id was kept for this app version
        SharedPreferencesService prefs = SharedPreferencesService.getInstance(this);
        String id = _UserModel.getProfile().getId();
        // Push counts as on when it was never set, and the empty default version never matches, so
        // the first run registers. Any later app version differs from the stored one and registers
        // again.
        if (prefs.getUserSetting(id, Strings.PUSH_VALUE, "y").equals("y") && !prefs.getUserSetting(id, Strings.PROPERTY_APP_VERSION, "").equals(getAppVersion())
                && GoogleUtils.getInstance().checkPlayServices(this))
            registerInBackground();
    }

    private String getAppVersion() {
        try {
            // The versionCode as text, compared with the version stored after a successful
            // registration.
            return String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts the billing helper and looks up a subscription the member owns; then the account is premium
     * by that subscription or by the paid date the server holds.
     */
    private void setUpBilling() {
        _Helper = new IabHelper(this, BASE64_PUBLIC_KEY);
        _Helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // When billing setup fails, the premium flag comes only from ModelUtils, without a
                // purchase lookup.
                if (!result.isSuccess()) {
                    _BillingType = Strings.SKU_ERROR;
                    _HasPremiumAccount = ModelUtils.getInstance().hasPremiumAccount(ActivityMain.this);
                    return;
                }
                _Helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        if (result.isSuccess()) {
                            // The first SKU is checked first, and the second only when the first
                            // is not owned.
                            Purchase purchase = inventory.getPurchase("com.orb.sgdd1");
                            if (purchase == null)
                                purchase = inventory.getPurchase("com.orb.sgdd12");
                            // A purchase whose payload is not this member's id is ignored, leaving
                            // the billing type as it was.
                            if (purchase != null && verifyDeveloperPayload(purchase))
                                _BillingType = purchase.getSku();
                        }
                        // Runs whether or not the query succeeded, so the premium flag is
                        // recomputed after every lookup.
                        _HasPremiumAccount = ModelUtils.getInstance().hasPremiumAccount(ActivityMain.this);
                    }
                });
            }
        });
    }

    /**
     * The payload of a subscription is the id of the member who bought it.
     */
    public boolean verifyDeveloperPayload(Purchase purchase) {
        // A null payload gives false, because equals with null is false.
        return _UserModel.getProfile().getId().equals(purchase.getDeveloperPayload());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper handles the results of its own purchase flow; other results, and every result
        // once onDestroy has nulled the helper, go to the default handling.
        if (_Helper == null || !_Helper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose ends the helper's service connection. The field is then nulled so
        // onActivityResult stops passing results to it.
        if (_Helper != null)
            _Helper.dispose();
        _Helper = null;
    }

    /**
     * Shows the section of the given index in the container, with its title.
     */
    public void loadFragment(int index, boolean addToBackStack) {
        // An index with no case leaves fragment null, and the method returns without changing the
        // screen, the stacks or the title.
        Fragment fragment = null;
        switch (index) {
            case Integers.FRAGMENT_INDEX_PROFILE:
                fragment = new FragmentProfile();
                break;
            case Integers.FRAGMENT_INDEX_SUBSCRIPTION:
                fragment = new FragmentInAppBilling();
                break;
            case Integers.FRAGMENT_INDEX_REQUESTS:
                fragment = new FragmentRequests();
                break;
            case Integers.FRAGMENT_INDEX_AUTO_MEGA_FLIRT:
                fragment = new FragmentAutoMegaFlirt();
                break;
            case Integers.FRAGMENT_INDEX_LIKE_TO_MEET:
                fragment = new FragmentLikeToMeet();
                break;
            case Integers.FRAGMENT_INDEX_MESSAGES:
                fragment = new FragmentMessages();
                break;
            case Integers.FRAGMENT_INDEX_MESSAGES_DETAIL:
                fragment = new FragmentMessageDetail();
                fragment.setArguments(_MessageDetailBundle);
                break;
            case Integers.FRAGMENT_INDEX_MATCH:
                fragment = new FragmentMatch();
                break;
            case Integers.FRAGMENT_INDEX_SEARCH:
                fragment = new FragmentSearch();
                break;
            case Integers.FRAGMENT_INDEX_FAVORITES:
                fragment = new FragmentFavorites();
                break;
            case Integers.FRAGMENT_INDEX_SEARCH_SETTINGS:
                fragment = new FragmentSearchSettings();
                break;
            case Integers.FRAGMENT_INDEX_LOG_OUT:
                fragment = new FragmentLogout();
                break;
            case Integers.FRAGMENT_INDEX_MORE:
                fragment = new FragmentMore();
                break;
            case Integers.FRAGMENT_INDEX_MORE_SETTINGS:
                fragment = new FragmentMoreMySettings();
                break;
            case Integers.FRAGMENT_INDEX_MORE_PUSH_MESSAGES:
                fragment = new FragmentMorePushMessageAlerts();
                break;
            case Integers.FRAGMENT_INDEX_MORE_TERMS_AND_CONDITIONS:
                fragment = new FragmentMoreTermsAndConditions();
                break;
            case Integers.FRAGMENT_INDEX_MORE_PRIVACY:
                fragment = new FragmentMorePrivacyPolicy();
                break;
            case Integers.FRAGMENT_INDEX_MORE_CONTACT_US:
                fragment = new FragmentMoreContactUs();
                break;
            case Integers.FRAGMENT_INDEX_EDIT_DETAILS:
                fragment = new FragmentEditDetails();
                break;
            case Integers.FRAGMENT_INDEX_EDIT_PARTNER:
                fragment = new FragmentEditPartner();
                break;
            case Integers.FRAGMENT_INDEX_EDIT_PROFILE:
                fragment = new FragmentEditProfile();
                break;
            case Integers.FRAGMENT_INDEX_EDIT_DESCRIPTION:
                fragment = new FragmentEditDescription();
                break;
            case Integers.FRAGMENT_INDEX_EDIT_APPEARANCE:
                fragment = new FragmentEditAppearance();
                break;
            case Integers.FRAGMENT_INDEX_EDIT_ABOUT:
                fragment = new FragmentEditAbout();
                break;
            case Integers.FRAGMENT_INDEX_EDIT_USERNAME_AND_EMAIL:
                fragment = new FragmentEditUsernameEmail();
                break;
            case Integers.FRAGMENT_INDEX_QUESTIONNAIRE:
                fragment = new FragmentQuestionnaire();
                break;
            case Integers.FRAGMENT_INDEX_PHOTOS:
                fragment = new FragmentPhotos();
                break;
            case Integers.FRAGMENT_INDEX_PHOTO_GALLERY:
                // Builds the private or the public gallery according to _ViewingPrivateGallery at
                // the moment of the call.
                fragment = FragmentPhotoGallery.newInstance(_ViewingPrivateGallery);
                break;
        }
        if (fragment == null)
            return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A push records the index of the screen being covered, one entry per back stack entry.
        if (addToBackStack) {
            _IndexBackStack.add(_CurrentFragmentIndex);
        } else {
            // Emptied before the pop below, so the back stack listener that the pop triggers finds
            // no index to restore.
            _IndexBackStack.clear();
            // Pops every back stack entry at once, before the replace below, so the new screen
            // becomes the root.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Set before the action bar is installed, so the title shown is the new screen's.
        _CurrentFragmentIndex = index;
        // Indexes are compared as a numeric range. Every index whose value lies from MORE_SETTINGS
        // to MORE_CONTACT_US gets the login-style bar, and all others get the main bar.
        if (index >= Integers.FRAGMENT_INDEX_MORE_SETTINGS && index <= Integers.FRAGMENT_INDEX_MORE_CONTACT_US)
            replaceActionBar();
        else
            restoreActionBar();

        // replace removes whatever fragment is in the container. When the transaction is added to
        // the back stack, Back brings that fragment back.
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        // commit runs later on the main thread, so the new screen appears after its title and
        // action bar are already in place.
        transaction.commit();
    }

    /**
     * Changes only the index used for the next title lookup; it does not touch the stacks or the
     * screen.
     */
    public void setCurrentFragmentIndex(int index) {
        _CurrentFragmentIndex = index;
    }

    /**
     * Installs the main action bar: the drawer button, the screen's title, an empty right button
     * and the count of unread messages and pending requests.
     */
    public void restoreActionBar() {
        // Each call inflates a new bar and rebuilds the notification list from the member's model,
        // so the count refreshes only when the bar is installed again.
        View actionBarView = setCustomActionBar(R.layout.actionbar_main);
        actionBarView.findViewById(R.id.mainActionBarMenuButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _DrawerLayout.openDrawer(_DrawerListView);
            }
        });

        final ArrayList<RequestsAndMainObjectModel> notifications = getNotifications();
        _NotificationsListView.setAdapter(new ActivityMainAdapter(this, R.layout.list_main_notification, notifications, this));
        // The list starts hidden every time the bar is installed, and the count button toggles it.
        _NotificationsListView.setVisibility(View.GONE);
        TextView notificationsButton = (TextView) actionBarView.findViewById(R.id.mainActionBarNotificationsButton);
        // Shows how many unread messages and pending requests the list holds.
        notificationsButton.setText(String.valueOf(notifications.size()));
        notificationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _NotificationsListView.setVisibility(_NotificationsListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Installs the login-style action bar with the screen's title and an empty right button.
     */
    public void replaceActionBar() {
        // Only the title comes from the current index; no drawer or notification button is wired
        // on this bar.
        setCustomActionBar(R.layout.actionbar_login_create);
    }

    /**
     * Registers the device for push messages in the background, keeps the registration id,
     * hands it to the server (adddevicem) and turns the push setting on.
     */
    public void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // register blocks, so it runs off the UI thread. On failure, nothing is
                    // stored, so the next onCreate tries again while push is on.
                    return GoogleCloudMessaging.getInstance(ActivityMain.this).register(SENDER_ID);
                } catch (IOException e) {
                    Log.e(ActivityMain.class.getSimpleName(), "Push registration failed: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String regId) {
                // A failed registration leaves the stored settings and the server untouched.
                if (regId == null)
                    return;
                String id = _UserModel.getProfile().getId();
                SharedPreferencesService prefs = SharedPreferencesService.getInstance(ActivityMain.this);
                // The registration id and the app version are kept per member id. onCreate
                // compares this stored version to decide whether to register again.
                prefs.setUserSetting(id, Strings.PROPERTY_REG_ID, regId);
                prefs.setUserSetting(id, Strings.PROPERTY_APP_VERSION, getAppVersion());
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put(Strings.PARAM_ID, id);
                // The server needs the member id, its encoded form and the push registration id.
                parameters.put(Strings.PARAM_IDENC, DataUtils.getInstance().encodeId(id));
                parameters.put(Strings.PARAM_DEVICE_ID, regId);
                // Sent without a progress dialog and with no listener set, so the server's reply
                // is not acted on.
                new HttpClass(ActivityMain.this).sendRequest(Strings.REQUEST_ADD_DEVICE, parameters, false);
                // The push setting is stored as on without waiting for the server's reply.
                prefs.setUserSetting(id, Strings.PUSH_VALUE, "y");
            }
        }.execute();
    }

    /**
     * Every layout passed in must contain a TextView with id title, which receives the current
     * screen's name.
     */
    private View setCustomActionBar(int layout) {
        View actionBarView = getLayoutInflater().inflate(layout, null);
        ActionBar actionBar = getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM alone shows only the custom view and turns off the home button, the
        // title and the logo.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom view fills the whole action bar.
        actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ((TextView) actionBarView.findViewById(R.id.title)).setText(
                BlowAKissApplication.getInstance().getMapFragmentIndexToFragmentName().get(_CurrentFragmentIndex));
        return actionBarView;
    }

    /**
     * The unread received messages and the pending received requests, each opening its screen.
     */
    private ArrayList<RequestsAndMainObjectModel> getNotifications() {
        ArrayList<RequestsAndMainObjectModel> notifications = new ArrayList<RequestsAndMainObjectModel>();
        for (final MessageModel message : _UserModel.getMessages()) {
            // A message counts when it was received (sent is "n") and is unread (read is not "1").
            // A null sent value is skipped, while a null read value counts as unread.
            if (!"n".equals(message.getSent()) || "1".equals(message.getRead()))
                continue;
            RequestsAndMainObjectModel item = newNotification(message.getId(), message.getNickname() + " - " + message.getSubject(),
                    message.getPic(), message.getPich(), message.getGender());
            item.setType(message.getType());
            // Marked as unread for the adapter that draws the list.
            item.setRead("0");
            item.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Only premium messages, or a premium member, may be read: the others wait in the inbox
                    if (!Strings.MESSAGE_TYPE_PREMIUM.equals(message.getType()) && !_HasPremiumAccount) {
                        // Opens the inbox list on the back stack instead of the message.
                        loadFragment(Integers.FRAGMENT_INDEX_MESSAGES, true);
                        return;
                    }
                    _MessageDetailBundle = new Bundle();
                    _MessageDetailBundle.putString("MessageType", Strings.INBOX);
                    // MessageID is not the bare message id: it joins message id, body, member id,
                    // create date and subject with no separator.
                    _MessageDetailBundle.putString("MessageID", message.getMessageId() + message.getBody() + message.getId()
                            + message.getCreateDate() + message.getSubject());
                    // The inbox is set as the active tab before the detail screen loads, so the
                    // screen sees it.
                    setActiveMessageTab(Strings.INBOX);
                    loadFragment(Integers.FRAGMENT_INDEX_MESSAGES_DETAIL, true);
                }
            });
            notifications.add(item);
        }
        for (RequestsModel request : _UserModel.getRequests()) {
            // A request counts when it is pending (status "p") and was received (sent "n"); all
            // others are skipped.
            if (!"p".equals(request.getStatus()) || !"n".equals(request.getSent()))
                continue;
            RequestsAndMainObjectModel item = newNotification(request.getId(), request.getNickname() + " - "
                    + getString(Strings.MESSAGE_TYPE_PHOTO.equals(request.getType()) ? R.string.request_private_photos : R.string.request_meet),
                    request.getPic(), request.getPich(), request.getSex());
            item.setType(request.getType());
            item.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the requests screen on top of the back stack; a request has no detail
                    // screen of its own.
                    loadFragment(Integers.FRAGMENT_INDEX_REQUESTS, true);
                }
            });
            notifications.add(item);
        }
        return notifications;
    }

    private RequestsAndMainObjectModel newNotification(String id, String message, String pic, String pich, String sex) {
        RequestsAndMainObjectModel item = new RequestsAndMainObjectModel();
        item.setId(id);
        item.setMessage(message);
        item.setPics(pic);
        item.setPich(pich);
        item.setSex(sex);
        String digits = DataUtils.getInstance().extractDigits(pic);
        // When the digits in pic form a number above 0, the item gets the address of the member's
        // first small public photo; otherwise the address is empty. For example, pic "2" gives
        // picture 1 of that id, and "0" or "" gives none. More digits than an int can hold make
        // parseInt throw.
        item.setProfileImage(digits.length() > 0 && Integer.parseInt(digits) > 0
                ? DataUtils.getInstance().composeMemberImageURL(id, 1, false, false) : "");
        return item;
    }

    public ImageView getImageView() {
        // Not null before a fragment sets one, because onCreate installs a blank ImageView.
        return _SwipeImageView;
    }

    public void setImageView(ImageView imageView) {
        // Replaces the shared image view that fragments read through getImageView.
        _SwipeImageView = imageView;
    }

    public boolean getSwipe() {
        // True until a fragment turns it off.
        return _Swipe;
    }

    public void setSwipe(boolean swipe) {
        _Swipe = swipe;
    }

    public boolean isIsViewingCompatibility() {
        return _IsViewingCompatibility;
    }

    public void setIsViewingCompatibility(boolean isViewingCompatibility) {
        // Stored only here; fragments read it back through isIsViewingCompatibility.
        _IsViewingCompatibility = isViewingCompatibility;
    }

    public String getActiveMessageTab() {
        return _ActiveMessageTab;
    }

    /**
     * Set from the notification list before a message detail opens, so that screen and the message
     * screens see the chosen tab.
     */
    public void setActiveMessageTab(String activeMessageTab) {
        _ActiveMessageTab = activeMessageTab;
    }

    public String getBillingType() {
        return _BillingType;
    }

    public void setBillingType(String billingType) {
        // Overwrites whatever value billing setup found.
        _BillingType = billingType;
    }
}
