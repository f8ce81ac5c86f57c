/*
 * Lets the user edit the "about" section of their profile and sends the changes to the server.
 * When the view is created, stored values from the current user model are copied into string
 * fields and then into read-only edit texts. Tapping a field loads a line-per-entry raw resource
 * into a shared list and opens a list dialog, which writes the chosen entry straight into the edit
 * text whose id was last stored. Save reads every edit text back into the strings, builds a
 * parameter map and sends it through HttpClass with this fragment as the listener. On success
 * those same strings are written back into the user model, so the strings must not change between
 * save and the callback.
 */
package cvu.development.kiss.UI.ActivityMain.EditDetails;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityTermsAndConditions.ActivityTermsAndConditions;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for the edit-about screen; it is its own HTTP listener, so onSuccess and onError below
 * are the only places a save request reports back.
 */
public class FragmentEditAbout extends Fragment implements OnHttpCallEventsListener {

	/**
	 * One edit text per always-present profile attribute; each is bound in onCreateView, filled by
	 * initializeEditTexts and read back by updateServerInformation.
	 */
	EditText _ParentCountryEditText, _CitizenshipEditText, _RaceEditText,
			_EducationEditText, _OccupationEditText,
			_IncomeLevelEditText, _WillingToRelocateEditText,
			_ReligiousEditText, _ReligionEditText, _SectEditText,
			_StarSignEditText, _MaritalStatusEditText, _HaveChildrenEditText,
			_VegetarianEditText, _DrinkSmokeEditText, _LookingForEditText;

	// These edit texts exist only in some build variants and may stay null
	EditText _SalaahEditText, _HalalEditText, _RevertEditText, _BeardEditText,
			_HijabEditText, _TurbanEditText;

	/**
	 * Current user's model from the application singleton; it is both the source of initial values
	 * and the target of the update in onSuccess.
	 */
	UserModel _UserModel;

	/**
	 * Entries shown by the currently open dialog; populateWithElements refills it, and listToBig
	 * and CustomDialogAdapter read it, so it must be filled before showCustomDialog runs.
	 */
	private ArrayList<String> _DialogElements = new ArrayList<String>();

	/**
	 * Utility singleton used only to derive the "idenc" request parameter.
	 */
	DataUtils _DataUtils;

	/**
	 * _DialogReturnTo holds the view id of the edit text the dialog writes to; _ScreenHeight is
	 * cached by listToBig and then read by showCustomDialog.
	 */
	private int _DialogReturnTo, _ScreenHeight;
	/**
	 * Position of the row picked in the open dialog, or -1 for none; the adapter uses it to keep
	 * that row highlighted and the Done button resets it.
	 */
	private int _DialogSelectedElement = -1;

	// for creating params in service call

	String _ParentCountryString, _CitizenshipString, _RaceString,
			_EducationString, _OccupationString, _IncomeLevelString,
			_WillingToRelocateString, _ReligiousString, _ReligionString,
			_SectString, _StarSignString, _MaritalStatusString,
			_HaveChildrenString, _VegetarianString, _DrinkSmokeString,
			_LookingForString;

	// These strings are used only in some build variants
	String _SalaahString, _HalalString, _RevertString, _BeardString,
			_HijabString, _TurbanString;

	/**
	 * Request parameters, kept across saves; keys are overwritten on each save, which is why the
	 * income key has to be removed explicitly when it should not be sent.
	 */
	HashMap<String, String> _Parameters = new HashMap<String, String>();

	public FragmentEditAbout() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The third argument is false so the inflater returns the layout without attaching it; the
		// fragment manager attaches the returned view.
		View rootView = inflater.inflate(R.layout.fragment_edit_about,
				container, false);

		// get user models per user
		_UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();

		// Fetched here because updateServerInformation needs it to encode the user id.
		_DataUtils = DataUtils.getInstance();

		// get edit texts
		_ParentCountryEditText = (EditText) rootView
				.findViewById(R.id.editAncestralEditText);
		_CitizenshipEditText = (EditText) rootView
				.findViewById(R.id.editCitizenshipEditText);
		_RaceEditText = (EditText) rootView
				.findViewById(R.id.editRaceEditText);
		_EducationEditText = (EditText) rootView
				.findViewById(R.id.editEducationEditText);
		_OccupationEditText = (EditText) rootView
				.findViewById(R.id.editOccupationEditText);
		_IncomeLevelEditText = (EditText) rootView
				.findViewById(R.id.editIncomeLevelEditText);
		_WillingToRelocateEditText = (EditText) rootView
				.findViewById(R.id.editRelocateEditText);
		_ReligiousEditText = (EditText) rootView
				.findViewById(R.id.editReligiousEdiText);
		_ReligionEditText = (EditText) rootView
				.findViewById(R.id.editReligionEditText);
		_SectEditText = (EditText) rootView
				.findViewById(R.id.editSectEditText);
		_StarSignEditText = (EditText) rootView
				.findViewById(R.id.editStarSignEditText);
		_MaritalStatusEditText = (EditText) rootView
				.findViewById(R.id.editMaritalStatusEditText);
		_HaveChildrenEditText = (EditText) rootView
				.findViewById(R.id.editHaveChildrenEditText);
		_VegetarianEditText = (EditText) rootView
				.findViewById(R.id.editVegetarianEditText);
		_DrinkSmokeEditText = (EditText) rootView
				.findViewById(R.id.editDrinkSmokeEditText);
		_LookingForEditText = (EditText) rootView
				.findViewById(R.id.editLookingForEditText);

		// Turban field only in variant "2" and only for male users
		if ("0".equals("2")) {
			// Show only if sex is male
			if (_UserModel.getProfile().getSex().equals("Male")) {
				// Turban row stays visible and is bound only for a male profile in this variant;
				// any other case hides the row and leaves _TurbanEditText null.
				_TurbanEditText = (EditText) rootView
						.findViewById(R.id.turbanEditText);
			} else {
				// Hidden for non-male profiles, and _TurbanEditText is left null.
				rootView.findViewById(R.id.turbanEditAboutLinearLayout)
						.setVisibility(View.GONE);
			}
		} else {
			// Outside this variant the turban row is hidden and the field stays null, so later
			// code must use the same variant test before touching it.
			rootView.findViewById(R.id.turbanEditAboutLinearLayout)
					.setVisibility(View.GONE);

		}

		// Salaah, halal, revert and either beard or hijab only in variant "1"
		if ("0".equals("1")) {
			// In this variant salaah, halal and revert are always bound, and exactly one of beard
			// or hijab is bound depending on sex.
			_SalaahEditText = (EditText) rootView
					.findViewById(R.id.salaahEditText);
			_HalalEditText = (EditText) rootView.findViewById(R.id.halalEditText);
			_RevertEditText = (EditText) rootView
					.findViewById(R.id.revertEditText);

			// beard for male users, hijab otherwise
			if (_UserModel.getProfile().getSex().equals("Male")) {
				// Male profile: beard is bound and the hijab row hidden, so _HijabEditText stays
				// null.
				_BeardEditText = (EditText) rootView
						.findViewById(R.id.beardEditText);
				rootView.findViewById(R.id.hijabEditAboutLinearLayout)
						.setVisibility(View.GONE);
			} else {
				_HijabEditText = (EditText) rootView
						.findViewById(R.id.hijabEditText);
				rootView.findViewById(R.id.beardEditAboutLinearLayout)
						.setVisibility(View.GONE);
			}
		} else {
			// Outside the variant all five optional rows are hidden and none of their edit texts
			// are bound.
			rootView.findViewById(R.id.salaahEditAboutLinearLayout).setVisibility(
					View.GONE);
			rootView.findViewById(R.id.halalEditAboutLinearLayout).setVisibility(View.GONE);
			rootView.findViewById(R.id.revertEditAboutLinearLayout).setVisibility(
					View.GONE);
			rootView.findViewById(R.id.beardEditAboutLinearLayout).setVisibility(View.GONE);
			rootView.findViewById(R.id.hijabEditAboutLinearLayout).setVisibility(View.GONE);
		}

		// Populate all strings with corresponding values
		populateStrings();
		
		// Put values in the edit texts
		initializeEditTexts();

		// set on click listeners
		setOnClick();

		// The Save button lives in the activity's action bar rather than in this layout, so each
		// new view replaces its text and click listener with this fragment's.
		TextView save = (TextView) getActivity().findViewById(
				R.id.actionBarRightButton);
		save.setText(getResources().getString(R.string.save));
		save.setOnClickListener(saveListener);

		// Strings must be populated before initializeEditTexts, and both must run after the views
		// are bound, or setText would be called on null fields or with null values.
		return rootView;
	}

	/**
	 * Copies the string fields into the edit texts; optional fields are set only under the same
	 * variant and sex tests that bound them in onCreateView, since the others are null.
	 */
	private void initializeEditTexts() {
		_ParentCountryEditText.setText(_ParentCountryString);
		_CitizenshipEditText.setText(_CitizenshipString);
		_RaceEditText.setText(_RaceString);
		_EducationEditText.setText(_EducationString);
		_OccupationEditText.setText(_OccupationString);
		_IncomeLevelEditText.setText(_IncomeLevelString);
		_WillingToRelocateEditText.setText(_WillingToRelocateString);
		_ReligiousEditText.setText(_ReligiousString);
		_ReligionEditText.setText(_ReligionString);
		_SectEditText.setText(_SectString);
		_StarSignEditText.setText(_StarSignString);
		_MaritalStatusEditText.setText(_MaritalStatusString);
		_HaveChildrenEditText.setText(_HaveChildrenString);
		_VegetarianEditText.setText(_VegetarianString);
		_DrinkSmokeEditText.setText(_DrinkSmokeString);
		_LookingForEditText.setText(_LookingForString);

		// Beard and hijab are mutually exclusive, mirroring which one onCreateView looked up.
		if ("0".equals("1")) {
			_SalaahEditText.setText(_SalaahString);
			_HalalEditText.setText(_HalalString);
			_RevertEditText.setText(_RevertString);
			if (_UserModel.getProfile().getSex().equals("Male")) {
				_BeardEditText.setText(_BeardString);
			} else {
				_HijabEditText.setText(_HijabString);
			}
		} else if ("0".equals("2")
				&& _UserModel.getProfile().getSex().equals("Male")) {
			_TurbanEditText.setText(_TurbanString);
		}

	}

	/**
	 * Attaches a picker listener to each bound field; the optional ones use the same conditions as
	 * onCreateView so no listener is set on a null edit text.
	 */
	private void setOnClick() {
		_ParentCountryEditText.setOnClickListener(parentCountryListener);
		_CitizenshipEditText.setOnClickListener(citizenshipListener);
		_RaceEditText.setOnClickListener(raceListener);
		_EducationEditText.setOnClickListener(educationListener);
		_OccupationEditText.setOnClickListener(occupationListener);
		_IncomeLevelEditText.setOnClickListener(incomeLevelListener);
		_WillingToRelocateEditText.setOnClickListener(willingToRelocateListener);
		_ReligiousEditText.setOnClickListener(religiousListener);
		_ReligionEditText.setOnClickListener(religionListener);
		_SectEditText.setOnClickListener(sectListener);
		_StarSignEditText.setOnClickListener(starSignListener);
		_MaritalStatusEditText.setOnClickListener(maritalStatusListener);
		_HaveChildrenEditText.setOnClickListener(haveChildrenListener);
		_VegetarianEditText.setOnClickListener(vegetarianListener);
		_DrinkSmokeEditText.setOnClickListener(drinkSmokeListener);
		_LookingForEditText.setOnClickListener(lookingForListener);

		// variant specific fields
		if ("0".equals("1")) {
			// Each optional field opens a dialog from a raw list; all except salaah share the
			// yes/no list.
			_SalaahEditText.setOnClickListener(salahListener);
			_HalalEditText.setOnClickListener(halalListener);
			_RevertEditText.setOnClickListener(revertListener);
			if (_UserModel.getProfile().getSex().equals("Male")) {
				_BeardEditText.setOnClickListener(beardListener);
			} else {
				_HijabEditText.setOnClickListener(hijabListener);
			}
		} else if ("0".equals("2")
				&& _UserModel.getProfile().getSex().equals("Male")) {
			_TurbanEditText.setOnClickListener(turbanListener);
		}
	}

	/**
	 * Every picker listener follows the same order: load the list, record which edit text receives
	 * the choice, then open the dialog with a title.
	 */
	private View.OnClickListener salahListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Loading comes first because showCustomDialog sizes the dialog and builds its adapter
			// from _DialogElements.
			populateWithElements(R.raw.salaah);
			_DialogReturnTo = R.id.salaahEditText;
			showCustomDialog((String) getResources().getText(R.string.salaah));
		}
	};

	private View.OnClickListener halalListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.yesno);
			_DialogReturnTo = R.id.halalEditText;
			showCustomDialog((String) getResources().getText(R.string.halal));
		}
	};

	private View.OnClickListener revertListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.yesno);
			_DialogReturnTo = R.id.revertEditText;
			showCustomDialog((String) getResources().getText(R.string.revert));
		}
	};

	private View.OnClickListener beardListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.yesno);
			_DialogReturnTo = R.id.beardEditText;
			showCustomDialog((String) getResources().getText(R.string.beard));
		}
	};

	private View.OnClickListener hijabListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.yesno);
			_DialogReturnTo = R.id.hijabEditText;
			showCustomDialog((String) getResources().getText(R.string.hijab));
		}
	};

	private View.OnClickListener turbanListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.yesno);
			_DialogReturnTo = R.id.turbanEditText;
			showCustomDialog((String) getResources().getText(R.string.turban));
		}
	};

	/**
	 * The ancestral picker uses the countries list; its result is later sent as "ancestral" and
	 * stored back as spare1.
	 */
	private View.OnClickListener parentCountryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.countries);
			_DialogReturnTo = R.id.editAncestralEditText;
			showCustomDialog((String) getResources().getText(R.string.ancestral));
		}
	};

	/**
	 * Citizenship has its own raw list distinct from the countries list used for ancestral.
	 */
	private View.OnClickListener citizenshipListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.citizenship);
			_DialogReturnTo = R.id.editCitizenshipEditText;
			showCustomDialog((String) getResources().getText(
					R.string.citizenship));
		}
	};

	private View.OnClickListener raceListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.race);
			_DialogReturnTo = R.id.editRaceEditText;
			showCustomDialog((String) getResources().getText(R.string.race));
		}
	};

	private View.OnClickListener educationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.education);
			_DialogReturnTo = R.id.editEducationEditText;
			showCustomDialog((String) getResources()
					.getText(R.string.education));
		}
	};

	private View.OnClickListener occupationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.joblist);
			_DialogReturnTo = R.id.editOccupationEditText;
			showCustomDialog((String) getResources().getText(
					R.string.occupation));
		}
	};

	private View.OnClickListener incomeLevelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.income);
			_DialogReturnTo = R.id.editIncomeLevelEditText;
			showCustomDialog((String) getResources().getText(
					R.string.income_level));
		}
	};

	private View.OnClickListener willingToRelocateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.relocation);
			_DialogReturnTo = R.id.editRelocateEditText;
			showCustomDialog((String) getResources().getText(R.string.relocate));
		}
	};

	private View.OnClickListener religiousListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.religious);
			_DialogReturnTo = R.id.editReligiousEdiText;
			showCustomDialog((String) getResources().getText(
					R.string.religious));
		}
	};

	private View.OnClickListener religionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.religion);
			_DialogReturnTo = R.id.editReligionEditText;
			showCustomDialog((String) getResources()
					.getText(R.string.religion));
		}
	};

	/**
	 * Sect choices depend on the religion currently shown in the religion edit text rather than
	 * the saved value, so changing religion first changes which sect list appears.
	 */
	private View.OnClickListener sectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the live text, and also overwrites _ReligionString; updateServerInformation
			// reads it again anyway before saving.
			_ReligionString = _ReligionEditText.getText().toString();
			// Each recognised religion maps to its own raw sect list; the "any" religion maps to a
			// general sect list.
			if (_ReligionString.equals(getResources().getText(R.string.christian))) {

				populateWithElements(R.raw.christian);
				_DialogReturnTo = R.id.editSectEditText;
				showCustomDialog((String) getResources()
						.getText(R.string.sect));
			} else if (_ReligionString.equals(getResources().getText(R.string.hindu))) {
				
				populateWithElements(R.raw.hindu);
				_DialogReturnTo = R.id.editSectEditText;
				showCustomDialog((String) getResources()
						.getText(R.string.sect));
			} else if (_ReligionString.equals(getResources().getText(R.string.jain))) {
				
				populateWithElements(R.raw.jain);
				_DialogReturnTo = R.id.editSectEditText;
				showCustomDialog((String) getResources()
						.getText(R.string.sect));
			} else if (_ReligionString.equals(getResources().getText(R.string.sikh))) {

				populateWithElements(R.raw.sikh);
				_DialogReturnTo = R.id.editSectEditText;
				showCustomDialog((String) getResources()
						.getText(R.string.sect));
			} else if (_ReligionString.equals(getResources().getText(R.string.muslim))) {
				
				populateWithElements(R.raw.islam);
				_DialogReturnTo = R.id.editSectEditText;
				showCustomDialog((String) getResources()
						.getText(R.string.sect));
			} else if (_ReligionString.equals(getResources().getText(R.string.any))) {
				
				populateWithElements(R.raw.sect);
				_DialogReturnTo = R.id.editSectEditText;
				showCustomDialog((String) getResources()
						.getText(R.string.sect));
			} else {
				
				// no list for this religion: let the user type the sect
				_SectEditText.setEnabled(true);
				// For a religion without a list, the sect field is made editable so the user types
				// the sect; this state persists for the life of the view.
				_SectEditText.setFocusable(true);
				_SectEditText.setFocusableInTouchMode(true);
				_SectEditText.setClickable(true);
				_SectEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				
			}
		}
	};

	private View.OnClickListener starSignListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.starsign);
			_DialogReturnTo = R.id.editStarSignEditText;
			showCustomDialog((String) getResources()
					.getText(R.string.star_sign));
		}
	};

	private View.OnClickListener maritalStatusListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.maritalstatus);
			_DialogReturnTo = R.id.editMaritalStatusEditText;
			showCustomDialog((String) getResources().getText(
					R.string.marital_status));
		}
	};

	private View.OnClickListener haveChildrenListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.yesno);
			_DialogReturnTo = R.id.editHaveChildrenEditText;
			showCustomDialog((String) getResources().getText(
					R.string.have_children));
		}
	};

	private View.OnClickListener vegetarianListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.yesno);
			_DialogReturnTo = R.id.editVegetarianEditText;
			showCustomDialog((String) getResources().getText(
					R.string.vegetarian));
		}
	};

	private View.OnClickListener drinkSmokeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.drinksmoke);
			_DialogReturnTo = R.id.editDrinkSmokeEditText;
			showCustomDialog((String) getResources().getText(
					R.string.drink_smoke));
		}
	};

	private View.OnClickListener lookingForListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.fdrm);
			_DialogReturnTo = R.id.editLookingForEditText;
			showCustomDialog((String) getResources().getText(
					R.string.looking_for));
		}
	};

	/**
	 * Save only triggers the request; the model is updated later in onSuccess, not here.
	 */
	private View.OnClickListener saveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			updateServerInformation();
		}
	};

	/**
	 * Builds the display strings from the user model; a few fields prefer an alternative stored
	 * value when it is present and non-empty.
	 */
	private void populateStrings() {

		// A non-empty spare1 wins over ancestral; onSuccess stores the edited ancestral value into
		// spare1, so later edits read back what was saved.
		if (_UserModel.getAbout().getSpare1() != null
				&& !_UserModel.getAbout().getSpare1().equals("")) {
			_ParentCountryString = _UserModel.getAbout().getSpare1();
		} else {
			_ParentCountryString = _UserModel.getAbout().getAncestral();
		}

		_CitizenshipString = _UserModel.getAbout().getCitizenship();
		_RaceString = _UserModel.getAbout().getRace();
		_EducationString = _UserModel.getAbout().getEducation();

		// Same pattern: spare2 holds the saved occupation and is preferred over occupation.
		if (_UserModel.getAbout().getSpare2() != null
				&& !_UserModel.getAbout().getSpare2().equals("")) {
			_OccupationString = _UserModel.getAbout().getSpare2();
		} else {
			_OccupationString = _UserModel.getAbout().getOccupation();
		}

		_IncomeLevelString = _UserModel.getAbout().getIncome();
		_WillingToRelocateString = _UserModel.getAbout().getRelocation();
		_ReligiousString = _UserModel.getAbout().getReligious();
		_ReligionString = _UserModel.getAbout().getReligion();

		// Cast is preferred over sect, matching onSuccess, which saves the sect into cast.
		if (_UserModel.getAbout().getCast() != null
				&& !_UserModel.getAbout().getCast().equals("")) {

			_SectString = _UserModel.getAbout().getCast();
		} else {
			_SectString = _UserModel.getAbout().getSect();
		}

		_StarSignString = _UserModel.getAbout().getStarSign();
		_MaritalStatusString = _UserModel.getAbout().getMarital();
		_HaveChildrenString = _UserModel.getAbout().getKids();
		_VegetarianString = _UserModel.getAbout().getVegan();
		_DrinkSmokeString = _UserModel.getAbout().getDrinkSmoke();

		// The stored looking-for value may be a one-letter code or the full word; both map to the
		// word, e.g. "m" or "marriage" become "marriage".
		String findLooking = _UserModel.getAbout().getLooking();
		// A non-null value matching none of the four cases leaves _LookingForString unchanged; a
		// null value becomes "any".
		if (findLooking != null) {
			if (findLooking.equals("r") || findLooking.equals("relationship")) {
				_LookingForString = "relationship";
			} else if (findLooking.equals("d")
					|| findLooking.equals("dating")) {
				_LookingForString = "dating";
			} else if (findLooking.equals("f")
					|| findLooking.equals("friendship")) {
				_LookingForString = "friendship";
			} else if (findLooking.equals("m")
					|| findLooking.equals("marriage")) {
				_LookingForString = "marriage";
			}
		} else {
			_LookingForString = "any";
		}

		// Optional strings are read only under the same conditions used to bind their edit texts.
		if ("0".equals("1")) {

			_SalaahString = _UserModel.getAbout().getSalaah();
			_HalalString = _UserModel.getAbout().getHalal();
			_RevertString = _UserModel.getAbout().getRevert();
			
			if (_UserModel.getProfile().getSex().equals("Male")) {
				_BeardString = _UserModel.getAbout().getBeard();
			} else {
				_HijabString = _UserModel.getAbout().getHijab();
			}
			
		} else if ("0".equals("2")
				&& _UserModel.getProfile().getSex().equals("Male")) {
			_TurbanString = _UserModel.getAbout().getTurban();
		}
	}

	/**
	 * Reads every edit text into its string field, fills _Parameters and sends the request; the
	 * string fields are left holding the sent values for onSuccess to store.
	 */
	private void updateServerInformation() {

		// Values are taken from the edit texts, not from the model, so whatever a dialog or typed
		// sect put there is what gets sent.
		_ParentCountryString = _ParentCountryEditText.getText().toString();
		_CitizenshipString = _CitizenshipEditText.getText().toString();
		_RaceString = _RaceEditText.getText().toString();
		_EducationString = _EducationEditText.getText().toString();
		_OccupationString = _OccupationEditText.getText().toString();
		_IncomeLevelString = _IncomeLevelEditText.getText().toString();
		_WillingToRelocateString = _WillingToRelocateEditText.getText()
				.toString();
		_ReligiousString = _ReligiousEditText.getText().toString();
		_ReligionString = _ReligionEditText.getText().toString();
		_SectString = _SectEditText.getText().toString();
		_StarSignString = _StarSignEditText.getText().toString();
		_MaritalStatusString = _MaritalStatusEditText.getText().toString();
		_HaveChildrenString = _HaveChildrenEditText.getText().toString();
		_VegetarianString = _VegetarianEditText.getText().toString();
		_DrinkSmokeString = _DrinkSmokeEditText.getText().toString();
		_LookingForString = _LookingForEditText.getText().toString();

		// Optional parameters are added only in the variant where their edit texts exist.
		if ("0".equals("1")) {

			_SalaahString = _SalaahEditText.getText().toString();
			_HalalString = _HalalEditText.getText().toString();
			_RevertString = _RevertEditText.getText().toString();

			_Parameters.put("salaah", _SalaahString);
            _Parameters.put("halal", _HalalString);
            _Parameters.put("revert", _RevertString);

			if (_UserModel.getProfile().getSex().equals("Male")) {
				_BeardString = _BeardEditText.getText().toString();
                _Parameters.put("beard", _BeardString);
			} else {
				_HijabString = _HijabEditText.getText().toString();
                _Parameters.put("beard", _HijabString);
			}
		} else if ("0".equals("2")
				&& _UserModel.getProfile().getSex().equals("Male")) {
			_TurbanString = _TurbanEditText.getText().toString();
            _Parameters.put("beard", _TurbanString);
		}

		// The user id is put first because the next line reads it back from the map to encode it.
		_Parameters.put("id", _UserModel.getProfile().getId());
		_Parameters.put("idenc", _DataUtils.encodeId(_Parameters.get("id")));
        _Parameters.put("ancestral", _ParentCountryString);
        _Parameters.put("race", _RaceString);
        _Parameters.put("citizenship", _CitizenshipString);
        _Parameters.put("education", _EducationString);
        _Parameters.put("occupation", _OccupationString);

		// An "Undisclosed" income is not sent; because the map persists between saves, the key
		// must be removed or an earlier value would be resent.
		if (!_IncomeLevelString.equals("Undisclosed")) {
            _Parameters.put("income", _IncomeLevelString);
		} else {
			_Parameters.remove("income");
		}

        _Parameters.put("relocate", _WillingToRelocateString);
        _Parameters.put("sect", _SectString);
        _Parameters.put("religious", _ReligiousString);
        _Parameters.put("religion", _ReligionString);
        _Parameters.put("starsign", _StarSignString);
        _Parameters.put("marital", _MaritalStatusString);
        _Parameters.put("children", _HaveChildrenString);
        _Parameters.put("vegetarian", _VegetarianString);
        _Parameters.put("drinksmoke", _DrinkSmokeString);
        _Parameters.put("looking", _LookingForString);

		// A new HttpClass is created per save and given this fragment as listener, so the result
		// arrives in onSuccess or onError below.
		HttpClass httpRequest = new HttpClass(getActivity());
		httpRequest.setOnHttpCallEventsListener(this);
		// The request name is fixed; all fields travel in the parameter map.
		httpRequest.sendRequest("editaboutm", _Parameters);
	}

	/**
	 * Replaces _DialogElements with the lines of a raw text resource, one entry per line, in file
	 * order.
	 */
	public void populateWithElements(int resource) {
		// Cleared first so a list from a previous dialog never mixes with the new one, even if
		// reading fails.
		_DialogElements.clear();
		try {
			InputStream instream = getResources().openRawResource(resource);
			if (instream != null) {
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				// The first line is read before the loop, so each pass adds the current line and
				// then reads the next, stopping when readLine returns null at end of stream.
				String line = buffreader.readLine();
				do {
					_DialogElements.add(line);
					line = buffreader.readLine();
				} while (line != null);
				instream.close();
			}
		} catch (Exception ex) {
			// Any read failure is only printed; the list keeps whatever lines were added before
			// it.
			ex.printStackTrace();
		}
	}

	/**
	 * Opens a non-cancellable list dialog over _DialogElements; tapping an entry writes it into
	 * the edit text with id _DialogReturnTo at once, and Done only closes the dialog.
	 */
	private void showCustomDialog(String title) {

		final Dialog dialog;

		dialog = new Dialog(getActivity());
		// The title feature has to be requested before setContentView, and the transparent
		// background lets the custom layout define the dialog's look.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_create);

		LinearLayout linearLayoutData = (LinearLayout) dialog
				.findViewById(R.id.relativeLayoutData);
		// listToBig also caches _ScreenHeight, which the next lines depend on, so it must run
		// before the height is used.
		if (listToBig()) {

			// Takes the first three characters of the dimension string and parses them as an
			// integer, then limits the data area to the screen height minus that amount.
			int reduce = Integer.parseInt(getResources().getString(
					R.dimen.reduce_value_for_fullscreen_in_dialog).substring(0,
					3));
			// MATCH_PARENT width with a fixed height; the list scrolls inside this height.
			linearLayoutData.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, _ScreenHeight - reduce));

		}

		// The item listener, adapter and title are all configured before show is called at the
		// end.
		ListView listView = (ListView) dialog.findViewById(R.id.dialogData);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long l) {

				// Stored so the adapter can re-highlight this row when rows are rebuilt during
				// scrolling.
				_DialogSelectedElement = position;
				int color = getResources().getColor(R.color.list_color);
				int pressed_color = getResources().getColor(
						R.color.pressed_list_color);
				// Only the visible children are reset, then the tapped row is highlighted, so
				// exactly one visible row carries the pressed colour.
				for (int i = 0; i < parent.getChildCount(); i++) {
					parent.getChildAt(i).setBackgroundColor(color);
				}

				v.setBackgroundColor(pressed_color);

				// Looked up through the activity, so the fragment's view must be attached; the
				// choice is written immediately, which means closing the dialog never undoes it.
				EditText selectedText = (EditText) getActivity().findViewById(
						_DialogReturnTo);
				selectedText.setText(_DialogElements.get(position));

			}

		});

		// Done is the only way out, since both outside touch and back are disabled below.
		Button dialogButton = (Button) dialog
				.findViewById(R.id.buttonDialogDone);
		// Prevents dismissal without Done, so _DialogSelectedElement is always reset before the
		// next dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset so the next dialog, which reuses the same adapter logic, starts with no
				// highlighted row.
				_DialogSelectedElement = -1;
				dialog.dismiss();
			}
		});

		// A fresh adapter per dialog reads the shared list directly, so the list must not be
		// refilled while this dialog is open.
		CustomDialogAdapter listAdapter = new CustomDialogAdapter();
		listView.setAdapter(listAdapter);

		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
		dialogTitle.setText(title);

		if (title == getResources().getText(R.string.accept_terms)) {
			Button termsButton = (Button) dialog
					.findViewById(R.id.buttonDialogTermsAndConditions);
			termsButton.setVisibility(Button.VISIBLE);
			termsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ActivityTermsAndConditions.class);
					startActivity(intent);
				}
			});
		}

		// Shown last, after content, listeners and adapter are in place.
		dialog.show();
	}

	// check if list size is to big for the screen size
	private boolean listToBig() {
		// Reads the default display height in pixels and stores it in _ScreenHeight for
		// showCustomDialog.
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// getHeight on Display is the older API; the value is cached in a field rather than
		// returned.
		_ScreenHeight = wm.getDefaultDisplay().getHeight();

		int reduce = Integer.parseInt(getResources().getString(
				R.dimen.reduce_value_for_fullscreen_in_dialog).substring(0, 3));
		// Estimates list height as 70 per element plus the reduce value; for example 20 elements
		// with a reduce of 100 gives 1500, which is larger than a 1280 height, so the dialog is
		// shrunk.
		int calculatingListSize = _DialogElements.size() * 70 + reduce;
		return calculatingListSize > _ScreenHeight;
	}

	/**
	 * Adapter that renders _DialogElements as one text row per entry.
	 */
	private class CustomDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against a null list, returning zero rows; the field is initialised at
			// construction.
			return _DialogElements == null ? 0 : _DialogElements.size();
		}

		@Override
		public Object getItem(int position) {
			return _DialogElements == null ? null : _DialogElements
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row is inflated for every call and convertView is not reused, so each row is
			// built from scratch.
			View view = View.inflate(getActivity(),
					R.layout.list_dialog_create, null);

			holder = new ViewHolder();
			holder.dialogElement = (TextView) view
					.findViewById(R.id.dialogElement);

			String element = _DialogElements.get(position);

			holder.dialogElement.setTag(Integer.valueOf(position));
			holder.dialogElement.setText(element);

			// Only the selected row gets the pressed colour here; other rows keep the layout's
			// default background.
			if (_DialogSelectedElement == position) {
				holder.dialogElement.setBackgroundColor(getResources()
						.getColor(R.color.pressed_list_color));
			}

			return view;
		}

	}

	/**
	 * Holds the row's text view; getView creates one per row.
	 */
	static class ViewHolder {
		TextView dialogElement;
	}

	/**
	 * Runs after the server accepts the edit; copies the sent strings into the user model using
	 * the same field mapping populateStrings reads from, then shows a success dialog and leaves
	 * the screen.
	 */
	@Override
	public void onSuccess(String result) {
		Log.i("Log", "" + result);
		// if we are succesful, change user's information
		_UserModel.getAbout().setSpare1(_ParentCountryString);
		// Ancestral and occupation were written to spare1 and spare2 just above and below, and
		// sect goes to cast, matching the preferences in populateStrings.
		_UserModel.getAbout().setCitizenship(_CitizenshipString);
		_UserModel.getAbout().setRace(_RaceString);
		_UserModel.getAbout().setEducation(_EducationString);
		_UserModel.getAbout().setSpare2(_OccupationString);
		_UserModel.getAbout().setIncome(_IncomeLevelString);
		_UserModel.getAbout().setRelocation(_WillingToRelocateString);
		_UserModel.getAbout().setReligious(_ReligiousString);
		_UserModel.getAbout().setReligion(_ReligionString);
		_UserModel.getAbout().setCast(_SectString);
		_UserModel.getAbout().setStarSign(_StarSignString);
		_UserModel.getAbout().setMarital(_MaritalStatusString);
		_UserModel.getAbout().setKids(_HaveChildrenString);
		_UserModel.getAbout().setVegan(_VegetarianString);
		_UserModel.getAbout().setDrinkSmoke(_DrinkSmokeString);
		_UserModel.getAbout().setLooking(_LookingForString);

		if ("0".equals("1")) {
			_UserModel.getAbout().setSalaah(_SalaahString);
			_UserModel.getAbout().setHalal(_HalalString);
			_UserModel.getAbout().setRevert(_RevertString);

			if (_UserModel.getProfile().getSex().equals("Male")) {
				_UserModel.getAbout().setBeard(_BeardString);
			} else {
				_UserModel.getAbout().setHijab(_HijabString);
			}
		} else if ("0".equals("2")
				&& _UserModel.getProfile().getSex().equals("Male")) {
			_UserModel.getAbout().setTurban(_TurbanString);
		}

		// The success dialog is shown before leaving, with a dismiss button to close it.
		CustomWhiteDialog successDialog = new CustomWhiteDialog(getActivity(),
				getResources().getString(R.string.updating_edit_about),
				getResources().getString(R.string.success_exclamation));
		successDialog.setDismissButton();
		successDialog.show();
		// Navigates back to the previous screen right after the dialog is shown.
		getActivity().onBackPressed();

	}

	/**
	 * Any failure only shows a connectivity message; the model stays unchanged and the edit texts
	 * keep the user's input, so Save can be pressed again.
	 */
	@Override
	public void onError(String error) {
		CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(),
				getResources().getString(R.string.updating_edit_about),
				getResources().getString(R.string.connectivity_error));
		errorDialog.setDismissButton();
		errorDialog.show();
	}

}
