/*
 * Lets the user edit partner search criteria as a form of read-only text fields, each filled from
 * a pick list shown in a dialog, and saves the choices into the shared search-criteria object and
 * the current user model. When the view is built, the fields are filled from the search-criteria
 * singleton, and each row and field gets a listener that loads a raw text resource into a shared
 * element list, records which field is the target, and opens the dialog. Picking an item writes it
 * straight into the target field. Saving happens in updateInformation on every pause and when the
 * action-bar search button is tapped, and the search tap also switches to the search results
 * fragment. Height values pass through an XML key-to-string dictionary read from a raw resource.
 */
package cvu.development.kiss.UI.ActivityMain.Search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.SearchCriteriaObject;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Integers;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityTermsAndConditions.ActivityTermsAndConditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FragmentSearchSettings extends Fragment {

    private final static String LOG_TAG = "Sugar Daddy Dating" + FragmentSearchSettings.class.getName();
    /**
     * Inflated layout from onCreateView; every view lookup in this class goes through it, so it
     * must be set before initViews runs.
     */
    private View _RootView;
    private DataUtils _DataUtils;
    /**
     * Current user's model from the application; updateUserModelData writes the chosen partner
     * criteria into its partner and partner-extra parts, and the partner-sex checks read from it.
     */
    private UserModel _UserModel;

    /**
     * Main activity as held by the application, used to register this fragment's index and to
     * reach the shared action-bar title and right button.
     */
    private ActivityMain _ParentActivity;

    /**
     * Index of the list item last tapped in the open dialog, or -1 for none; the adapter
     * highlights the row at this index, and the Done button resets it.
     */
    private int mDialogSelectedElement = -1;
    /**
     * Field that receives the dialog's chosen item; each field listener sets it right before
     * showCustomDialog, so a tap on a list row writes into the field that opened the dialog.
     */
    private EditText _SelectedEditText;
    /**
     * Dialog most recently shown; the Done handler dismisses through this field, so it must point
     * at the dialog that owns that button.
     */
    private Dialog _Dialog;
    /**
     * Lines of the pick list shown in the dialog, shared by populateWithElements (which clears and
     * refills it), listToBig (which sizes from its count), the adapter and the item-click handler.
     */
    private ArrayList<String> mDialogElements = new ArrayList<String>();

    /**
     * Display height in pixels, stored by listToBig and then read by showCustomDialog, so
     * listToBig must run before the height is used.
     */
    private int mScreenHeight;


    /**
     * Tappable rows that wrap each field; setOnClick gives each row the same listener as its
     * field, so tapping anywhere on the row opens the same pick list.
     */
    private LinearLayout _CountryLinearLayout,
            _ParentCountryLinearLayout,
            _RaceLinearLayout,
            _ReligionLinearLayout,
            _MinAgeLinearLayout,
            _MaxAgeLinearLayout,
            _MinHeightLinearLayout,
            _MaxHeightLinearLayout,
            _SectLinearLayout,
            _LookingForLinearLayout,
            _DrinkSmokeLinearLayout,
            _VegetarianLinearLayout,
            _BodyTypeLinearLayout,
            _StarSignLinearLayout,
            _AppearanceLinearLayout,
            _EducationLinearLayout,
            _OccupationLinearLayout,
            _HaveKidsLinearLayout,
            _MaritalStatusLinearLayout,
            _ReligiousLinearLayout,
            _GenderLinearLayout,
            _CitizenshipLinearLayout,
            _CityLinearLayout;

    /**
     * Fields shown to the user; initializeEditTexts fills them from the stored criteria and
     * updateInformation and updatePartnerExtraSearch read them back.
     */
    private EditText _MinHeightEditText,
            _MaxHeightEditText,
            _CountryEditText,
            _ParentCountryEditText,
            _ReligionEditText,
            _RaceEditText,
            _AppearanceEditText,
            _EducationEditText,
            _MinAgeEditText,
            _MaxAgeEditText,
            _SectEditText,
            _LookingForEditText,
            _DrinkSmokeEditText,
            _VegetarianEditText,
            _BodyTypeEditText,
            _StarSignEditText,
            _OccupationEditText,
            _HaveKidsEditText,
            _MaritalStatusEditText,
            _ReligiousEditText,
            _GenderEditText,
            _CitizenshipEditText,
            _CityEditText,
            _SalaahEditText,
            _HalalEditText,
            _RevertEditText,
            _HijabEditText,
            _BeardEditText,
            _TurbanEditText;

    /**
     * Working copies of each criterion: populateStrings fills them from the search-criteria
     * object, and the update methods refill them from the fields before they are sent on.
     */
    private String _CountryString, _ParentCountryString, _RaceString, _ReligionString, _MinAgeString, _MaxAgeString,
            _MinHeightString, _MaxHeightString, _GenderString, _CitizenshipString, _CityString,
            _MaritalStatusString, _HaveKidsString, _EducationString, _OccupationString, _AppearanceString,
            _ReligiousString, _SectString, _StarSignString, _BodyTypeString, _VegetarianString, _DrinkSmokeString,
            _LookingForString, _SalaahString, _HalalString, _HijabString, _TurbanString, _BeardString,
            _RevertString;
    /**
     * Map of criteria handed to the search-criteria object; it lives as long as the fragment, so
     * each save overwrites the same keys rather than starting from an empty map.
     */
    private HashMap<String, String> _Parameters = new HashMap<>();
    /**
     * Criteria beyond the basic ones, built by updatePartnerExtraSearch and merged into
     * _Parameters with putAll, which overwrites any key present in both maps.
     */
    private HashMap<String, String> _ParametersForExtraPartner = new HashMap<>();

    /**
     * Shared criteria singleton, fetched in onCreateView; populateStrings reads from it and
     * updateInformation writes back to it.
     */
    private SearchCriteriaObject _SearchCriteriaObject;

    /**
     * True only between a tap on the action-bar search button and the save that follows; it makes
     * updateInformation also open the search results, and onResume clears it.
     */
    private boolean _SearchButtonPressed;

    /**
     * Sets the flag before saving so that this save, unlike the one run on pause, moves on to the
     * search fragment.
     */
    private View.OnClickListener searchOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            _SearchButtonPressed = true;
            updateInformation();
        }
    };

    /**
     * Field listeners share one pattern: load the list resource, pick the target field, then open
     * the dialog. The list must be loaded first because showCustomDialog sizes the dialog and
     * builds the adapter from mDialogElements at that moment.
     */
    private View.OnClickListener countryEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_countries);
            _SelectedEditText = _CountryEditText;
            showCustomDialog((String) getResources().getText(R.string.country));
        }
    };
    /**
     * Reuses the country list, so both country fields offer the same choices but write into
     * different fields.
     */
    private View.OnClickListener parentCountryEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_countries);
            _SelectedEditText = _ParentCountryEditText;
            showCustomDialog((String) getResources().getText(R.string.ancestral));
        }
    };
    /**
     * Race, religion and the later single-list fields follow the same three steps, each with its
     * own list resource and dialog title.
     */
    private View.OnClickListener raceEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_race);
            _SelectedEditText = _RaceEditText;
            showCustomDialog((String) getResources().getText(R.string.race));
        }
    };
    private View.OnClickListener religionEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_religion);
            _SelectedEditText = _ReligionEditText;
            showCustomDialog((String) getResources().getText(R.string.religion));
        }
    };
    /**
     * Minimum and maximum age pick from the same list; only the target field and the dialog title
     * differ.
     */
    private View.OnClickListener minAgeEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.age);
            _SelectedEditText = _MinAgeEditText;
            showCustomDialog((String) getResources().getText(R.string.min_age));
        }
    };
    private View.OnClickListener maxAgeEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.age);
            _SelectedEditText = _MaxAgeEditText;
            showCustomDialog((String) getResources().getText(R.string.max_age));
        }
    };
    /**
     * The height fields hold display text from the height list; updateInformation maps that text
     * through the height dictionary before it is saved.
     */
    private View.OnClickListener minHeightEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.height);
            _SelectedEditText = _MinHeightEditText;
            showCustomDialog((String) getResources().getText(R.string.min_height));
        }
    };
    private View.OnClickListener maxHeightEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.height);
            _SelectedEditText = _MaxHeightEditText;
            showCustomDialog((String) getResources().getText(R.string.max_height));
        }
    };
    /**
     * The gender field's text is what updatePartnerExtraSearch later sends under the psex key.
     */
    private View.OnClickListener _GenderEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_gender);
            _SelectedEditText = _GenderEditText;
            showCustomDialog((String) getResources().getText(R.string.gender));
        }
    };

    private View.OnClickListener _CitizenshipEditTextOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_citizenship);
            _SelectedEditText = _CitizenshipEditText;
            showCustomDialog((String) getResources().getText(R.string.citizenship));
        }
    };

    private View.OnClickListener _MaritalStatusEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_marital);
            _SelectedEditText = _MaritalStatusEditText;
            showCustomDialog((String) getResources().getText(R.string.marital_status));
        }
    };

    /**
     * Several yes/no questions share one list resource and differ only in target field and title.
     */
    private View.OnClickListener _HaveKidsEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_yesno);
            _SelectedEditText = _HaveKidsEditText;
            showCustomDialog((String) getResources().getText(R.string.should_partner_kids));
        }
    };

    private View.OnClickListener _EducationEditTextOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_education);
            _SelectedEditText = _EducationEditText;
            showCustomDialog((String) getResources().getText(R.string.education));
        }
    };

    /**
     * The occupation list is loaded in full each time; the dialog caps its height when the list is
     * taller than the screen.
     */
    private View.OnClickListener _OccupationEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_joblist);
            _SelectedEditText = _OccupationEditText;
            showCustomDialog((String) getResources().getText(R.string.occupation));
        }
    };

    private View.OnClickListener _AppearanceEditTextOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_appear);
            _SelectedEditText = _AppearanceEditText;
            showCustomDialog((String) getResources().getText(R.string.appearance));
        }
    };

    private View.OnClickListener _ReligiousEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_religious);
            _SelectedEditText = _ReligiousEditText;
            showCustomDialog((String) getResources().getText(R.string.should_partner_religious));
        }
    };

    private View.OnClickListener _StarSignEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_starsign);
            _SelectedEditText = _StarSignEditText;
            showCustomDialog((String) getResources().getText(R.string.star_sign));
        }
    };

    private View.OnClickListener _BodyTypeEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_build);
            _SelectedEditText = _BodyTypeEditText;
            showCustomDialog((String) getResources().getText(R.string.body_type));
        }
    };

    private View.OnClickListener _VegetarianEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_yesno);
            _SelectedEditText = _VegetarianEditText;
            showCustomDialog((String) getResources().getText(R.string.should_partner_vegetarian));
        }
    };

    private View.OnClickListener _DrinkSmokeEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.drinksmoke);
            _SelectedEditText = _DrinkSmokeEditText;
            showCustomDialog((String) getResources().getText(R.string.should_partner_drink));
        }
    };

    private View.OnClickListener _LookingForEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_fdrm);
            _SelectedEditText = _LookingForEditText;
            showCustomDialog((String) getResources().getText(R.string.looking_for));
        }
    };

    private View.OnClickListener _TurbanEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_yesno);
            _SelectedEditText = _TurbanEditText;
            showCustomDialog((String) getResources().getText(R.string.looking_for));
        }
    };

    private View.OnClickListener _SalaahEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_salaah);
            _SelectedEditText = _SalaahEditText;
            showCustomDialog((String) getResources().getText(R.string.salaah));
        }
    };

    private View.OnClickListener _HalalEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_yesno);
            _SelectedEditText = _HalalEditText;
            showCustomDialog((String) getResources().getText(R.string.halal));
        }
    };

    private View.OnClickListener _BeardEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_yesno);
            _SelectedEditText = _BeardEditText;
            showCustomDialog((String) getResources().getText(R.string.beard));
        }
    };

    private View.OnClickListener _HijabEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_yesno);
            _SelectedEditText = _HijabEditText;
            showCustomDialog((String) getResources().getText(R.string.hijab));
        }
    };

    private View.OnClickListener _RevertEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.sc_yesno);
            _SelectedEditText = _RevertEditText;
            showCustomDialog((String) getResources().getText(R.string.revert));
        }
    };

    /**
     * Chooses the sect list from the religion field's current text, compared with localized string
     * resources; for a religion with no list, the sect field becomes a plain text input so the
     * user can type a value. The religion text is also copied into _ReligionString here.
     */
    private View.OnClickListener _SectEditTextOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            _ReligionString = _ReligionEditText.getText().toString();
            if (_ReligionString.equals(getResources().getText(R.string.christian))) {
                populateWithElements(R.raw.christian);
                _SelectedEditText = _SectEditText;
                showCustomDialog((String) getResources().getText(R.string.sect));
            } else if (_ReligionString.equals(getResources().getText(R.string.hindu))) {
                populateWithElements(R.raw.hindu);
                _SelectedEditText = _SectEditText;
                showCustomDialog((String) getResources().getText(R.string.sect));
            } else if (_ReligionString.equals(getResources().getText(R.string.jain))) {
                populateWithElements(R.raw.jain);
                _SelectedEditText = _SectEditText;
                showCustomDialog((String) getResources().getText(R.string.sect));
            } else if (_ReligionString.equals(getResources().getText(R.string.sikh))) {
                populateWithElements(R.raw.sikh);
                _SelectedEditText = _SectEditText;
                showCustomDialog((String) getResources().getText(R.string.sect));
            } else if (_ReligionString.equals(getResources().getText(R.string.muslim))) {
                populateWithElements(R.raw.islam);
                _SelectedEditText = _SectEditText;
                showCustomDialog((String) getResources().getText(R.string.sect));
            } else if (_ReligionString.equals(getResources().getText(R.string.any))) {
                populateWithElements(R.raw.sc_allsect);
                _SelectedEditText = _SectEditText;
                showCustomDialog((String) getResources().getText(R.string.sect));
            } else {
                // From here on the field takes typed text; its click listener stays attached, so a
                // later tap after the religion changes can still open a list.
                _SectEditText.setEnabled(true);
                _SectEditText.setFocusable(true);
                _SectEditText.setFocusableInTouchMode(true);
                _SectEditText.setClickable(true);
                _SectEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }
    };

    /**
     * Chooses a region list from the country field's text; India, Canada, the USA and the UK have
     * lists, and any other country turns the city field into free text.
     */
    private View.OnClickListener _CityEditTextOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            _CountryString = _CountryEditText.getText().toString();
            if (_CountryString.equals(getResources().getText(R.string.india))) {
                populateWithElements(R.raw.sc_indstates);
                _SelectedEditText = _CityEditText;
                showCustomDialog((String) getResources().getText(R.string.city));
            } else if (_CountryString.equals(getResources().getText(R.string.canada))) {
                populateWithElements(R.raw.sc_canstates);
                _SelectedEditText = _CityEditText;
                showCustomDialog((String) getResources().getText(R.string.city));
            } else if (_CountryString.equals(getResources().getText(R.string.usa))) {
                populateWithElements(R.raw.usstates);
                _SelectedEditText = _CityEditText;
                showCustomDialog((String) getResources().getText(R.string.city));
            } else if (_CountryString.equals(getResources().getText(R.string.uk))) {
                populateWithElements(R.raw.sc_towns);
                _SelectedEditText = _CityEditText;
                showCustomDialog((String) getResources().getText(R.string.city));
            } else {
                // Same fallback as for sect: the field becomes editable plain text with
                // suggestions turned off.
                _CityEditText.setEnabled(true);
                _CityEditText.setFocusable(true);
                _CityEditText.setFocusableInTouchMode(true);
                _CityEditText.setClickable(true);
                _CityEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }
    };

    /**
     * Inflates the layout, registers this fragment's index with the main activity and takes the
     * criteria singleton; finding and filling the fields waits until onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        _RootView = inflater.inflate(R.layout.fragment_search_settings, container, false);
        _ParentActivity = BlowAKissApplication.getInstance().getMainActivity();

        _ParentActivity.setCurrentFragmentIndex(Integers.FRAGMENT_INDEX_SEARCH_SETTINGS);
        _SearchCriteriaObject = SearchCriteriaObject.getInstance();

        return _RootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetched here rather than in onCreateView; populateStrings, the save methods and the
        // partner-sex checks rely on it being set.
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();
        _DataUtils = DataUtils.getInstance();

        // Order matters: initViews finds the fields, populateStrings reads the stored criteria,
        // initializeEditTexts writes them into the fields, and setOnClick attaches listeners;
        // filling or wiring before initViews would hit null fields.
        initViews();
        populateStrings();
        initializeEditTexts();
        setOnClick();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears any flag left from an earlier visit so that a later pause only saves and does not
        // reopen the search.
        _SearchButtonPressed = false;

        ((ActivityMain) getActivity()).restoreActionBar();

        // Runs on every resume because updateInformation blanks and detaches the shared right
        // button when it opens the search.
        setupSearchTextViewOnActionBar();
    }

    /**
     * Puts the title and a Search button into the main activity's action bar; the button's
     * listener triggers a save that also opens the search results.
     */
    public void setupSearchTextViewOnActionBar() {
        TextView title = ((TextView) _ParentActivity.findViewById(R.id.title));
        title.setText("Search Settings");

        TextView searchTextView = (TextView) _ParentActivity.findViewById(R.id.mainActionBarRightButton);
        searchTextView.setText("Search");
        searchTextView.setOnClickListener(searchOnClickListener);
    }


    /**
     * Finds every row and field in the inflated layout and hides rows for criteria that are not
     * offered. It needs _RootView set and, for the partner-sex checks, _UserModel with a partner.
     */
    private void initViews() {

        _CountryLinearLayout = (LinearLayout) _RootView.findViewById(R.id.countrySearchSettingsLinearLayout);
        _ParentCountryLinearLayout = (LinearLayout) _RootView.findViewById(R.id.ancestralSearchSettingsLinearLayout);
        _RaceLinearLayout = (LinearLayout) _RootView.findViewById(R.id.raceSearchSettingsLinearLayout);
        _ReligionLinearLayout = (LinearLayout) _RootView.findViewById(R.id.religionSearchSettingsLinearLayout);
        _MinAgeLinearLayout = (LinearLayout) _RootView.findViewById(R.id.minAgeSearchSettingsLinearLayout);
        _MaxAgeLinearLayout = (LinearLayout) _RootView.findViewById(R.id.maxAgeSearchSettingsLinearLayout);
        _MinHeightLinearLayout = (LinearLayout) _RootView.findViewById(R.id.minHeightSearchSettingsLinearLayout);
        _MaxHeightLinearLayout = (LinearLayout) _RootView.findViewById(R.id.maxHeightSearchSetingsLinearLayout);
        _SectLinearLayout = (LinearLayout) _RootView.findViewById(R.id.sectSearchLinearLayout);
        _LookingForLinearLayout = (LinearLayout) _RootView.findViewById(R.id.lookingForLinearLayout);
        _DrinkSmokeLinearLayout = (LinearLayout) _RootView.findViewById(R.id.drinkSmokeLinearLayout);
        _VegetarianLinearLayout = (LinearLayout) _RootView.findViewById(R.id.vegetarianLinearLayout);
        _BodyTypeLinearLayout = (LinearLayout) _RootView.findViewById(R.id.bodyTypeLinearLayout);
        _StarSignLinearLayout = (LinearLayout) _RootView.findViewById(R.id.starSignLinearLayout);
        _ReligiousLinearLayout = (LinearLayout) _RootView.findViewById(R.id.religiousLinearLayout);
        _AppearanceLinearLayout = (LinearLayout) _RootView.findViewById(R.id.appearanceLinearLayout);
        _OccupationLinearLayout = (LinearLayout) _RootView.findViewById(R.id.occupationLinearLayout);
        _EducationLinearLayout = (LinearLayout) _RootView.findViewById(R.id.educationLinearLayout);
        _HaveKidsLinearLayout = (LinearLayout) _RootView.findViewById(R.id.kidsLinearLayout);
        _MaritalStatusLinearLayout = (LinearLayout) _RootView.findViewById(R.id.maritalLinearLayout);
        _GenderLinearLayout = (LinearLayout) _RootView.findViewById(R.id.genderLinearLayout);
        _CitizenshipLinearLayout = (LinearLayout) _RootView.findViewById(R.id.citizenshipLinearLayout);
        _CityLinearLayout = (LinearLayout) _RootView.findViewById(R.id.cityLinearLayoutSearch);

        // The constant comparisons keep the religion-specific fields switched off
        if (!"0".equals("1")) {
            _RootView.findViewById(R.id.salaahLinearLayout).setVisibility(View.GONE);
            _RootView.findViewById(R.id.halalLinearLayout).setVisibility(View.GONE);
            _RootView.findViewById(R.id.revertLinearLayout).setVisibility(View.GONE);
            _RootView.findViewById(R.id.hijabLinearLayout).setVisibility(View.GONE);
            _RootView.findViewById(R.id.beardLinearLayout).setVisibility(View.GONE);
        } else {
            if (_UserModel.getPartner().getPSex() != null && _UserModel.getPartner().getPSex().equals("Male")) {
                _RootView.findViewById(R.id.hijabLinearLayout).setVisibility(View.GONE);
            } else {
                _RootView.findViewById(R.id.beardLinearLayout).setVisibility(View.GONE);
            }
        }

        if (!"0".equals("2")) {
            _RootView.findViewById(R.id.turbanLinearLayout).setVisibility(View.GONE);
        } else if (_UserModel.getPartner().getPSex() != null && _UserModel.getPartner().getPSex().equals("Female")) {
            _RootView.findViewById(R.id.turbanLinearLayout).setVisibility(View.GONE);
        }


        // Fields are looked up by id; each id must exist in the layout, or the later setText and
        // setOnClickListener calls throw NullPointerException.
        _CountryEditText = (EditText) _RootView.findViewById(R.id.countrySearchSettingsEditText);
        _ParentCountryEditText = (EditText) _RootView.findViewById(R.id.ancestralSearchSettingsEditText);
        _RaceEditText = (EditText) _RootView.findViewById(R.id.raceSearchSettingsEditText);
        _ReligionEditText = (EditText) _RootView.findViewById(R.id.religionSearchSettingsEditText);
        _MinAgeEditText = (EditText) _RootView.findViewById(R.id.minAgeSearchSettingsEditText);
        _MaxAgeEditText = (EditText) _RootView.findViewById(R.id.maxAgeSearchSettingsEditText);
        _MinHeightEditText = (EditText) _RootView.findViewById(R.id.minHeightSearchSettingsEditText);
        _MaxHeightEditText = (EditText) _RootView.findViewById(R.id.maxHeightSearchSetingsEditText);
        _SectEditText = (EditText) _RootView.findViewById(R.id.sectSearchEditText);
        _LookingForEditText = (EditText) _RootView.findViewById(R.id.lookingForEditText);
        _DrinkSmokeEditText = (EditText) _RootView.findViewById(R.id.drinkSmokeEditText);
        _VegetarianEditText = (EditText) _RootView.findViewById(R.id.vegetarianEditText);
        _BodyTypeEditText = (EditText) _RootView.findViewById(R.id.bodyTypeEditText);
        _StarSignEditText = (EditText) _RootView.findViewById(R.id.starSignEditText);
        _ReligiousEditText = (EditText) _RootView.findViewById(R.id.religiousEditText);
        _AppearanceEditText = (EditText) _RootView.findViewById(R.id.appearanceEditText);
        _OccupationEditText = (EditText) _RootView.findViewById(R.id.occupationEditText);
        _EducationEditText = (EditText) _RootView.findViewById(R.id.educationEditText);
        _HaveKidsEditText = (EditText) _RootView.findViewById(R.id.kidsEditText);
        _MaritalStatusEditText = (EditText) _RootView.findViewById(R.id.maritalEditText);
        _GenderEditText = (EditText) _RootView.findViewById(R.id.genderEditText);
        _CitizenshipEditText = (EditText) _RootView.findViewById(R.id.citizenshipEditText);
        _CityEditText = (EditText) _RootView.findViewById(R.id.cityEditTextSearch);

        if ("0".equals("1")) {
            _SalaahEditText = (EditText) _RootView.findViewById(R.id.salaahEditText);
            _HalalEditText = (EditText) _RootView.findViewById(R.id.halalEditText);
            _RevertEditText = (EditText) _RootView.findViewById(R.id.revertEditText);

            if (_UserModel.getPartner().getPSex() != null && _UserModel.getPartner().getPSex().equals("Male")) {
                _BeardEditText = (EditText) _RootView.findViewById(R.id.beardEditText);
            } else {
                _HijabEditText = (EditText) _RootView.findViewById(R.id.hijabEditText);
            }
        }

        if ("0".equals("2") && _UserModel.getPartner().getPSex() != null
                && _UserModel.getPartner().getPSex().equals("Male")) {
            _TurbanEditText = (EditText) _RootView.findViewById(R.id.turbanEditText);
        }

        _GenderEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("0".equals("1")) {
                    if (s.toString().equals("Male")) {
                        if (_RootView.findViewById(R.id.beardLinearLayout).getVisibility() != View.VISIBLE) {
                            _RootView.findViewById(R.id.beardLinearLayout).setVisibility(View.VISIBLE);
                            _BeardEditText = (EditText) _RootView.findViewById(R.id.beardEditText);
                            _BeardEditText.setVisibility(View.VISIBLE);
                            _BeardEditText.setOnClickListener(_BeardEditTextOnCLickListener);
                            _RootView.findViewById(R.id.hijabLinearLayout).setVisibility(View.GONE);
                        }
                    } else if (s.toString().equals("Female")) {
                        _RootView.findViewById(R.id.hijabLinearLayout).setVisibility(View.VISIBLE);
                        _HijabEditText = (EditText) _RootView.findViewById(R.id.hijabEditText);
                        _HijabEditText.setVisibility(View.VISIBLE);
                        _HijabEditText.setOnClickListener(_HijabEditTextOnCLickListener);
                        _RootView.findViewById(R.id.beardLinearLayout).setVisibility(View.GONE);
                    } else {
                        _RootView.findViewById(R.id.beardLinearLayout).setVisibility(View.GONE);
                        _RootView.findViewById(R.id.hijabLinearLayout).setVisibility(View.GONE);
                    }
                } else if ("0".equals("2")) {
                    if (s.toString().equals("Male")) {
                        if (_RootView.findViewById(R.id.turbanLinearLayout).getVisibility() != View.VISIBLE) {
                            _RootView.findViewById(R.id.turbanLinearLayout).setVisibility(View.VISIBLE);
                            _TurbanEditText = (EditText) _RootView.findViewById(R.id.turbanEditText);
                            _TurbanEditText.setVisibility(View.VISIBLE);
                            _TurbanEditText.setOnClickListener(_TurbanEditTextOnCLickListener);
                        }
                    } else {
                        _RootView.findViewById(R.id.turbanLinearLayout).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Copies each stored criterion from the singleton into the working strings. Heights are not
     * copied directly: the stored value is looked up as a key in the height dictionary, so a value
     * missing from it shows as empty text and a parse failure gives null.
     */
    private void populateStrings() {
        _CountryString = _SearchCriteriaObject.get_CountryString();
        _ParentCountryString = _SearchCriteriaObject.get_ParentCountryString();
        _RaceString = _SearchCriteriaObject.get_RaceString();
        _ReligionString = _SearchCriteriaObject.get_ReligionString();
        _MinAgeString = _SearchCriteriaObject.get_MinAgeString();
        _MaxAgeString = _SearchCriteriaObject.get_MaxAgeString();
        _MinHeightString = dictionaryValue(R.raw.heightlist, _SearchCriteriaObject.get_MinHeightString());
        _MaxHeightString = dictionaryValue(R.raw.heightlist, _SearchCriteriaObject.get_MaxHeightString());
        _GenderString = _SearchCriteriaObject.get_GenderString();
        _CitizenshipString = _SearchCriteriaObject.get_CitizenshipString();
        _CityString = _SearchCriteriaObject.get_CityString();
        _MaritalStatusString = _SearchCriteriaObject.get_MaritalStatusString();
        _HaveKidsString = _SearchCriteriaObject.get_HaveKidsString();
        _EducationString = _SearchCriteriaObject.get_EducationString();
        _OccupationString = _SearchCriteriaObject.get_OccupationString();
        _AppearanceString = _SearchCriteriaObject.get_AppearanceString();
        _ReligiousString = _SearchCriteriaObject.get_ReligiousString();
        _SectString = _SearchCriteriaObject.get_SectString();
        _StarSignString = _SearchCriteriaObject.get_StarSignString();
        _BodyTypeString = _SearchCriteriaObject.get_BodyTypeString();
        _VegetarianString = _SearchCriteriaObject.get_VegetarianString();
        _DrinkSmokeString = _SearchCriteriaObject.get_DrinkSmokeString();
        _LookingForString = _SearchCriteriaObject.get_LookingForString();

        if ("0".equals("1")) {
            _SalaahString = _SearchCriteriaObject.get_SalaahString();
            _HalalString = _SearchCriteriaObject.get_HalalString();
            _RevertString = _SearchCriteriaObject.get_RevertString();

            if (_UserModel.getPartner().getPSex() != null && _UserModel.getPartner().getPSex().equals("Male")) {
                _BeardString = _SearchCriteriaObject.get_BeardString();
            } else {
                _HijabString = _SearchCriteriaObject.get_HijabString();
            }
        }

        if ("0".equals("2") && _UserModel.getPartner().getPSex() != null
                && _UserModel.getPartner().getPSex().equals("Male")) {
            _TurbanString = _SearchCriteriaObject.get_TurbanString();
        }

    }

    /**
     * Writes the working strings into the fields so the form opens with the last saved criteria.
     * Setting the gender field here also fires its text watcher.
     */
    private void initializeEditTexts() {
        _CountryEditText.setText(_CountryString);
        _ParentCountryEditText.setText(_ParentCountryString);
        _RaceEditText.setText(_RaceString);
        _ReligionEditText.setText(_ReligionString);
        _MinAgeEditText.setText(_MinAgeString);
        _MaxAgeEditText.setText(_MaxAgeString);
        _MinHeightEditText.setText(_MinHeightString);
        _MaxHeightEditText.setText(_MaxHeightString);
        _GenderEditText.setText(_GenderString);
        _CitizenshipEditText.setText(_CitizenshipString);
        _CityEditText.setText(_CityString);
        _MaritalStatusEditText.setText(_MaritalStatusString);
        _HaveKidsEditText.setText(_HaveKidsString);
        _EducationEditText.setText(_EducationString);
        _OccupationEditText.setText(_OccupationString);
        _AppearanceEditText.setText(_AppearanceString);
        _ReligiousEditText.setText(_ReligiousString);
        _SectEditText.setText(_SectString);
        _StarSignEditText.setText(_StarSignString);
        _BodyTypeEditText.setText(_BodyTypeString);
        _VegetarianEditText.setText(_VegetarianString);
        _DrinkSmokeEditText.setText(_DrinkSmokeString);
        _LookingForEditText.setText(_LookingForString);

        if ("0".equals("1")) {
            _SalaahEditText.setText(_SalaahString);
            _HalalEditText.setText(_HalalString);
            _RevertEditText.setText(_RevertString);

            if (_UserModel.getPartner().getPSex().equals("Male")) {
                _BeardEditText.setText(_BeardString);
            } else {
                _HijabEditText.setText(_HijabString);
            }

        }

        if ("0".equals("2") && _UserModel.getPartner().getPSex() != null
                && _UserModel.getPartner().getPSex().equals("Male")) {
            _TurbanEditText.setText(_TurbanString);
        }
    }

    /**
     * Attaches each listener to both the row and its field so either tap target opens the same
     * list for the same field.
     */
    private void setOnClick() {
        _CountryLinearLayout.setOnClickListener(countryEditListener);
        _ParentCountryLinearLayout.setOnClickListener(parentCountryEditListener);
        _RaceLinearLayout.setOnClickListener(raceEditListener);
        _ReligionLinearLayout.setOnClickListener(religionEditListener);
        _MinAgeLinearLayout.setOnClickListener(minAgeEditListener);
        _MaxAgeLinearLayout.setOnClickListener(maxAgeEditListener);
        _MinHeightLinearLayout.setOnClickListener(minHeightEditListener);
        _MaxHeightLinearLayout.setOnClickListener(maxHeightEditListener);
        _GenderLinearLayout.setOnClickListener(_GenderEditTextOnCLickListener);
        _CitizenshipLinearLayout.setOnClickListener(_CitizenshipEditTextOnClickListener);
        _CityLinearLayout.setOnClickListener(_CityEditTextOnClickListener);
        _MaritalStatusLinearLayout.setOnClickListener(_MaritalStatusEditTextOnCLickListener);
        _HaveKidsLinearLayout.setOnClickListener(_HaveKidsEditTextOnCLickListener);
        _EducationLinearLayout.setOnClickListener(_EducationEditTextOnClickListener);
        _OccupationLinearLayout.setOnClickListener(_OccupationEditTextOnCLickListener);
        _AppearanceLinearLayout.setOnClickListener(_AppearanceEditTextOnClickListener);
        _ReligiousLinearLayout.setOnClickListener(_ReligiousEditTextOnCLickListener);
        _SectLinearLayout.setOnClickListener(_SectEditTextOnCLickListener);
        _StarSignLinearLayout.setOnClickListener(_StarSignEditTextOnCLickListener);
        _BodyTypeLinearLayout.setOnClickListener(_BodyTypeEditTextOnCLickListener);
        _VegetarianLinearLayout.setOnClickListener(_VegetarianEditTextOnCLickListener);
        _DrinkSmokeLinearLayout.setOnClickListener(_DrinkSmokeEditTextOnCLickListener);
        _LookingForLinearLayout.setOnClickListener(_LookingForEditTextOnCLickListener);
        _CountryEditText.setOnClickListener(countryEditListener);
        _ParentCountryEditText.setOnClickListener(parentCountryEditListener);
        _RaceEditText.setOnClickListener(raceEditListener);
        _ReligionEditText.setOnClickListener(religionEditListener);
        _MinAgeEditText.setOnClickListener(minAgeEditListener);
        _MaxAgeEditText.setOnClickListener(maxAgeEditListener);
        _MinHeightEditText.setOnClickListener(minHeightEditListener);
        _MaxHeightEditText.setOnClickListener(maxHeightEditListener);
        _GenderEditText.setOnClickListener(_GenderEditTextOnCLickListener);
        _CitizenshipEditText.setOnClickListener(_CitizenshipEditTextOnClickListener);
        _CityEditText.setOnClickListener(_CityEditTextOnClickListener);
        _MaritalStatusEditText.setOnClickListener(_MaritalStatusEditTextOnCLickListener);
        _HaveKidsEditText.setOnClickListener(_HaveKidsEditTextOnCLickListener);
        _EducationEditText.setOnClickListener(_EducationEditTextOnClickListener);
        _OccupationEditText.setOnClickListener(_OccupationEditTextOnCLickListener);
        _AppearanceEditText.setOnClickListener(_AppearanceEditTextOnClickListener);
        _ReligiousEditText.setOnClickListener(_ReligiousEditTextOnCLickListener);
        _SectEditText.setOnClickListener(_SectEditTextOnCLickListener);
        _StarSignEditText.setOnClickListener(_StarSignEditTextOnCLickListener);
        _BodyTypeEditText.setOnClickListener(_BodyTypeEditTextOnCLickListener);
        _VegetarianEditText.setOnClickListener(_VegetarianEditTextOnCLickListener);
        _DrinkSmokeEditText.setOnClickListener(_DrinkSmokeEditTextOnCLickListener);
        _LookingForEditText.setOnClickListener(_LookingForEditTextOnCLickListener);

        if ("0".equals("1")) {
            _SalaahEditText.setOnClickListener(_SalaahEditTextOnCLickListener);
            _HalalEditText.setOnClickListener(_HalalEditTextOnCLickListener);
            _RevertEditText.setOnClickListener(_RevertEditTextOnCLickListener);

            _RootView.findViewById(R.id.salaahLinearLayout).setOnClickListener(_SalaahEditTextOnCLickListener);
            _RootView.findViewById(R.id.halalLinearLayout).setOnClickListener(_HalalEditTextOnCLickListener);
            _RootView.findViewById(R.id.revertLinearLayout).setOnClickListener(_RevertEditTextOnCLickListener);

            if (_UserModel.getPartner().getPSex() != null && _UserModel.getPartner().getPSex().equals("Male")) {
                _BeardEditText.setOnClickListener(_BeardEditTextOnCLickListener);
                _RootView.findViewById(R.id.beardLinearLayout).setOnClickListener(_BeardEditTextOnCLickListener);
            } else {
                _HijabEditText.setOnClickListener(_HijabEditTextOnCLickListener);
                _RootView.findViewById(R.id.hijabLinearLayout).setOnClickListener(_HijabEditTextOnCLickListener);
            }
        }

        if ("0".equals("2") && _UserModel.getPartner().getPSex() != null
                && _UserModel.getPartner().getPSex().equals("Male")) {
            _TurbanEditText.setOnClickListener(_TurbanEditTextOnCLickListener);
            _RootView.findViewById(R.id.turbanLinearLayout).setOnClickListener(_TurbanEditTextOnCLickListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the form every time the fragment pauses, whether or not the user pressed search,
        // so leaving the screen keeps the edits in the criteria object and the user model.
        updateInformation();
    }

    /**
     * Replaces the shared element list with the lines of a raw text resource, one element per
     * line, in file order. Clearing first means the dialog never shows items from a previous list.
     * On any exception the stack trace is printed and the list keeps whatever was read before the
     * failure.
     */
    public void populateWithElements(int resource) {
        mDialogElements.clear();

        try {
            // openRawResource throws a runtime exception for an unknown resource id, which the
            // catch below handles like a read error.
            final InputStream instream = getResources().openRawResource(resource);
            if (instream != null) {
                final InputStreamReader inputreader = new InputStreamReader(instream);
                final BufferedReader buffreader = new BufferedReader(inputreader);

                // The first line is read before the loop and added on the first pass, so the
                // do-while adds each line in turn until readLine reports the end of the stream.
                String line = buffreader.readLine();

                do {
                    mDialogElements.add(line);
                    line = buffreader.readLine();
                } while (line != null);

                instream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds and shows a non-cancellable pick-list dialog over the current mDialogElements and
     * _SelectedEditText, both of which the caller must set first. Tapping an item writes it into
     * the target field at once, and Done only closes the dialog, so there is no separate confirm
     * step.
     */
    private void showCustomDialog(String title) {
        _Dialog = new Dialog(getActivity());
        _Dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Seteaza fundalul la transparent
        _Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Seteaza si layout-ul pe care il folosim la dialog
        _Dialog.setContentView(R.layout.dialog_create);

        // Modificam inaltimea layout-ului respectiv
        LinearLayout linearLayoutData = (LinearLayout) _Dialog.findViewById(R.id.relativeLayoutData);
        // For long lists the data area is fixed to the screen height minus the reduce value.
        // Example: with a 1920-pixel screen and reduce 150, a list of 30 items needs 30 × 70 + 150
        // = 2250 pixels, so listToBig returns true and the area gets 1920 − 150 = 1770 pixels.
        if (listToBig()) {
            // The dimension resource is read as a string and only its first three characters are
            // parsed, so those must be digits or parseInt throws NumberFormatException.
            int reduce = Integer.parseInt(getString(R.dimen.reduce_value_for_fullscreen_in_dialog).substring(0, 3));
            linearLayoutData.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mScreenHeight - reduce));
        }

        // Initializam listView si setam adapter-ul.
        ListView listView = (ListView) _Dialog.findViewById(R.id.dialogData);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped position so rows the adapter rebuilds while scrolling keep the
                // highlight.
                mDialogSelectedElement = position;

                int color = getResources().getColor(R.color.list_color);
                int pressed_color = getResources().getColor(R.color.pressed_list_color);
                // Only the rows currently on screen are children of the list, so this loop
                // repaints those to the normal color before highlighting the tapped one.
                for (int a = 0; a < parent.getChildCount(); a++) {
                    parent.getChildAt(a).setBackgroundColor(color);
                }
                // Uses the same pressed color the adapter applies to the selected position, so
                // both paths show the same highlight.
                view.setBackgroundColor(pressed_color);

                // Setam elementul selectat.
                _SelectedEditText.setText(mDialogElements.get(position));
            }
        });

        // The Done button comes from the dialog layout and must exist there, or setting its
        // listener throws NullPointerException.
        Button dialogButton = (Button) _Dialog.findViewById(R.id.buttonDialogDone);

        // With both cancel paths off, Done is the only way to close the dialog.
        _Dialog.setCanceledOnTouchOutside(false);
        _Dialog.setCancelable(false);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so the next dialog opens with no highlighted row.
                mDialogSelectedElement = -1;
                _Dialog.dismiss();
            }
        });

        // A new adapter per dialog; it reads the shared element list each time rows are drawn.
        CustomDialogAdapter listAdapter = new CustomDialogAdapter();
        listView.setAdapter(listAdapter);

        TextView dialogTitle = (TextView) _Dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText(title);

        // Shows an extra button that opens the terms screen only when title is the same object as
        // the accept-terms resource text; the field listeners in this class pass other titles.
        if (title == getResources().getText(R.string.accept_terms)) {
            Button termsButton = (Button) _Dialog.findViewById(R.id.buttonDialogTermsAndConditions);
            termsButton.setVisibility(View.VISIBLE);
            termsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityTermsAndConditions.class);
                    startActivity(intent);
                }
            });
        }

        _Dialog.show();
    }


    /**
     * Reports whether the list would be taller than the screen, counting 70 pixels per element
     * plus the reduce value, and stores the display height for showCustomDialog. Example: 20
     * elements with reduce 150 need 20 × 70 + 150 = 1550 pixels, which fits a 1920-pixel screen,
     * so the result is false.
     */
    @SuppressWarnings("deprecation")
    private boolean listToBig() {
        mScreenHeight = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        int reduce = Integer.parseInt(getString(R.dimen.reduce_value_for_fullscreen_in_dialog).substring(0, 3));

        return (mDialogElements.size() * 70 + reduce) > mScreenHeight;
    }

    /**
     * Adapter over the shared element list; it holds no list of its own, so it shows whatever
     * populateWithElements loaded last.
     */
    private class CustomDialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDialogElements == null ? 0 : mDialogElements.size();
        }

        @Override
        public Object getItem(int position) {
            return mDialogElements == null ? null : mDialogElements.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // A fresh row is inflated on every call and convertView is not reused, so no highlight
            // carries over from a recycled row; only the selected position gets the pressed color.
            convertView = View.inflate(getActivity(), R.layout.list_dialog_create, null);

            holder.dialogElement = (TextView) convertView.findViewById(R.id.dialogElement);
            String element = mDialogElements.get(position);
            // The row's position is kept as a tag on its text view.
            holder.dialogElement.setTag(position);
            holder.dialogElement.setText(element);

            if (mDialogSelectedElement == position) {
                holder.dialogElement.setBackgroundColor(getResources().getColor(R.color.pressed_list_color));
            }

            return convertView;
        }

    }

    static class ViewHolder {

        TextView dialogElement;
    }

    /**
     * Reads the fields, builds the parameter map, stores it in the criteria singleton and mirrors
     * it into the user model; when the search button started the call, it then opens the search
     * fragment and clears the action-bar button. It needs the fields and _UserModel, so it can
     * only run after onActivityCreated.
     */
    private void updateInformation() {

        _CountryString = _CountryEditText.getText().toString();
        _ParentCountryString = _ParentCountryEditText.getText().toString();
        _RaceString = _RaceEditText.getText().toString();
        _ReligionString = _ReligionEditText.getText().toString();
        _MinAgeString = _MinAgeEditText.getText().toString();
        _MaxAgeString = _MaxAgeEditText.getText().toString();
        _MinHeightString = _MinHeightEditText.getText().toString();
        _MaxHeightString = _MaxHeightEditText.getText().toString();

        // The profile id and its encoded form from DataUtils.encodeId go into the same map as the
        // criteria.
        _Parameters.put("id",  _UserModel.getProfile().getId());
        _Parameters.put("idenc", _DataUtils.encodeId(_Parameters.get("id")));

        _Parameters.put("pcountry", _CountryString);
        _Parameters.put("pancestral", _ParentCountryString);
        _Parameters.put("prace", _RaceString);
        _Parameters.put("preligion", _ReligionString);
        _Parameters.put("pagemin", _MinAgeString);
        _Parameters.put("pagemax", _MaxAgeString);
        // Unlike the other criteria, heights are sent as the dictionary value for the text shown;
        // text with no dictionary entry becomes an empty string.
        _Parameters.put("pheightmin", dictionaryValue(R.raw.heightlist, _MinHeightString));
        _Parameters.put("pheightmax", dictionaryValue(R.raw.heightlist, _MaxHeightString));
        _Parameters.put("preligion", _ReligionString);

        // Must run before updateUserModelData, which reads the gender and other extra strings that
        // this call refreshes from the fields.
        updatePartnerExtraSearch();

        // Merging overwrites keys present in both maps; for preligion both hold the same religion
        // text.
        _Parameters.putAll(_ParametersForExtraPartner);

        _SearchCriteriaObject.updateSearchCriteriaFromHashMap(_Parameters);

        updateUserModelData();

        if (_SearchButtonPressed) {
            _SearchButtonPressed = false; // onPause runs this again while the search is loaded
            ((ActivityMain) getActivity()).loadFragment(Integers.FRAGMENT_INDEX_SEARCH, true);

            // Blanks and detaches the shared right button so it does nothing on the results
            // screen; onResume sets it up again when this fragment returns.
            TextView searchTextView = (TextView) _ParentActivity.findViewById(R.id.mainActionBarRightButton);
            searchTextView.setText("");
            searchTextView.setOnClickListener(null);
        }
    }

    /**
     * Copies the working strings into the user's partner and partner-extra objects. Gender goes to
     * both, and heights pass through the height dictionary again, so each save re-reads the raw
     * resource twice more.
     */
    private void updateUserModelData(){
        _UserModel.getPartner().setPCountry(_CountryString);
        _UserModel.getPartner().setPOrigin(_ParentCountryString);
        _UserModel.getPartner().setPRace(_RaceString);
        _UserModel.getPartner().setPReligion(_ReligionString);
        _UserModel.getPartner().setPAgeMin(_MinAgeString);
        _UserModel.getPartner().setPAgeMax(_MaxAgeString);
        _UserModel.getPartner().setPSex(_GenderString);
        _UserModel.getPartner().setPHeightMin(dictionaryValue(R.raw.heightlist, _MinHeightString));
        _UserModel.getPartner().setPHeightMax(dictionaryValue(R.raw.heightlist, _MaxHeightString));

        _UserModel.getPartnerExtra().setGender(_GenderString);
        _UserModel.getPartnerExtra().setCitizenship(_CitizenshipString);
        _UserModel.getPartnerExtra().setCity(_CityString);
        _UserModel.getPartnerExtra().setMarital(_MaritalStatusString);
        _UserModel.getPartnerExtra().setChildren(_HaveKidsString);
        _UserModel.getPartnerExtra().setEducation(_EducationString);
        _UserModel.getPartnerExtra().setOccupation(_OccupationString);
        _UserModel.getPartnerExtra().setAppearance(_AppearanceString);
        _UserModel.getPartnerExtra().setReligious(_ReligiousString);
        _UserModel.getPartnerExtra().setSect(_SectString);
        _UserModel.getPartnerExtra().setStarsign(_StarSignString);
        _UserModel.getPartnerExtra().setBodytype(_BodyTypeString);
        _UserModel.getPartnerExtra().setVegetarian(_VegetarianString);
        _UserModel.getPartnerExtra().setDrinksmoke(_DrinkSmokeString);
        _UserModel.getPartnerExtra().setLooking(_LookingForString);

        if ("0".equals("1")) {
            _UserModel.getPartnerExtra().setHalal(_HalalString);

            if (_GenderEditText.getText().toString().equals("Male")) {
                _UserModel.getPartnerExtra().setBeard(_BeardString);
            } else if (_GenderEditText.getText().toString().equals("Female")) {
                _UserModel.getPartnerExtra().setHijab(_HijabString);
            }

            _UserModel.getPartnerExtra().setRevert(_RevertString);
            _UserModel.getPartnerExtra().setSalaah(_SalaahString);
        }

        if ("0".equals("2")) {
            if (_GenderEditText.getText().toString().equals("Male")) {
                _UserModel.getPartnerExtra().setTurban(_TurbanString);
            }
        }
    }


    /**
     * Refreshes the extra-criteria strings from their fields and puts them into the extra map
     * under its own keys, with the gender text sent as psex. The religion string added here is the
     * one updateInformation read from its field just before.
     */
    private void updatePartnerExtraSearch() {

        _GenderString = _GenderEditText.getText().toString();
        _CitizenshipString = _CitizenshipEditText.getText().toString();
        _CityString = _CityEditText.getText().toString();
        _MaritalStatusString = _MaritalStatusEditText.getText().toString();
        _HaveKidsString = _HaveKidsEditText.getText().toString();
        _EducationString = _EducationEditText.getText().toString();
        _OccupationString = _OccupationEditText.getText().toString();
        _AppearanceString = _AppearanceEditText.getText().toString();
        _ReligiousString = _ReligiousEditText.getText().toString();
        _SectString = _SectEditText.getText().toString();
        _StarSignString = _StarSignEditText.getText().toString();
        _BodyTypeString = _BodyTypeEditText.getText().toString();
        _VegetarianString = _VegetarianEditText.getText().toString();
        _DrinkSmokeString = _DrinkSmokeEditText.getText().toString();
        _LookingForString = _LookingForEditText.getText().toString();

        if ("0".equals("1")) {
            _SalaahString = _SalaahEditText.getText().toString();
            _HalalString = _HalalEditText.getText().toString();
            _RevertString = _RevertEditText.getText().toString();

            if (_GenderEditText.getText().toString().equals("Male")) {
                _BeardString = _BeardEditText.getText().toString();
            } else {
                _HijabString = _HijabEditText.getText().toString();
            }
        } else if ("0".equals("2")) {
            if (_GenderEditText.getText().toString().equals("Male")) {
                _TurbanString = _TurbanEditText.getText().toString();
            }
        }

        _ParametersForExtraPartner.put("psex", _GenderString);
        _ParametersForExtraPartner.put("citizenship", _CitizenshipString);
        _ParametersForExtraPartner.put("city", _CityString);
        _ParametersForExtraPartner.put("marital", _MaritalStatusString);
        _ParametersForExtraPartner.put("children", _HaveKidsString);
        _ParametersForExtraPartner.put("education", _EducationString);
        _ParametersForExtraPartner.put("occupation", _OccupationString);
        _ParametersForExtraPartner.put("appearance", _AppearanceString);
        _ParametersForExtraPartner.put("religious", _ReligiousString);
        _ParametersForExtraPartner.put("preligion", _ReligionString);
        _ParametersForExtraPartner.put("sect", _SectString);
        _ParametersForExtraPartner.put("starsign", _StarSignString);
        _ParametersForExtraPartner.put("bodytype", _BodyTypeString);
        _ParametersForExtraPartner.put("vegetarian", _VegetarianString);
        _ParametersForExtraPartner.put("drinksmoke", _DrinkSmokeString);
        _ParametersForExtraPartner.put("looking", _LookingForString);

        if ("0".equals("1")) {
            _ParametersForExtraPartner.put("salaah", _SalaahString);
            _ParametersForExtraPartner.put("halal", _HalalString);
            _ParametersForExtraPartner.put("revert", _RevertString);

            if (_GenderEditText.getText().toString().equals("Male")) {
                _ParametersForExtraPartner.put("beard", _BeardString);
            } else if (_GenderEditText.getText().toString().equals("Female")) {
                _ParametersForExtraPartner.put("beard", _HijabString);
            }
        } else if ("0".equals("2")) {
            if (_GenderEditText.getText().toString().equals("Male")) {
                _ParametersForExtraPartner.put("beard", _TurbanString);
            }
        }

    }

    /**
     * Parses the given raw XML resource into a key-to-string map and returns the string stored
     * under raw. A missing key gives an empty string, while a parse or read error is printed and
     * gives null. The whole resource is parsed again on every call.
     */
    private String dictionaryValue(int resource, String raw) {
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            // Opened through the application's resources, so the lookup does not depend on the
            // fragment's own context.
            InputStream in_s = BlowAKissApplication.getInstance().getResources().openRawResource(resource);

            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in_s, null);

            HashMap<String, String> dictionary = parseXML(parser);
            in_s.close();

            return dictionary.get(raw) == null ? "" : dictionary.get(raw);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Walks the pull-parser events, expecting each entry as an element tag holding a key tag and a
     * string tag. Each element start resets key and value to empty and each element end stores the
     * pair, so a later entry with the same key replaces an earlier one and an element with no
     * string maps its key to an empty string.
     */
    private HashMap<String, String> parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {
        HashMap<String, String> dictionary = new HashMap<String, String>();

        String name, key = null, value = null;
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();

                    if (name.equalsIgnoreCase("element")) {
                        key = "";
                        value = "";
                    } else if (name.equalsIgnoreCase("key")) {
                        // nextText reads the tag's text and leaves the parser on that tag's end,
                        // so the following next call moves past it.
                        key = parser.nextText();
                    } else if (name.equalsIgnoreCase("string")) {
                        value = parser.nextText();
                    }

                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();

                    if (name.equalsIgnoreCase("element")) {
                        // Stores only when the element closes, so key and string may appear in
                        // either order inside it.
                        dictionary.put(key, value);
                    }

                    break;
            }

            eventType = parser.next();
        }

        return dictionary;
    }

}
