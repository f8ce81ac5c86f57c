/*
 * Signs a member in and opens the main screen. onCreate fills the email and password fields from
 * shared preferences. If the saved-credentials flag is set, it also clicks the login listener
 * itself, so a remembered user is logged in without touching anything. loginListener checks that
 * the device is connected and that both fields are filled, then sends a "loginm" request through
 * HttpClass with this activity as its callback. onSuccess saves the credentials, parses the XML
 * reply into a UserModel kept on the application, copies profile settings into per-user
 * preferences and the partner preferences into the shared search criteria, then starts
 * ActivityMain. onError shows the message in a dialog.
 */
package cvu.development.kiss.UI.ActivityLogin;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.SearchCriteriaObject;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BLL.Utils.XMLParser;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Strings;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityRegister.ActivityRegister;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityLogin extends Activity implements OnHttpCallEventsListener {
	
    private SharedPreferencesService 	_SharedPrefs;
    private static final String 		LOG_TAG = ActivityLogin.class.getName();
	private UserModel 					_UserModelInstance;
	private BlowAKissApplication 		_BlowAKissApplicationInstance;
	private Button			 			_LoginButton, _CreateButton;
	private EditText 					_UsernameEditText, _PasswordEditText;
	private TextView 					_AppVersionTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		_SharedPrefs = SharedPreferencesService.getInstance(this);
		
		try {
			_AppVersionTextView = (TextView) findViewById(R.id.AppVersionTextView);
			// Shows the numeric versionCode, not the version name. If the package lookup fails,
			// the label keeps its layout text and only a stack trace is printed.
			_AppVersionTextView.setText("Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		_UsernameEditText = (EditText) findViewById(R.id.loginUsernameEditTExt);
		_PasswordEditText = (EditText) findViewById(R.id.loginPasswordEditText);
		_LoginButton = (Button) findViewById(R.id.buttonLogin);
		_CreateButton= (Button) findViewById(R.id.buttonCreateAccount);
		
		if(_SharedPrefs.retrieveCredentialsStatus()){
			_UsernameEditText.setText(_SharedPrefs.retrieveUserEmail());
			_PasswordEditText.setText(_SharedPrefs.retrieveUserPassword());
		}
		_LoginButton.setOnClickListener(loginListener);
		_CreateButton.setOnClickListener(createListener);

		_BlowAKissApplicationInstance = BlowAKissApplication.getInstance();
		_UserModelInstance = _BlowAKissApplicationInstance.getCurrentUserModel();
		
		// Must come after the fields are filled, because the click handler reads the username and
		// password from the EditTexts, not from preferences.
		if(_SharedPrefs.retrieveCredentialsStatus()){
			loginListener.onClick(_LoginButton);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Stores the resume time in the application-wide static field each time this screen comes
		// to the front.
		BlowAKissApplication._PublicTime = System.currentTimeMillis();
	}
	
    /**
     * Returns false when there is no active network, as well as when the active network is not
     * connected.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // don't request if no network
        return (networkInfo != null && networkInfo.isConnected());
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Set custom action bar layout
		View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_login_create, null);
		ActionBar actionBar = getActionBar();
		// getActionBar can return null, for example under a theme with no action bar, so the
		// custom title view is only installed when one exists.
		if(actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		TextView titlu = (TextView) findViewById(R.id.title);						
		titlu.setText(getResources().getText(R.string.login));

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onSuccess(String result)
	{
		// Saves whatever is in the fields at the moment the reply arrives, and turns the
		// saved-credentials flag on, so later launches log in automatically.
		_SharedPrefs.storeUserEmail(_UsernameEditText.getText().toString());
		_SharedPrefs.storeUserPassword(_PasswordEditText.getText().toString());
		_SharedPrefs.storeCredentialsStatus(true);
		
		ArrayList<String> ignoreForMessages = new ArrayList<String>();
		ArrayList<String> ignoreForRequests = new ArrayList<String>();
		
		ignoreForMessages.add("hiddenpics");
		ignoreForRequests.add("message");
		
		XMLParser 		   xmlParser = new XMLParser();
		
		// The reply carries one member record plus lists of message and hiddenpic records. Each
		// list is parsed separately from the same XML string.
		ArrayList<HashMap<String, String>> XMLData 			= xmlParser.parseMultipleResultsXML(result, "member");
		ArrayList<HashMap<String, String>> XMLDataMessages 	= xmlParser.parseMultipleResultsXML(result, "message",    ignoreForMessages);
		ArrayList<HashMap<String, String>> XMLDataRequests 	= xmlParser.parseMultipleResultsXML(result, "hiddenpic",  ignoreForRequests);
		
		// Uses the first member record; a reply with no member element makes get(0) throw.
		UserModel 	userData = new UserModel(XMLData.get(0));
		userData.setMessages(XMLDataMessages);
		userData.setRequests(XMLDataRequests);
		BlowAKissApplication.getInstance().setCurrentUserModel(userData);
		// Settings are keyed by the user id. Hide-profile is stored as "y" only when the profile
		// status is exactly "c", and "n" otherwise.
		_SharedPrefs.setUserSetting(userData.getProfile().getId(), Strings.PREF_HIDE_PROFILE, "c".equals(userData.getProfile().getStatus()) ? "y" : "n");
		_SharedPrefs.setUserSetting(userData.getProfile().getId(), Strings.PREF_MSG_NOTIFY, userData.getProfile().getEmailNotify());
		
		Log.i(LOG_TAG, "Parsed XML data: " + XMLData.toString());

		Log.i(LOG_TAG, "USER MODEL AT LOGIN: " + userData.toString());

		// Seeds the shared search criteria from the partner preferences returned at login, so
		// later searches start from what the member saved on the server.
		SearchCriteriaObject.getInstance().updateSearchCriteria(
				userData.getPartner().getPCountry(),
				userData.getPartner().getPOrigin(),
				userData.getPartner().getPRace(),
				userData.getPartner().getPReligion(),
				userData.getPartner().getPAgeMin(),
				userData.getPartner().getPAgeMax(),
				userData.getPartner().getPHeightMin(),
				userData.getPartner().getPHeightMax(),
				userData.getPartnerExtra().getSect(),
				userData.getPartnerExtra().getLooking(),
				userData.getPartnerExtra().getDrinksmoke(),
				userData.getPartnerExtra().getVegetarian(),
				userData.getPartnerExtra().getBodytype(),
				userData.getPartnerExtra().getStarsign(),
				userData.getPartnerExtra().getReligious(),
				userData.getPartnerExtra().getAppearance(),
				userData.getPartnerExtra().getOccupation(),
				userData.getPartnerExtra().getEducation(),
				userData.getPartnerExtra().getChildren(),
				userData.getPartnerExtra().getMarital(),
				userData.getPartner().getPSex(),
				userData.getPartnerExtra().getCity(),
				userData.getPartnerExtra().getCitizenship());

		if("0".equals("1")) {
			SearchCriteriaObject.getInstance().updateType1ExtraSearchCriteria(
					userData.getPartnerExtra().getSalaah(),
					userData.getPartnerExtra().getHalal(),
					userData.getPartnerExtra().getRevert(),
					userData.getPartnerExtra().getHijab(),
					userData.getPartnerExtra().getBeard());
		}

		if("0".equals("2") && userData.getProfile().getSex().equals("Male")) {
			SearchCriteriaObject.getInstance().set_TurbanString(userData.getPartnerExtra().getTurban());
		}

		Intent activityMain = new Intent(this, ActivityMain.class);
		startActivity(activityMain);
		// Finishing removes the login screen from the back stack, so Back from the main screen
		// does not return here.
		finish();
	}

	@Override
	public void onError(String error) {
		
		Log.i(LOG_TAG, "Login error: " + error);
		
		// The check ignores case, so any error text containing "NullPointerException" is shown as
		// "server error"; other errors are shown unchanged.
		String shownError = (error.toLowerCase().contains("nullpointerexception")) ? "server error" : error; 
		
		createPopupDialog(getResources().getString(R.string.error), shownError);
	}
	
	public void createPopupDialog(String title, String text) {
	 	 // The dialog constructor takes the text before the title, the reverse of this method's
	 	 // parameter order.
	 	 CustomWhiteDialog errorDialog  = new CustomWhiteDialog(this, text, title);
		 errorDialog.setDismissButton();
		 errorDialog.show();
	}
	
	/*
	 * CLICK LISTENERS
	 */
	View.OnClickListener loginListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			if(isConnected())
			{				
				String username = _UsernameEditText.getText().toString();
				String password = _PasswordEditText.getText().toString();
				
				// Only the empty string is rejected, so whitespace-only input is sent. The
				// username is checked first, so only one message shows even when both fields are
				// empty.
				if("".equals(username)){
					createPopupDialog("Error","Please enter Username");
				}
				else if("".equals(password)){
					createPopupDialog("Error","Please enter Password");
				} else
				{
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("idemail", username);
					parameters.put("password", password);
					
					// The reply comes back through onSuccess or onError on this activity, the
					// registered listener.
					HttpClass httpRequest = new HttpClass(ActivityLogin.this);
					httpRequest.setOnHttpCallEventsListener(ActivityLogin.this);
					httpRequest.sendRequest("loginm", parameters);
				}
			} else {
				createPopupDialog(getResources().getString(R.string.login_failed), getResources().getString(R.string.connectivity_error));
			}
		}
		
	};
	
	View.OnClickListener createListener = new View.OnClickListener() {
		//create account click listener
		@Override
		public void onClick(View v) {
			// The login screen is not finished here, so Back from registration returns to it.
			Intent registerActivity = new Intent(ActivityLogin.this, ActivityRegister.class);
			startActivity(registerActivity);	
		}
		
	};
}
