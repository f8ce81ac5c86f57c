/*
 * Lets the signed-in user edit country, city, gender, date of birth and password, starting from
 * the application's current UserModel. onCreateView copies the model into the string fields, shows
 * those values in the EditTexts and attaches the click listeners. Country, gender and, for four
 * countries, city open a list dialog filled from a raw text resource, and the birth field opens a
 * date picker. The action-bar save button validates what was typed and posts it with HttpClass.
 * This fragment is the listener for that request, so onSuccess writes the same captured values
 * back into the shared model and preferences and then leaves the screen.
 */
package cvu.development.kiss.UI.ActivityMain.EditDetails;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityTermsAndConditions.ActivityTermsAndConditions;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;
import cvu.development.kiss.UI.Utils.FragmentDatePicker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FragmentEditProfile extends Fragment implements OnHttpCallEventsListener {

    /**
     * Only listToBig sets this, so it holds a valid height only after listToBig has run.
     */
    private int mScreenHeight;  //Variable to know the screen size and resize the dialogs accordingly
    /**
     * Options of the list dialog now showing. populateWithElements refills it before each dialog,
     * and the adapter and the item click handler both read it by position.
     */
    private ArrayList<String> _DialogElements = new ArrayList<String>();
    /**
     * The adapter highlights the row at this index. The Done button sets it back to -1 so the next
     * dialog opens with no row highlighted.
     */
    private int mDialogSelectedElement = -1; //int indicating what is selected in the dialog
    String _Country;
    String _City;
    String _Gender;
    String _DateOfBirth;
    String _Password;
    String _ConfirmPassword;
    EditText _CountryEditText;
    EditText _CityEditText;
    EditText _GenderEditText;
    EditText _BirthEditText;
    EditText _PasswordEditText;
    EditText _ConfirmPasswordEditText;
    TextView _SaveButton;
    UserModel user;
    UserModel _UserModel;
    ActivityMain _Activity;
    /**
     * Each listener sets this to the target field's resource id just before showCustomDialog. The
     * click handler then finds that field in the activity's view tree.
     */
    private int _DialogReturnTo; //Variable indicating what button through the dialog is calling
    /**
     * Reused across saves; each valid save overwrites the same seven keys.
     */
    HashMap<String, String> _Parameters = new HashMap<String, String>(); //Holds values to be sent to the server
    private SharedPreferencesService _SharedPreferencesServiceInstance;
    private DataUtils _DataUtils;

    public FragmentEditProfile() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Layout & activity initialization
        View rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        _CountryEditText = (EditText) rootView.findViewById(R.id.editCountryEditText);
        _CityEditText = (EditText) rootView.findViewById(R.id.cityEditText);
        _GenderEditText = (EditText) rootView.findViewById(R.id.editGenderEditText);
        _BirthEditText = (EditText) rootView.findViewById(R.id.editBirthEditText);
        // The number keyboard only applies to typing; the date picker writes text such as 5/3/1990
        // straight into the field.
        _BirthEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        _PasswordEditText = (EditText) rootView.findViewById(R.id.editPasswordEditText);
        _ConfirmPasswordEditText = (EditText) rootView.findViewById(R.id.confirmPasswordEditText);
        // The save button belongs to the activity's action bar, not this layout. Each time this
        // view is created, its text and click listener are replaced.
        _SaveButton = (TextView) getActivity().findViewById(R.id.actionBarRightButton);
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();
        _DataUtils = DataUtils.getInstance();
        _Activity = new ActivityMain();
        _SharedPreferencesServiceInstance = SharedPreferencesService.getInstance(getActivity());
        // populateStrings must run before initializeEditTexts, which copies these string fields
        // into the views. The password fields are not filled from the model.
        populateStrings();
        initializeEditTexts();
        setOnClick();
        return rootView;
    }

    /**
     * Method that starts the update process.
     * Validations are done
     */
    private void updateInformation() {
        // These values are captured at save time. onSuccess later writes exactly these fields to
        // the model, so later edits in the views are not included.
        _Country = _CountryEditText.getText().toString();
        _City = _CityEditText.getText().toString();
        _Gender = _GenderEditText.getText().toString();
        _DateOfBirth = _BirthEditText.getText().toString();
        _Password = _PasswordEditText.getText().toString();
        _ConfirmPassword = _ConfirmPasswordEditText.getText().toString();
        //Validation
        if (_DataUtils.getYearsSince(_DateOfBirth) < 18) {
            // Checks run in order: age, then password length, then password match. Only the first
            // failure is shown and nothing is sent. For example, an under-18 date with a good
            // password gets only the age error.
            CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(), getResources().getString(R.string.error_age_18), "");
            errorDialog.setDismissButton();
            errorDialog.show();
        } else if (_Password.length() < 6) {
            // Any password under 6 characters is rejected, including an empty one. Because the
            // model's password is never prefilled, every save needs the password typed again.
            CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(), getResources().getString(R.string.error_password_to_short), "");
            errorDialog.setDismissButton();
            errorDialog.show();
        } else if (_Password.equals(_ConfirmPassword)) {
            //Populating the hashtable
            _Parameters.put("id", _UserModel.getProfile().getId());
            // The id is put into the map first because this line reads it back to derive the
            // encoded id with DataUtils.encodeId.
            _Parameters.put("idenc", _DataUtils.encodeId(_Parameters.get("id")));
            _Parameters.put("country", _Country);
            _Parameters.put("city", _City);
            _Parameters.put("gender", _Gender);
            _Parameters.put("dob", _DateOfBirth);
            _Parameters.put("password", _Password);
            //send to server
            HttpClass httpRequest = new HttpClass(getActivity());
            httpRequest.setOnHttpCallEventsListener(this);
            // The outcome comes back through onSuccess or onError of this fragment, because it was
            // registered as the listener just above.
            httpRequest.sendRequest("editprofilem", _Parameters);
        } else {
            CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(), getResources().getString(R.string.error_passwords_mismatch), getResources().getString(R.string.warning));
            errorDialog.setDismissButton();
            errorDialog.show();
        }
    }

    /**
     * Method that gets data from the current user model
     */
    private void populateStrings() {
        // Only these four values come from the profile; _Password and _ConfirmPassword are left
        // unset here.
        _Country = _UserModel.getProfile().getCountry();
        _City = _UserModel.getProfile().getCity();
        _Gender = _UserModel.getProfile().getSex();
        _DateOfBirth = _UserModel.getProfile().getDateOfBirth();
    }

    /**
     * Method that sets initial data on the EditTexts
     */
    private void initializeEditTexts() {
        _CountryEditText.setText(_Country);
        _CityEditText.setText(_City);
        _GenderEditText.setText(_Gender);
        _BirthEditText.setText(_DateOfBirth);
        // The two password fields show whatever _Password and _ConfirmPassword hold;
        // populateStrings sets neither from the profile.
        _PasswordEditText.setText(_Password);
        _ConfirmPasswordEditText.setText(_ConfirmPassword);
        _SaveButton.setText(getResources().getString(R.string.save));
    }

    /**
     * Method that sets the onClicks for all the views
     */
    private void setOnClick() {
        _CountryEditText.setOnClickListener(countryEditListener);
        _CityEditText.setOnClickListener(cityEditListener);
        _GenderEditText.setOnClickListener(genderEditListener);
        _BirthEditText.setOnClickListener(birthEditListener);
        _PasswordEditText.setOnClickListener(passwordEditListener);
        _ConfirmPasswordEditText.setOnClickListener(confirmEditListener);
        _SaveButton.setOnClickListener(SaveListener);
    }

    /**
     * Method that displays datepicker for birthdate input
     */
    private void showDatePicker() {
        // The picker opens on today's date, not on the date already shown in the field.
        FragmentDatePicker date = new FragmentDatePicker();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        // ondate receives the chosen date and writes it into the birth field.
        date.setCallBack(ondate);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Method that gets data from a ressource into the _DialogElements ArrayList
     *
     * @param resource The ressource that has elements for the dialog
     */
    public void populateWithElements(int resource) {
        // Clearing first keeps options from the previous dialog out of this one.
        _DialogElements.clear();
        try {
            InputStream instream = getResources().openRawResource(resource);
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                // Each line of the raw resource becomes one option, in file order.
                String line = buffreader.readLine();
                do {   //read file until we reach the end
                    _DialogElements.add(line);
                    line = buffreader.readLine();
                } while (line != null);
                instream.close();
            }
        } catch (Exception ex) {
            // A read error is only printed, so the dialog shows whatever lines were read before
            // it.
            ex.printStackTrace();
        }
    }

    /**
     * Method that displays the dialogs with the different information choices
     *
     * @param title The title of the dialog
     */
    private void showCustomDialog(String title) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //Has to be requested before the content is set
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_create);

        LinearLayout linearLayoutData = (LinearLayout) dialog.findViewById(R.id.relativeLayoutData);
        // listToBig must run before mScreenHeight is read, because it is what sets that field. The
        // same three-character parse of the dimension string is subtracted from the screen height
        // to size the dialog body.
        if (listToBig()) {
            String value = getResources().getString(R.dimen.reduce_value_for_fullscreen_in_dialog);
            int reduce = Integer.parseInt(value.substring(0, 3));
            linearLayoutData.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mScreenHeight - reduce));
        }

        ListView listView = (ListView) dialog.findViewById(R.id.dialogData);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap records the index, repaints the visible rows in the normal colour and
                // highlights the tapped one. It also writes the option into the target field right
                // away, so Done only closes the dialog.
                mDialogSelectedElement = position;
                int color = getResources().getColor(R.color.list_color);
                int pressed_color = getResources().getColor(R.color.pressed_list_color);
                // Only rows on screen exist as child views. Rows scrolled into view later get
                // their highlight from the adapter via mDialogSelectedElement.
                for (int a = 0; a < parent.getChildCount(); a++) {
                    parent.getChildAt(a).setBackgroundColor(color);
                }
                view.setBackgroundColor(pressed_color);
                EditText selectedText = (EditText) getActivity().findViewById(_DialogReturnTo);
                selectedText.setText(_DialogElements.get(position));
            }
        });

        Button dialogButton = (Button) dialog.findViewById(R.id.buttonDialogDone);

        // With outside touches and the back key both disabled, Done is the only way to close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogSelectedElement = -1;
                dialog.dismiss();
            }
        });

        CustomDialogAdapter listAdapter = new CustomDialogAdapter();
        listView.setAdapter(listAdapter);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText(title);

        if (title == getResources().getText(R.string.accept_terms)) {
            Button termsButton = (Button) dialog.findViewById(R.id.buttonDialogTermsAndConditions);
            termsButton.setVisibility(View.VISIBLE);
            termsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityTermsAndConditions.class);
                    startActivity(intent);
                }
            });
        }
        dialog.show();
    }

    /**
     * Method that compares the size of the dialog and the size of the elements.
     *
     * @return true if the size of the elements is too big for the screen.
     */
    private boolean listToBig() {
        // The display height in pixels is saved in mScreenHeight for showCustomDialog to use.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mScreenHeight = display.getHeight();
        String value = getResources().getString(R.dimen.reduce_value_for_fullscreen_in_dialog);
        int reduce = Integer.parseInt(value.substring(0, 3));
        // Each option counts as 70 units. For example, with a reduce value of 100 and a 1280
        // screen, 17 options give 17*70+100 = 1290, which is over 1280, so the list is treated as
        // too big.
        return _DialogElements.size() * 70 + reduce > mScreenHeight;
    }

    /**
     * The picker's month is zero-based, so picking 5 March 1990 arrives as month 2. The field then
     * shows 5/3/1990 (day/month/year, no zero padding).
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based
            _BirthEditText.setText(String.valueOf(day) + "/" + String.valueOf(month + 1)
                    + "/" + String.valueOf(year));

        }
    };

    //OnClickListeners
    private View.OnClickListener SaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateInformation();
        }
    };
    private View.OnClickListener countryEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The country list is loaded before _DialogReturnTo is set and the dialog is shown, so
            // the adapter finds it already filled.
            populateWithElements(R.raw.countries);
            _DialogReturnTo = R.id.editCountryEditText;
            showCustomDialog((String) getResources().getText(R.string.country));
        }
    };
    private View.OnClickListener cityEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This reads the country currently in the field, not the saved one. Choosing a new
            // country first changes which city list appears.
            _Country = _CountryEditText.getText().toString();
            // Only India, Canada, the USA and the UK have a list; any other country switches the
            // city field to free typing instead.
            if (_Country.equals(getResources().getText(R.string.india))) {
                populateWithElements(R.raw.indstates);
                _DialogReturnTo = R.id.cityEditText;
                showCustomDialog((String) getResources().getText(R.string.city));
            } else if (_Country.equals(getResources().getText(R.string.canada))) {
                populateWithElements(R.raw.canstates);
                _DialogReturnTo = R.id.cityEditText;
                showCustomDialog((String) getResources().getText(R.string.city));
            } else if (_Country.equals(getResources().getText(R.string.usa))) {
                populateWithElements(R.raw.usstates);
                _DialogReturnTo = R.id.cityEditText;
                showCustomDialog((String) getResources().getText(R.string.city));
            } else if (_Country.equals(getResources().getText(R.string.uk))) {
                populateWithElements(R.raw.towns);
                _DialogReturnTo = R.id.cityEditText;
                showCustomDialog((String) getResources().getText(R.string.city));
            } else {
                // Once unlocked, the city field stays typeable for as long as this view exists.
                _CityEditText.setEnabled(true);
                _CityEditText.setFocusable(true);
                _CityEditText.setFocusableInTouchMode(true);
                _CityEditText.setClickable(true);
                _CityEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }
    };


    private View.OnClickListener genderEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.gender);
            _DialogReturnTo = R.id.editGenderEditText;
            showCustomDialog((String) getResources().getText(R.string.gender));
        }
    };
    private View.OnClickListener birthEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePicker();
        }
    };

    private View.OnClickListener passwordEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // updateInformation reads both password fields again on save, so this copy is replaced
            // before it is used.
            _Password = _PasswordEditText.getText().toString();
        }
    };

    private View.OnClickListener confirmEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same as for the password field: this value is overwritten when save reads the field.
            _ConfirmPassword = _ConfirmPasswordEditText.getText().toString();
        }
    };

    //Inner class for the dialog list
    private class CustomDialogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // getCount and getItem treat a null list as empty.
            return _DialogElements == null ? 0 : _DialogElements.size();
        }

        @Override
        public Object getItem(int position) {
            return _DialogElements == null ? null : _DialogElements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position in _DialogElements.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder = new ViewHolder();

            // A new row is inflated for every call. Only the row at mDialogSelectedElement gets
            // the pressed colour, so no stale highlight is carried over.
            convertView = View.inflate(getActivity(), R.layout.list_dialog_create, null);

            holder.dialogElement = (TextView) convertView.findViewById(R.id.dialogElement);

            String element = _DialogElements.get(position);
            // The row's text view is tagged with its list position.
            holder.dialogElement.setTag(position);
            holder.dialogElement.setText(element);

            if (mDialogSelectedElement == position) {
                holder.dialogElement.setBackgroundColor(getResources().getColor(R.color.pressed_list_color));
            }

            return convertView;
        }
    }

    /**
     * Holds the text view of one dialog row; getView creates a new one for each row.
     */
    static class ViewHolder {
        TextView dialogElement;
    }

    public UserModel getUser() {
        return user;
    }

    @Override
    public void onSuccess(String result) {
        Log.i("Log", "" + result);
        // This writes the values captured in updateInformation, which are what was sent, rather
        // than reading the fields again.
        _UserModel.getProfile().setCountry(_Country);
        _UserModel.getProfile().setCity(_City);
        _UserModel.getProfile().setSex(_Gender);
        _UserModel.getProfile().setDateOfBirth(_DateOfBirth);
        _UserModel.getProfile().setPassword(_Password);
        // The new password is also stored in shared preferences alongside the model.
        _SharedPreferencesServiceInstance.storeUserPassword(_Password);
        CustomWhiteDialog successDialog = new CustomWhiteDialog(getActivity(), getResources().getString(R.string.updating_edit_profile),
                getResources().getString(R.string.success_exclamation));
        successDialog.setDismissButton();
        successDialog.show();
        // The screen is left right after the success dialog is shown.
        getActivity().onBackPressed();
    }

    @Override
    public void onError(String error) {
        // On error the model and preferences are untouched, and the user stays on the screen with
        // the typed values.
        CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(), getResources().getString(R.string.updating_edit_profile),
                getResources().getString(R.string.connectivity_error));
        errorDialog.setDismissButton();
        errorDialog.show();
        Log.i("server error", "" + error);
    }
}
