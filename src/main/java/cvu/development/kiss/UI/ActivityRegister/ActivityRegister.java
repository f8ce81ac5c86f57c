/*
 * Runs a four-step sign-up wizard. Each Next press checks the form fragment shown in the pager,
 * reads its fields and posts them through HttpClass under a step action ("newm", "newm2", "newm3",
 * "newm4"). The activity is its own HttpClass listener, so onSuccess moves _Position forward and
 * swaps in the next form, while onError leaves the step as it was. Values from every step pile up
 * in one shared parameter map, and the "id" from the first step's reply is sent with each later
 * request. Skip fakes a success to jump to the last form, and the last success saves the
 * credentials and opens the main screen.
 */
package cvu.development.kiss.UI.ActivityRegister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.SearchCriteriaObject;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BLL.Utils.XMLParser;
import cvu.development.kiss.BLL.Utils.ZodiacSigns;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the wizard host and as the callback target for every HttpClass request it starts, so
 * server replies come back into onSuccess or onError on this instance.
 */
public class ActivityRegister extends ActionBarActivity implements OnHttpCallEventsListener
{
	private static final String LOG_TAG = "Sugar Daddy Dating " + ActivityRegister.class.getName();
	/**
	 * Current step, from 1 to 4. It picks the branch in nextListener and the reply handling in
	 * onSuccess. It must agree with the type of _CurrentFragment, because nextListener casts that
	 * fragment by step number.
	 */
	int _Position = 1; // Registration form 1 position
	/**
	 * The form fragment placed in R.id.pager. onSuccess sets it to the next form before _Position
	 * is incremented.
	 */
	private Fragment _CurrentFragment;
	/**
	 * Holds values collected over all steps. The later steps add the server-issued "id" to it, and
	 * a UserModel is rebuilt from its contents after each successful reply.
	 */
	HashMap<String, String> _ParametersHashMap = new HashMap<String, String>();
	/**
	 * Null until the first successful reply or skip, so getUserModel returns null before then.
	 */
	private UserModel user;
	private TextView _SkipTextView;
	
	GoogleCloudMessaging _GCM;
	String _RegId;
	
	public String _Gender;
	/**
	 * Created in onCreate, after the first fragment transaction has been committed.
	 */
	public ZodiacSigns _ZodiacSign;
	
	private BlowAKissApplication _BlowAKissApplication;
	private ModelUtils _ModelUtils;
	private DataUtils _DataUtils;
	
	/**
	 * Set to the email typed in step 1 each time step 1 is submitted.
	 */
	private String regemail;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before the fragment transaction, because the transaction targets
		// the R.id.pager container inside it.
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_create);
        FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		// These helpers are reused in every step's request building, so they are fetched once
		// here.
		_DataUtils = DataUtils.getInstance();
		_ModelUtils = ModelUtils.getInstance();
		_BlowAKissApplication = BlowAKissApplication.getInstance();
		_CurrentFragment = new FragmentRegisterForm1();
		// Uses add because the container starts empty. Later steps swap forms with replace in
		// onSuccess.
		fragmentTransaction.add(R.id.pager, _CurrentFragment);
		fragmentTransaction.commit();
		
		// Called after setContentView so the support action bar exists for getSupportActionBar.
		createTheActionBar();
		
		_ZodiacSign = new ZodiacSigns();
	}
	
	public void createTheActionBar()
	{
		// Inflated with a null root; the layout params passed to setCustomView below decide its
		// size.
		View actionBarView = this.getLayoutInflater().inflate( R.layout.actionbar_login_create, null);
		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Only custom content is shown, so the title and home views are hidden. The custom view
		// fills the bar.
		actionBar.setCustomView(actionBarView,  new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		
		// These lookups go through the activity, and they find the Next and Skip views only after
		// setCustomView has attached the custom view.
		TextView actionBarRightButton = (TextView) this.findViewById(R.id.actionBarRightButton);
		actionBarRightButton.setText(this.getResources().getText(R.string.next));
		actionBarRightButton.setOnClickListener(nextListener);
		
		_SkipTextView = (TextView) this.findViewById(R.id.skipTextView);
		_SkipTextView.setOnClickListener(skipOnClickListener);
	}
	
	/**
	 * This method is called whenever the user clicks the next button.
	 * 
	 * It starts by checking if the user is connected and in case it is
	 * not it shows an appropriate dialog. If all the checks are passed
	 * the method fetches the form data from the appropriate fragment 
	 * and then it sends the form data to the HttpClass which will launch
	 * the appropriate REST call.
	 */
	View.OnClickListener nextListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// With no active network, only a dismissible dialog is shown. _Position stays the same
			// and nothing is sent.
			if (!isConnected(ActivityRegister.this)) {
				CustomWhiteDialog cwDialog = new CustomWhiteDialog(ActivityRegister.this, getResources().getString(R.string.connectivity_error));
				cwDialog.setDismissButton();
				cwDialog.show();
			} else {
				Activity activity = ActivityRegister.this;
					// Cases 1 to 3 end with return whether the request is sent or a validation
					// dialog is shown. The step only moves forward later, through onSuccess.
					switch (_Position) {
						case 1:
							FragmentRegisterForm1 form1 = (FragmentRegisterForm1)_CurrentFragment;
							
							// If the form is invalid, no request is made and the fragment's own
							// errorMessage is shown.
							if (form1.isValid())
							{
								// Fields are looked up by id on the whole activity, so they
								// resolve only while form 1's views are the ones shown in the
								// pager.
								String nick = ((EditText) activity.findViewById(R.id.nickname)).getText().toString();
								String pw = ((EditText)activity.findViewById(R.id.loginPasswordEditText)).getText().toString();						
								String email = ((EditText)activity.findViewById(R.id.email)).getText().toString();
								String gender = ((EditText)activity.findViewById(R.id.gender)).getText().toString();
								String dob = ((EditText)activity.findViewById(R.id.dateOfBirth)).getText().toString();
								String country = ((EditText)activity.findViewById(R.id.country)).getText().toString();	
								String mobile = ((EditText)activity.findViewById(R.id.phone)).getText().toString();
								
								String height = ((EditText)activity.findViewById(R.id.height)).getText().toString();
								String mstatus = ((EditText)activity.findViewById(R.id.maritalStatus)).getText().toString();
								
								String religion = null;
								
								if(!"0".equals("1") || !"0".equals("2") || !"0".equals("3") || !"0".equals("4")) {
									religion = ((EditText)activity.findViewById(R.id.religion)).getText().toString();
								}	
								
								if(!"".equals("")) country = "";
								regemail = email;
								
								// The nickname is sent under three keys, and the gender under both
								// "gender" and "sex" further down.
								_ParametersHashMap.put("username", nick);
		    					_ParametersHashMap.put("nickname", nick);
		    					_ParametersHashMap.put("searchname", nick);						
								_ParametersHashMap.put("password", pw);
								_ParametersHashMap.put("email", email);
								_ParametersHashMap.put("gender", gender);
								_ParametersHashMap.put("sex", gender);
								_ParametersHashMap.put("dob", dob);
								_ParametersHashMap.put("country", country);
								// The height text is translated to the value the server expects
								// through the heightlist raw resource, using
								// ModelUtils.dictionaryValue.
								_ParametersHashMap.put("height", _ModelUtils.dictionaryValue(ActivityRegister.this, R.raw.heightlist, height));	
								_ParametersHashMap.put("marital", mstatus);	
	
								_ParametersHashMap.put("hearabout", "android");
								
								if("0".equals("1"))religion = "Muslim";
		    					else if("0".equals("2")) religion = "Sikh";
		    					else if("0".equals("3")) religion = "Christian";
		    					else if("0".equals("4")) religion = "Hindu";
		    					
								_ParametersHashMap.put("religion", religion);
		    					
		    					String partnergender = "";
		    					// The partner gender is the opposite of the user's gender. For any
		    					// other value, including empty text, it stays "" and is sent as
		    					// "".
		    					if(gender!=null && gender.equals("Female"))	partnergender = "Male";
								else if(gender!=null && gender.equals("Male")) partnergender = "Female";
								_ParametersHashMap.put("psex", partnergender);
		    					
								String minagesrch = "18";
		    					if("sgdd".equals("40pl"))minagesrch = "40";
								else if("sgdd".equals("50pl")) minagesrch = "50";
								else if("sgdd".equals("60pl")) minagesrch = "60";
		    					
		    					// Seeds the shared search criteria with the entered country and
		    					// religion, age range from minagesrch to "70", height range "53"
		    					// to "84", and the partner gender. All other criteria are set to
		    					// empty.
		    					SearchCriteriaObject.getInstance().updateSearchCriteria(country, "", "", religion, minagesrch, "70", "53", "84", "", "", "", "", "", "", "", "", "", "", "", "", partnergender, "", "");
								// The same default ranges are stored in the shared map. Step 3
								// later replaces them with the ranges the user enters.
								_ParametersHashMap.put("pagemin", minagesrch);
								_ParametersHashMap.put("pagemax", "70");
								_ParametersHashMap.put("pheightmin", "53");
								_ParametersHashMap.put("pheightmax", "84");
		    					
								_ParametersHashMap.put("brand", "sgdd");
		    					
			                    try{
		    						// The phone is sent only when its extracted digits parse as a
		    						// long. Otherwise the key is left out and the text is logged.
		    						// The long round trip drops leading zeros, so digits "07700"
		    						// are sent as "7700".
		    						_ParametersHashMap.put("mobile", ""+Long.parseLong(_DataUtils.extractDigits(mobile)));
			                    }catch (NumberFormatException e){
			                    	Log.i("MAU", "Phone nr not parcelable: "+mobile);
			                    }
			                    
			                    HttpClass httpClass = new HttpClass(ActivityRegister.this);
								httpClass.setOnHttpCallEventsListener(ActivityRegister.this);
								
								// The reply arrives in onSuccess while _Position is still 1, and
								// there the new user's "newid" is read into the shared map.
								httpClass.sendRequest("newm", _ParametersHashMap);
							}
							else 
							{
								CustomWhiteDialog cwDialog = new CustomWhiteDialog(ActivityRegister.this, form1.errorMessage);
								cwDialog.setDismissButton();
								cwDialog.show();
							}
							
							return;
						
						case 2:
							FragmentRegisterForm2 form2 = (FragmentRegisterForm2)_CurrentFragment;
							
							if (form2.isValid())
							{
								String city = ((EditText) activity.findViewById(R.id.register2CityEditText)).getText().toString();
								
								String originally = ((EditText) activity.findViewById(R.id.originally)).getText().toString();
								String citizenship = ((EditText) activity.findViewById(R.id.citizenship)).getText().toString();
								String relocate = ((EditText) activity.findViewById(R.id.relocate)).getText().toString();
								String education = ((EditText) activity.findViewById(R.id.education)).getText().toString();
			    				String occupation = ((EditText) activity.findViewById(R.id.occupation)).getText().toString();
			    				String income = ((EditText) activity.findViewById(R.id.income)).getText().toString();
			    				String kids = ((EditText) activity.findViewById(R.id.kids)).getText().toString();
			    				String race = ((EditText) activity.findViewById(R.id.race)).getText().toString();
			    				String starSign = ((EditText) activity.findViewById(R.id.starSign)).getText().toString();
			    				String vegetarian = ((EditText) activity.findViewById(R.id.vegetarian)).getText().toString();
			    				String drinkSmoke = ((EditText) activity.findViewById(R.id.drinkSmoke)).getText().toString();
			    				// The text of the lookingFor field becomes the single-letter
			    				// "looking" value below.
			    				String about = ((EditText) activity.findViewById(R.id.lookingFor)).getText().toString();
			    				
			    				// Maps the choice to a one-letter code: "relationship" becomes
			    				// "r", "dating" becomes "d", "friendship" becomes "f" and
			    				// "marriage" becomes "m". Anything else, including empty text,
			    				// becomes "a".
			    				if(about.equals("relationship"))
			    					about = "r";
			    				else if(about.equals("dating"))
			    					about = "d";
			    				else if(about.equals("friendship"))
			    					about = "f";
			    				else if(about.equals("marriage"))
			    					about = "m";
			    				else //any
			    					about = "a";
			    				
			    				if(!"".equals("")) vegetarian = "Yes";
			    				
			    				HashMap<String, String> parametersHashMap = new HashMap<String, String>();
			    				
			    				// "id" was stored by onSuccess after step 1's reply. Each later
			    				// step sends it both as is and encoded through DataUtils.encodeId.
			    				parametersHashMap.put("id", _ParametersHashMap.get("id"));
			    				parametersHashMap.put("idenc", _DataUtils.encodeId(_ParametersHashMap.get("id")));
			    				parametersHashMap.put("city", city);					
			    				parametersHashMap.put("ancestral", originally);
			    				parametersHashMap.put("race", race);
			    				parametersHashMap.put("education", education);
			    				parametersHashMap.put("occupation", occupation);
			    				// An income of "Undisclosed" is left out of the request instead of
			    				// being sent.
			    				if(!income.equals("Undisclosed"))parametersHashMap.put("income", income);
			    				// Several fields are sent under two keys each, such as relocate
			    				// and relocation, children and kids, and vegetarian and vegan.
			    				parametersHashMap.put("relocate", relocate);
			    				parametersHashMap.put("relocation", relocate);
			    				parametersHashMap.put("citizenship", citizenship);
			    				parametersHashMap.put("children", kids);
			    				parametersHashMap.put("kids", kids);
			    				parametersHashMap.put("starsign", starSign);//zodiac
			    				parametersHashMap.put("vegetarian", vegetarian);
			    				parametersHashMap.put("vegan", vegetarian);
			    				parametersHashMap.put("drinksmoke", drinkSmoke);
			    				parametersHashMap.put("looking", about);
			    				
			    				// Merged into the shared map so the UserModel built on success
			    				// includes step 2. The request itself carries only this step's
			    				// map.
			    				_ParametersHashMap.putAll(parametersHashMap);
			    				
			    				HttpClass httpClass = new HttpClass(ActivityRegister.this);
			    				httpClass.setOnHttpCallEventsListener(ActivityRegister.this);
								
			    				httpClass.sendRequest("newm2", parametersHashMap);
							}
							else
							{
								CustomWhiteDialog cwDialog = new CustomWhiteDialog(ActivityRegister.this, form2.errorMessage);
								cwDialog.setDismissButton();
								cwDialog.show();
							}
							
							return;
						
						case 3:
							FragmentRegisterForm3 form3 = (FragmentRegisterForm3)_CurrentFragment;
		    				
		    				if(form3.isValid())
		    				{
		    					String weight = ((EditText) activity.findViewById(R.id.weight)).getText().toString();					
		    					String hairColour = ((EditText) activity.findViewById(R.id.hairColour)).getText().toString();
		    					String eyeColour = ((EditText) activity.findViewById(R.id.eyeColour)).getText().toString();
		    					String attraction = ((EditText) activity.findViewById(R.id.appearance)).getText().toString();
		    					String build = ((EditText) activity.findViewById(R.id.bodyType)).getText().toString();
		    					String complexion = ((EditText) activity.findViewById(R.id.complexion)).getText().toString();
		    					String religious = ((EditText) activity.findViewById(R.id.religious)).getText().toString();
		    					
		    					String agemin = ((EditText) activity.findViewById(R.id.minAge)).getText().toString();
		    					String agemax = ((EditText) activity.findViewById(R.id.maxAge)).getText().toString();
		    					String heightmin = ((EditText) activity.findViewById(R.id.minHeight)).getText().toString();
		    					String heightmax = ((EditText) activity.findViewById(R.id.maxHeight)).getText().toString(); 
		    					String country = ((EditText) activity.findViewById(R.id.countryOfResidence)).getText().toString(); 
		    					String origin = ((EditText) activity.findViewById(R.id.ancestralCountry)).getText().toString();
		    					String prace = ((EditText) activity.findViewById(R.id.race)).getText().toString();
		    					String preligion = ((EditText) activity.findViewById(R.id.religion)).getText().toString();
		    					
		    					// Reads back the religion that step 1 put into the search-criteria
		    					// singleton. A matching value among Hindu, Sikh, Muslim or
		    					// Christian sets hassect.
		    					String userreligion = SearchCriteriaObject.getInstance().get_ReligionString();

		    					String sect = null;
		    					boolean hassect = false;
		    					
		    					if(userreligion!=null && !userreligion.equals(""))
		    					{
		    						if(userreligion.equals("Hindu"))
		    						{
		    							hassect = true;
		    						}
		    						else if(userreligion.equals("Sikh"))
		    						{
		    							hassect = true;
		    						}
		    						else if(userreligion.equals("Muslim"))
		    						{
		    							hassect = true;
		    						}
		    						else if(userreligion.equals("Christian"))
		    						{
		    							hassect = true;
		    						}
		    					}
		    					
		    					if(("0".equals("1") || "0".equals("2") || "0".equals("3") || "0".equals("4") || ("0".equals("5") && hassect)))
		    					{
		    						sect = ((EditText)activity.findViewById(R.id.sectEditText)).getText().toString();
		    					}
		    					
		    					String turban = null;
		    					
		    					if("0".equals("2"))
		    					{
		    						turban = ((EditText)activity.findViewById(R.id.turbanEditText)).getText().toString();
		    					}
		    					
		    					String beard = null;
		    					String halal = null;
		    					String hijab = null;
		    					String revert = null;
		    					String aboutSalaah = null;
		    					
		    					if("0".equals("1"))
		    					{
		    						beard = ((EditText)activity.findViewById(R.id.beardEditText)).getText().toString();
		    						halal = ((EditText)activity.findViewById(R.id.halalEditText)).getText().toString();
		    						hijab = ((EditText)activity.findViewById(R.id.hijabEditText)).getText().toString();
		    						revert = ((EditText)activity.findViewById(R.id.revertEditText)).getText().toString();
		    						aboutSalaah = ((EditText)activity.findViewById(R.id.salaahEditText)).getText().toString();
		    					}
		    							
		    					HashMap<String, String> parametersHashMap = new HashMap<String, String>();
		    					
		    					// Like step 2, this request is keyed by the id from step 1's
		    					// reply.
		    					parametersHashMap.put("id", _ParametersHashMap.get("id"));
		    					parametersHashMap.put("idenc", _DataUtils.encodeId(_ParametersHashMap.get("id")));					
		    					
		    					// The weight is translated through the weightlist resource only
		    					// when it is non-empty. An empty weight leaves the key out.
		    					if(weight!=null && !weight.equals(""))parametersHashMap.put("weight", _ModelUtils.dictionaryValue(ActivityRegister.this, R.raw.weightlist, weight));
		    					
		    					parametersHashMap.put("hair", hairColour);
		    					parametersHashMap.put("eye", eyeColour);
		    					parametersHashMap.put("appearance", attraction);
		    					parametersHashMap.put("bodytype", build);
		    					parametersHashMap.put("complexion", complexion);
		    					parametersHashMap.put("religious", religious);						
		    					
		    					parametersHashMap.put("agefrom", agemin);
		    					parametersHashMap.put("ageto", agemax);
		    					// The min and max height labels go through the same heightlist
		    					// lookup as step 1's own height.
		    					parametersHashMap.put("heightfrom", _ModelUtils.dictionaryValue(ActivityRegister.this, R.raw.heightlist, heightmin));
		    					parametersHashMap.put("heightto", _ModelUtils.dictionaryValue(ActivityRegister.this, R.raw.heightlist, heightmax));
		    					parametersHashMap.put("pcountry", country);
		    					parametersHashMap.put("pancestral", origin);
		    					parametersHashMap.put("prace", prace);
		    					parametersHashMap.put("preligion", preligion);
		    					
		    					if(("0".equals("1") || "0".equals("2") || "0".equals("3") || "0".equals("4") || ("0".equals("5") && hassect)))
		    					{
		    						if(sect!=null && !sect.equals(""))	parametersHashMap.put("sect", sect);
		    					}
		    					
		    					if("0".equals("2"))
		    					{
		    						if(turban!=null && !turban.equals(""))	parametersHashMap.put("beard", turban);
		    					}
		    					
		    					if("0".equals("1"))
		    					{
		    						if(beard!=null && !beard.equals("")) parametersHashMap.put("beard", beard);
		    						if(hijab!=null && !hijab.equals("")) parametersHashMap.put("beard", hijab);
		    						
		    						if(halal!=null && !halal.equals("")) parametersHashMap.put("halal", halal);
		    						
		    						if(revert!=null && !revert.equals("")) parametersHashMap.put("revert", revert);
		    						if(aboutSalaah!=null && !aboutSalaah.equals("")) parametersHashMap.put("salaah", aboutSalaah);
		    					}
		    					
		    					// After merging, some values are copied again under the key names
		    					// the shared map uses. For example, pagemin "18" from step 1
		    					// becomes the typed minimum age, and pheightmin becomes the
		    					// translated "heightfrom" value.
		    					_ParametersHashMap.putAll(parametersHashMap);
		    					_ParametersHashMap.put("haircolour", hairColour);
		    					_ParametersHashMap.put("attract", attraction);
		    					_ParametersHashMap.put("build", build);
		    					_ParametersHashMap.put("pagemin", agemin);
		    					_ParametersHashMap.put("pagemax", agemax);
		    					_ParametersHashMap.put("pheightmin", parametersHashMap.get("heightfrom"));
		    					_ParametersHashMap.put("pheightmax", parametersHashMap.get("heightto"));
		    					_ParametersHashMap.put("porigin", origin);
		    					
		    					HttpClass httpClass = new HttpClass(ActivityRegister.this);
		    					httpClass.setOnHttpCallEventsListener(ActivityRegister.this);
		    					// The reply moves the wizard from form 3 to form 4 in onSuccess.
		    					httpClass.sendRequest("newm3", parametersHashMap);
		    				}
		    				else
		    				{
		    					CustomWhiteDialog cwDialog = new CustomWhiteDialog(ActivityRegister.this, form3.errorMessage);
		    					cwDialog.setDismissButton();
		    					cwDialog.show();
		    				}
							
							return;
						
						case 4:
							// Form 4 is not validated. Its description is sent as typed, and empty
							// text is allowed.
							EditText descriptionEditText = (EditText) activity.findViewById(R.id.register4DescriptionEditText);
							
							// The Enter-key listener is attached when Next is pressed, so the
							// description field swallows Enter from that press onward.
							descriptionEditText.setOnKeyListener(descriptionEditTextOnKeyListener);
							
							String about = descriptionEditText.getText().toString();
							
							HashMap<String, String> parametersHashMap = new HashMap<String, String>();
							
							parametersHashMap.put("id", _ParametersHashMap.get("id"));
							parametersHashMap.put("idenc", _DataUtils.encodeId(_ParametersHashMap.get("id")));
							parametersHashMap.put("description", about);
							
							// The description is kept in the shared map under "description1", the
							// key the final UserModel is built from.
							_ParametersHashMap.put("description1", about);
							
							HttpClass httpClass = new HttpClass(ActivityRegister.this);
							httpClass.setOnHttpCallEventsListener(ActivityRegister.this);
							
							// The reply is handled at _Position 4, which finishes registration.
							httpClass.sendRequest("newm4", parametersHashMap);
							break;
					}
					_CurrentFragment = new FragmentRegisterForm3();
				}
		}
	};
	
	/**
	 * This method is called when the user clicks the skip button.
	 * It simulates a successful HttpClass request with parameters 
	 * "skip" request in order to advance to the next registration form.
	 */
	View.OnClickListener skipOnClickListener = new View.OnClickListener()
	{
		// Reuses the success path, so skipping updates the UserModel and swaps fragments the same
		// way a real reply does.
		@Override
		public void onClick(View view)
		{
			// In case we don't want to register something we simulate a successful
			// http response with 'skip' request in order to jump to the next page
			ActivityRegister.this.onSuccess(ActivityRegister.this.getResources().getString(R.string.skip));
		}		
	};
	
	/**
	 * This method get called when the http request made 
	 * by the HttpClass has returned successfully
	 */
	@Override
	public void onSuccess(String serverResponse)
	{
		// A response equal to the localized skip string can only come from the Skip button. From
		// any step it jumps to form 4.
		if(serverResponse.equals(this.getResources().getString(R.string.skip)))
		{
			_CurrentFragment = new FragmentRegisterForm4();
			_Position = 3; // form 4's position, after the increment below
		} else {
			if(_Position == 1)
			{
				XMLParser xmlParser = new XMLParser();
				
				// The first step's reply is parsed for "newid" records, and the first record
				// supplies the account id that every later step needs.
				ArrayList<HashMap<String, String>> xmlData = xmlParser.parseMultipleResultsXML(serverResponse, "newid");
				
				HashMap<String, String> xmlNodeValue = xmlData.get(0);
				
				_ParametersHashMap.put("id", xmlNodeValue.get("newid"));
				// A new account starts with "pic" and "pich" set to "0" in the shared map.
				_ParametersHashMap.put("pic", "0");
				_ParametersHashMap.put("pich", "0");
				
				Log.e("MAU", "-------------------------------------------");
				Log.i("MAU", "ActivityRegister parsed xmlData: "+xmlData.toString());
				
				_CurrentFragment = new FragmentRegisterForm2();
			} else {
				XMLParser xmlParser = null;
				ArrayList<HashMap<String, String>> xmlData = null;
				
				if(_Position == 2)
				{
					xmlParser = new XMLParser();
					// For steps 2 and 3 the reply is parsed only to log it. It does not change the
					// shared map.
					xmlData = xmlParser.parseMultipleResultsXML(serverResponse, "afaces");
					
					Log.e("MAU", "-------------------------------------------");
					Log.i("MAU", "ActivityRegister2 parsed xmlData: "+xmlData.toString());
				
					_CurrentFragment = new FragmentRegisterForm3();
				} else if(_Position == 3)
				{
					xmlParser = new XMLParser();
					xmlData = xmlParser.parseMultipleResultsXML(serverResponse, "afaces");	
					
					Log.e("MAU", "-------------------------------------------");
					Log.i("MAU", "ActivityRegister3 parsed xmlData: "+xmlData.toString());
				
					_CurrentFragment = new FragmentRegisterForm4();
				} else if(_Position == 4)
				{
					xmlParser = new XMLParser();
					xmlData = xmlParser.parseMultipleResultsXML(serverResponse, "afaces");
					
					Log.e("MAU", "-------------------------------------------");
					Log.i("MAU", "ActivityRegister4 parsed xmlData: "+xmlData.toString());
				
					// Last step: the user is built from everything gathered, made the app's
					// current user, and the email, password and a saved-credentials flag are
					// stored so later launches can sign in.
					user = new UserModel(_ParametersHashMap);
					
					BlowAKissApplication.getInstance().setCurrentUserModel(user);
										
					SharedPreferencesService sharedPreferencesService = SharedPreferencesService.getInstance(this);
					sharedPreferencesService.storeUserEmail(user.getProfile().getEmail());
					sharedPreferencesService.storeUserPassword(user.getProfile().getPassword());
					sharedPreferencesService.storeCredentialsStatus(true);

					// Marks the profile as new for code that runs after the switch to the main
					// screen.
					_BlowAKissApplication._isNewProfile = true;
					
					Intent intent = new Intent(ActivityRegister.this, ActivityMain.class);
					// The "Register" extra tells ActivityMain that it was opened right after
					// sign-up.
					intent.putExtra("Register", true);
							
					startActivity(intent);
					// Finishing removes the wizard from the back stack. The return skips the
					// shared tail below, so _Position is not incremented past 4.
					finish();
					return;
				}
			}
		}
			
		// Rebuilt after every step, including skips, so getUserModel and the app-wide current user
		// reflect what has been collected so far.
		user = new UserModel(_ParametersHashMap);
		
		BlowAKissApplication.getInstance().setCurrentUserModel(user);
		
		Log.e("MAU", "================UserModel==================");
		Log.i("MAU", user.toString());
		Log.e("MAU", "===========================================");
		
		// Incremented after the branch above has chosen the next fragment. A skip first sets 3, so
		// the step becomes 4 and the next Next press runs the form 4 case.
		_Position++;
		
		// _CurrentFragment is set before any path reaches this point, so a fragment swap follows
		// every successful step that does not return early.
		if (_CurrentFragment != null)
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		    // The four animations are for entering, exiting, and the pop directions. Because
		    // replace is not added to the back stack, the pop animations have no transaction to
		    // run on.
		    transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit); //enter, exit, pop_enter, pop_exit
		    transaction.replace(R.id.pager, _CurrentFragment);
		    transaction.commit();
		}
	}

	/*
	 * This method get called when an error has been encountered while
	 * making the request to the server
	 */
	@Override
	public void onError(String errorMsg)
	{
		// _Position and _CurrentFragment are left unchanged, so pressing Next again resends the
		// same step.
		CustomWhiteDialog cwDialog = new CustomWhiteDialog(ActivityRegister.this, errorMsg, getResources().getString(R.string.error));
		cwDialog.setDismissButton();
		cwDialog.show();
		
		Log.e("MAU", "register http call error: "+errorMsg);
	}

	public UserModel getUserModel()
	{
		// Returns null until a step has succeeded or been skipped.
		return user;
	}
	
	public boolean isConnected(Activity activity)
	{
		// Checks only the active network. A missing active network and one that is present but not
		// connected both give false.
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
	}
	
	/**
	 * This OnKeyListener consumes the return key pressed event for the
	 * description editText in the 4th form.
	 */
	View.OnKeyListener descriptionEditTextOnKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			// Returns true for Enter on both key down and key up, so no newline is entered. All
			// other keys return false and pass to the field's normal handling.
			if (keyCode == KeyEvent.KEYCODE_ENTER)
			{
				// We pressed the return key - so we don't want to register the event
				return true;
			}
			
			return false;
		}
	};
}
