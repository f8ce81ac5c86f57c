/*
 * Shows the signed-in user's profile: photo, photo count, nickname, age, city, story, ideal first
 * date, partner preferences and questionnaire progress. onCreateView inflates the layout and
 * caches application-level helpers; onViewCreated reads the current user's profile, about and
 * partner models, then getViews binds the widgets and initViews fills them and attaches listeners.
 * onResume runs initViews again once getViews has set viewsRetrieved. Story and ideal-date text
 * are edited in place: focusing a field shows its save button, and a save click sends the text to
 * the server through HttpClass with this fragment as listener. Other taps switch fragments through
 * ActivityMain.loadFragment.
 */
package cvu.development.kiss.UI.ActivityMain;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Integers;
import cvu.development.kiss.DAL.Models.AboutModel;
import cvu.development.kiss.DAL.Models.PartnerModel;
import cvu.development.kiss.DAL.Models.ProfileModel;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.Utils.ViewUtils;

import java.util.HashMap;

public class FragmentProfile extends Fragment implements OnHttpCallEventsListener {

        /**
         * Inflated in onCreateView; getViews finds every widget through it, so it must exist
         * before onViewCreated runs.
         */
        View _RootView;

        BlowAKissApplication _BlowAKissApplication;
        ModelUtils _ModelUtils;
        DataUtils _DataUtils;
        ViewUtils _ViewUtils;
        SharedPreferencesService _SharedPreferencesServiceInstance;

        /**
         * Taken from getActivity(), while _MainActivity comes from the application object; the
         * navigation listeners use _MainActivity, except the perfect-match one, which casts
         * getActivity().
         */
        Activity _ParentActivity;
        UserModel _UserModel;
        ProfileModel _ProfileModel;
        AboutModel _AboutModel;
        PartnerModel _PartnerModel;
        ActivityMain _MainActivity;

        /**
         * Set to true at the end of getViews; onResume checks it so initViews never touches widget
         * fields that are still null.
         */
        private boolean viewsRetrieved;

        /**
         * Last loaded or saved story text; losing focus puts this back into the field, so unsaved
         * story edits are discarded.
         */
        String _StoryString;
        /**
         * Last known ideal-date text; unlike the story, it is overwritten with the field's current
         * text when focus is lost.
         */
        String _IdealDateString;
        Resources _Resources;

        //Views
        TextView _ProfileNameTextView;
        TextView _ProfileAgeTextView;
        TextView _ProfileCityTextView;
        TextView _ProfilePhotosTextView;
        TextView _ProfileEditPhotosTextView;
        TextView _ProfileEditDetailsTextView;
        TextView _ProfileCompatibilityTextView;

        TextView _ProfilePerfectMatchCountryTextView;
        TextView _ProfilePerfectMatchRaceTextView;
        TextView _ProfilePerfectMatchReligionTextView;
        TextView _ProfilePerfectMatchAgeTextView;
        TextView _ProfilePerfectMatchHeightTextView;

        EditText _ProfileStoryEditText;
        EditText _ProfileIdealDateEditText;

        Button _ProfileCompleteQuestionsButton;
        Button _ProfileStorySaveButton;
        Button _ProfileIdealDateSaveButton;

        ImageView _ProfilePhotoImageView;

        View _ProfileCompatibilityProgressBarView;
        View _ProfileCompatibilityProgressBarBackgroundView;

        LinearLayout _ProfilePerfectMatchLinearLayout;

        View.OnClickListener profileEditPhotosTextViewOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        _MainActivity.loadFragment(Integers.FRAGMENT_INDEX_PHOTOS, true);
                }
        };

        View.OnClickListener profileEditDetailsTextViewOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        _MainActivity.loadFragment(Integers.FRAGMENT_INDEX_EDIT_DETAILS, true);
                }
        };

        /**
         * Toggles the story save button with focus and reverts unsaved text when focus leaves.
         */
        View.OnFocusChangeListener profileStoryEditTextOnFocusChangeListener = new View
                    .OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                        if(!hasFocus) {
                                _ProfileStoryEditText.setText(_StoryString);
                                _ProfileStorySaveButton.setVisibility(View.GONE);
                        }
                        else {
                                _ProfileStorySaveButton.setVisibility(View.VISIBLE);
                                // Attached here as well because initViews only attaches the
                                // Enter-blocking key listener when a story was loaded.
                                _ProfileStoryEditText.setOnKeyListener(_ProfileStoryEditTextOnKeyListener);
                        }
                }
        };

        View.OnClickListener profileStorySaveButtonOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // saveStory reads the field itself, so it must run before anything changes
                        // the text.
                        saveStory();
                        // Updated before focus is removed: if removing focus fires the focus
                        // listener, that listener restores _StoryString, and setting it first
                        // keeps the saved text on screen.
                        _StoryString = _ProfileStoryEditText.getText().toString();
                        _ProfileStorySaveButton.setVisibility(View.GONE);
                        // Clearing focus and closing the keyboard end the edit after a save.
                        _ViewUtils.removeFocus(_ProfileStoryEditText);
                        _ViewUtils.closeVirtualKeyboardInActivity(_ParentActivity);
                }
        };

        View.OnClickListener profileIdealDateSaveButtonOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Same order as the story save: send first, then record the sent text as
                        // the current value before focus is removed.
                        saveIdealDate();
                        _IdealDateString = _ProfileIdealDateEditText.getText().toString();
                        _ProfileIdealDateSaveButton.setVisibility(View.GONE);
                        _ViewUtils.removeFocus(_ProfileIdealDateEditText);
                        _ViewUtils.closeVirtualKeyboardInActivity(_ParentActivity);
                }
        };

        /**
         * Consumes every Enter key event, both down and up, so Enter cannot add a line break to
         * the story; all other keys return false and are handled normally.
         */
        View.OnKeyListener _ProfileStoryEditTextOnKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                        return (keyCode == KeyEvent.KEYCODE_ENTER);
                }
        };

        /**
         * Casts the host activity, so this throws ClassCastException if the fragment is hosted by
         * anything other than ActivityMain.
         */
        View.OnClickListener profilePerfectMatchLinearLayoutOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        ((ActivityMain) getActivity()).loadFragment(Integers.FRAGMENT_INDEX_EDIT_PARTNER, true);
                }
        };

        View.OnFocusChangeListener profileIdealDateEditTextOnFocusChangeListener = new View
                    .OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                        // Keeps whatever is in the field, including unsaved edits, and only hides
                        // the save button.
                        if(!hasFocus) {
                                _IdealDateString = _ProfileIdealDateEditText.getText().toString();
                                _ProfileIdealDateSaveButton.setVisibility(View.GONE);
                        }
                        else {
                                _ProfileIdealDateSaveButton.setVisibility(View.VISIBLE);
                        }
                }
        };

        /**
         * Attached only while the questionnaire is unfinished; see
         * updateCompatibilityProgressBarAndButton.
         */
        View.OnClickListener profileCompleteQuestionsButtonOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        _MainActivity.loadFragment(Integers.FRAGMENT_INDEX_QUESTIONNAIRE,true);
                }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
                // Only caches shared objects and the inflated view here; the user models are read
                // later, in onViewCreated.
                _BlowAKissApplication = BlowAKissApplication.getInstance();
                _ParentActivity = getActivity();
                _MainActivity = _BlowAKissApplication.getMainActivity();
                _Resources = getResources();
                _RootView = inflater.inflate(R.layout.fragment_profile, container, false);
                _SharedPreferencesServiceInstance = SharedPreferencesService.getInstance(_ParentActivity);
                return _RootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);

                // Reads the current user model on each view creation; it and its profile, about
                // and partner parts must be non-null, because initViews dereferences all of them.
                _UserModel = _BlowAKissApplication.getCurrentUserModel();
                _ProfileModel = _UserModel.getProfile();
                _AboutModel = _UserModel.getAbout();
                _PartnerModel = _UserModel.getPartner();

                _DataUtils = DataUtils.getInstance();
                _ViewUtils = ViewUtils.getInstance();
                _ModelUtils = ModelUtils.getInstance();

                // getViews must run before initViews, which assumes every widget field is bound.
                getViews();
                initViews();
        }

        void getViews() {
                // The two progress bar parts are plain Views; the bar's width is set by hand in
                // updateCompatibilityProgressBarAndButton.
                _ProfileCompatibilityProgressBarBackgroundView = _RootView
                    .findViewById(R.id.profileCompatibilityProgressBarBackgroundView);
                _ProfileCompatibilityProgressBarView = _RootView
                    .findViewById(R.id.profileCompatibilityProgressBarView);
                _ProfilePhotoImageView = (ImageView) _RootView.findViewById(R.id.profileImageView);
                _ProfilePhotosTextView = (TextView) _RootView
                    .findViewById(R.id.profilePhotosTextView);
                _ProfileNameTextView = (TextView) _RootView
                    .findViewById(R.id.profileNameTextView);
                _ProfileAgeTextView = (TextView) _RootView
                    .findViewById(R.id.profileAgeTextView);
                _ProfileCityTextView = (TextView) _RootView
                    .findViewById(R.id.profileCityTextView);
                _ProfileEditPhotosTextView = (TextView) _RootView
                    .findViewById(R.id.profileEditPhotosTextView);
                _ProfileEditDetailsTextView = (TextView) _RootView
                    .findViewById(R.id.profileEditDetailsTextView);
                _ProfileCompatibilityTextView = (TextView) _RootView
                    .findViewById(R.id.profileCompatibilityTextView);

                _ProfilePerfectMatchCountryTextView = (TextView) _RootView
                        .findViewById(R.id.profilePerfectMatchCountryTextView);
                _ProfilePerfectMatchRaceTextView = (TextView) _RootView
                        .findViewById(R.id.profilePerfectMatchRaceTextView);
                _ProfilePerfectMatchReligionTextView = (TextView) _RootView
                        .findViewById(R.id.profilePerfectMatchReligionTextView);
                _ProfilePerfectMatchAgeTextView = (TextView) _RootView
                        .findViewById(R.id.profilePerfectMatchAgeTextView);
                _ProfilePerfectMatchHeightTextView = (TextView) _RootView
                        .findViewById(R.id.profilePerfectMatchHeightTextView);

                _ProfileStoryEditText = (EditText) _RootView.findViewById(R.id.profileStoryEditText);
                _ProfileIdealDateEditText = (EditText) _RootView.findViewById(R.id
                    .profileIdealDateEditText);

                _ProfileCompleteQuestionsButton = (Button) _RootView
                    .findViewById(R.id.profileCompleteQuestionsButton);

                _ProfileStorySaveButton = (Button) _RootView.findViewById(R.id.profileStorySaveButton);
                _ProfileIdealDateSaveButton = (Button) _RootView.findViewById(R.id.profileIdealDateSaveButton);

                _ProfilePerfectMatchLinearLayout = (LinearLayout) _RootView.findViewById(R.id

                    .profilePerfectMatchLinearLayout);

                // Set last, so onResume only re-renders once every lookup has run.
                viewsRetrieved = true;
        }

        /**
         * Refreshes the views when the fragment is resumed
         */
        @Override
        public void onResume() {
                // Marks profile as the current fragment and restores the action bar, then
                // re-renders. initViews reuses the model references captured in onViewCreated
                // rather than fetching the user again, so only changes made to those same objects
                // show up.
                super.onResume();
                final ActivityMain activityMain = (ActivityMain) getActivity();
                activityMain.setCurrentFragmentIndex(Integers.FRAGMENT_INDEX_PROFILE);
                activityMain.restoreActionBar();
                if(viewsRetrieved) {
                        initViews();
                }
        }

        /**
         * Fills every widget from the cached models and attaches its listener. Calling it again
         * re-applies text and re-sets the same listener objects.
         */
        void initViews() {
                //Get Profile photo
                String numPhotos = _DataUtils.extractDigits(_ProfileModel.getPic());
                // Photo choice: use getPic if its digits are non-zero, else getPich (fourth URL
                // argument true), else a gender-based placeholder. For example, getPic "0" with
                // getPich "2" loads the getPich URL. skipMemoryCache keeps a photo replaced under
                // the same URL from being served from Picasso's memory cache.
                if(_DataUtils.isValidString(numPhotos) && Integer.parseInt(numPhotos) != 0) {
                        String profilePhotoURL = _DataUtils.composeMemberImageURLWithTimeout(_ProfileModel
                            .getId(),1, true, false, 3600000L);
                        Picasso.with(getActivity()).load(profilePhotoURL).skipMemoryCache().into(_ProfilePhotoImageView);
                }
                else {
                        numPhotos = _DataUtils.extractDigits(_ProfileModel.getPich());
                        if(_DataUtils.isValidString(numPhotos) && Integer.parseInt(numPhotos) != 0) {
                                String profilePhotoURL = _DataUtils.composeMemberImageURLWithTimeout(_ProfileModel
                                    .getId(),1, true, true, 3600000L);
                                Picasso.with(getActivity()).load(profilePhotoURL).skipMemoryCache().into
                                    (_ProfilePhotoImageView);
                        }
                        else {
                                //Load placeholder
                                Picasso.with(getActivity()).load(PhotoUtils.getInstance()
                                        .getImageResourceByGender(_ProfileModel.getPich(),_ProfileModel.getSex()))
                                        .skipMemoryCache().into(_ProfilePhotoImageView);

                        }
                }

                //Get number of photos
                _ProfilePhotosTextView.setText(PhotoUtils.getInstance().getDisplayedNrOfPhotos(_ProfileModel
                    .getPic(), _ProfileModel.getPich()));


                //Get name
                _ProfileNameTextView.setText(_ProfileModel.getNickname());

                //Get age
                int age = _DataUtils.getYearsSince(_ProfileModel.getDateOfBirth());
                // The trailing ", " separates age from the city text shown next to it.
                _ProfileAgeTextView.setText(String.valueOf(age) + ", ");

                //Get City
                _ProfileCityTextView.setText(_ProfileModel.getCity());


                //Set onClickListeners for Edit Photos and Edit Details
                _ProfileEditPhotosTextView.setOnClickListener(profileEditPhotosTextViewOnClickListener);
                _ProfileEditDetailsTextView.setOnClickListener(profileEditDetailsTextViewOnClickListener);

                //Get story
                String story = _AboutModel.getDescription1();
                // Only a valid story replaces the field text; the server form encodes line breaks
                // as "%0A", which become real newlines here. _StoryString is read back from the
                // field so it matches exactly what is shown.
                if(_DataUtils.isValidString(story)) {
                        _ProfileStoryEditText.setText(story.replace("%0A","\n"));
                        _StoryString = _ProfileStoryEditText.getText().toString();
                        _ProfileStoryEditText.setOnKeyListener(_ProfileStoryEditTextOnKeyListener);
                }
                //Set OnFocusChangeListener for profileStoryEditText

                _ProfileStoryEditText.setOnFocusChangeListener(profileStoryEditTextOnFocusChangeListener);


                //Set onClickListener for _ProfileStorySaveButton
                _ProfileStorySaveButton.setOnClickListener(profileStorySaveButtonOnClickListener);

                //Get Perfect Match
                String country = _PartnerModel.getPCountry();
                String race = _PartnerModel.getPRace();
                String religion = _PartnerModel.getPReligion();

                // Country, race and religion each get their label and a space as prefix, or their
                // row is hidden when the value is not a valid string.
                if(_DataUtils.isValidString(country)) {
                        country = getString(R.string.country) + " " + country;
                        _ProfilePerfectMatchCountryTextView.setText(country);
                } else {
                    _ProfilePerfectMatchCountryTextView.setVisibility(View.GONE);
                }

                if(_DataUtils.isValidString(race)) {
                    race = getString(R.string.race) + " " + race;
                    _ProfilePerfectMatchRaceTextView.setText(race);
                } else {
                    _ProfilePerfectMatchRaceTextView.setVisibility(View.GONE);
                }

                if(_DataUtils.isValidString(religion)) {
                    religion = getString(R.string.religion) + " " + religion;
                    _ProfilePerfectMatchReligionTextView.setText(religion);
                } else {
                    _ProfilePerfectMatchReligionTextView.setVisibility(View.GONE);
                }
                // Shows, for example, the age label followed by "between 25 and 35" when min is 25
                // and max is 35; the raw values are used without checks.
                _ProfilePerfectMatchAgeTextView.setText(getString(R.string.age) + " between " + _PartnerModel
                        .getPAgeMin() + " and " + _PartnerModel.getPAgeMax());
                // Height limits are stored as keys and turned into display text through the
                // heightlist raw resource via dictionaryValue.
                _ProfilePerfectMatchHeightTextView.setText(getString(R.string.height) + " between " +
                    _ModelUtils.dictionaryValue(getActivity(), R.raw.heightlist, _PartnerModel.getPHeightMin
                        ()) + " and " + _ModelUtils.dictionaryValue(getActivity(), R.raw.heightlist,
                        _PartnerModel.getPHeightMax()));

                //Set onClickListener for opening perfect match
                _ProfilePerfectMatchLinearLayout.setOnClickListener(profilePerfectMatchLinearLayoutOnClickListener);

                //Get Ideal first date
                String idealDate = _AboutModel.getDescription2();
                // Unlike the story, the ideal date is shown without "%0A" decoding and gets no
                // Enter key listener.
                if(_DataUtils.isValidString(idealDate)) {
                        _ProfileIdealDateEditText.setText(idealDate);
                        _IdealDateString = idealDate;
                }

                _ProfileIdealDateEditText.setOnFocusChangeListener(profileIdealDateEditTextOnFocusChangeListener);
                _ProfileIdealDateSaveButton.setOnClickListener(profileIdealDateSaveButtonOnClickListener);

                //Update question progress bar and complete questions button visibility based on previous progress
                updateCompatibilityProgressBarAndButton();
        }

        /**
         * Updates the question progress bar and complete questions button visibility and enabled
         * state
         */
        private void updateCompatibilityProgressBarAndButton() {
                // Posted to the view's queue so it runs after layout; before layout getWidth
                // returns 0 and the bar would get no width.
                _ProfileCompatibilityProgressBarBackgroundView.post(new Runnable() {
                        @Override
                        public void run() {
                                int width = _ProfileCompatibilityProgressBarBackgroundView.getWidth();
                                // Progress is stored per user id under "CurrentQuestion",
                                // defaulting to "0"; parseInt throws if the stored value is not an
                                // integer.
                                Integer currentQuestion = Integer.parseInt(_SharedPreferencesServiceInstance
                                    .getUserSetting(_ProfileModel.getId(), "CurrentQuestion", "0"));
                                // A finished questionnaire hides the button, disables it and shows
                                // the completion text. INVISIBLE on the bar keeps its layout
                                // space.
                                if(currentQuestion >= Integers.NUMBER_OF_QUESTIONS) {
                                        _ProfileCompleteQuestionsButton.setVisibility(View.GONE);
                                        _ProfileCompatibilityProgressBarView.setVisibility(View.INVISIBLE);
                                        _ProfileCompleteQuestionsButton.setEnabled(false);
                                        _ProfileCompatibilityTextView.setText(R.string.questionnaire_complete_text);
                                }
                                else {
                                        // The float cast avoids integer division, which would give
                                        // 0 for every unfinished state. With currentQuestion 5,
                                        // NUMBER_OF_QUESTIONS 20 and a 400 px background, progress
                                        // is 0.25 and the bar becomes 100 px wide.
                                        float progress = (float)currentQuestion / Integers.NUMBER_OF_QUESTIONS;
                                        // The cast requires the bar's parent to be a
                                        // RelativeLayout; any other parent throws
                                        // ClassCastException.
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                            _ProfileCompatibilityProgressBarView.getLayoutParams();
                                        layoutParams.width = (int) (width * progress);
                                        _ProfileCompatibilityProgressBarView.setLayoutParams(layoutParams);
                                        _ProfileCompleteQuestionsButton.setOnClickListener(profileCompleteQuestionsButtonOnClickListener);
                                }
                        }
                });
        }

        /**
         * Writes the text into _AboutModel first, so the local model and the request agree. It
         * then sends id, its encodeId form and the description under the "editdescriptionm"
         * request. Only errors get a reaction (a log line); the local model keeps the new text
         * either way.
         */
        void saveStory() {
                _AboutModel.setDescription1(_ProfileStoryEditText.getText().toString());
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("id", _ProfileModel.getId());
                parameters.put("idenc", _DataUtils.encodeId(parameters.get("id")));
                parameters.put("description", _AboutModel.getDescription1());
                HttpClass httpRequest = new HttpClass(_ParentActivity);
                httpRequest.setOnHttpCallEventsListener(this);
                httpRequest.sendRequest("editdescriptionm", parameters);
        }

        /**
         * Same sequence as saveStory, for the second description, sent under the "editdatem"
         * request.
         */
        void saveIdealDate() {
                _AboutModel.setDescription2(_ProfileIdealDateEditText.getText().toString());
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("id", _ProfileModel.getId());
                parameters.put("idenc", _DataUtils.encodeId(parameters.get("id")));
                parameters.put("description", _AboutModel.getDescription2());
                HttpClass httpRequest = new HttpClass(_ParentActivity);
                httpRequest.setOnHttpCallEventsListener(this);
                httpRequest.sendRequest("editdatem", parameters);
        }

        /**
         * The server's reply to a save is ignored; the UI was already updated when save was
         * clicked.
         */
        @Override
        public void onSuccess(String result) {

        }

        @Override
        public void onError(String error) {
                // Failed saves are only logged under the "Profile" tag; the user sees no message
                // and nothing is rolled back.
                Log.e("Profile", error);
        }

        @Override
        public void onPause() {
                // Closes the soft keyboard before the fragment pauses, so it does not stay open
                // when another fragment or screen takes over.
                _ViewUtils.closeVirtualKeyboardInActivity(_ParentActivity);
                super.onPause();
        }
}
