package cvu.development.kiss.UI.ActivityRegister;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityTermsAndConditions.ActivityTermsAndConditions;
import cvu.development.kiss.UI.Utils.FragmentDatePicker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

/* First part of the register
 * User enters: Username, loginPassword, email, ...
 *
 * User clicks on an EditText,
 * and then a list of values specific to the info will apear (from a raw file)
 * The user will then select the appropriate value*/
public class FragmentRegisterForm1 extends Fragment {
    private EditText religionEditText;
    private EditText phoneEditText;
    private EditText nicknameEditText;
    private EditText genderEditText;
    private EditText countryEditText;
    private EditText passwordEditText;
    private EditText passwordRepeatEditText;
    private EditText heightEditText;
    private EditText maritalStatusEditText;
    private EditText dateOfBirthEditText;
    private EditText acceptTermsEditText;
    private EditText emailEditText;
    private DataUtils _DataUtils;

    public String errorMessage;
    private int dialogReturnTo; //will hold where to return the selected value, from dialog

    private ArrayList<String> dialogElements;  // contain the elements that will be displayed on dialog
    /**
     * A value of -1 means nothing is selected. The done button resets it to -1, so the next dialog
     * opens without a highlight.
     */
    private int dialogSelectedElement = -1;
    private Activity parentActivity;
    /**
     * This is only filled in by listToBig and is read by showCustomDialog right after.
     */
    private int screenHeight;

    public FragmentRegisterForm1() {
        dialogElements = new ArrayList<String>();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_register1, container, false);
        parentActivity = getActivity();
        _DataUtils = new DataUtils();
		//cast the editText to specific name on bottom
		nicknameEditText = ((EditText) rootView.findViewById(R.id.nickname));
		passwordEditText = ((EditText) rootView.findViewById(R.id.loginPasswordEditText));
        passwordRepeatEditText = ((EditText) rootView.findViewById(R.id.confirm_password));
		emailEditText = ((EditText) rootView.findViewById(R.id.email));
		genderEditText = ((EditText) rootView.findViewById(R.id.gender));
		dateOfBirthEditText = ((EditText) rootView.findViewById(R.id.dateOfBirth));
		countryEditText = ((EditText) rootView.findViewById(R.id.country));
		phoneEditText = ((EditText) rootView.findViewById(R.id.phone));
		heightEditText = ((EditText) rootView.findViewById(R.id.height));
		maritalStatusEditText = ((EditText) rootView.findViewById(R.id.maritalStatus));
		religionEditText = ((EditText) rootView.findViewById(R.id.religion));
		acceptTermsEditText = ((EditText) rootView.findViewById(R.id.acceptTerms));


		//set the onClick
		genderEditText.setOnClickListener(genderListener);
		countryEditText.setOnClickListener(countryListener);
		heightEditText.setOnClickListener(heightListener);
		dateOfBirthEditText.setOnClickListener(dateOfBirthListener);
		maritalStatusEditText.setOnClickListener(maritalStatusListener);
        religionEditText.setOnClickListener(religionListener);
		acceptTermsEditText.setOnClickListener(acceptTermsListener);

		//set the relevant views visible/gone
		if(("0").equals("1") ||
				("0").equals("2") ||
				("0").equals("3") ||
				("0").equals("4")){
			rootView.findViewById(R.id.religionRegisterForm1).setVisibility(View.GONE);
		}
		if(!("").equals("")){
			rootView.findViewById(R.id.vegetarianRegisterForm2).setVisibility(View.GONE);
		}

		//prevent menual insert
		dateOfBirthEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		return rootView;
	}
	/* sets on date
	 * passes the date to the parent activity's zodiac sign
	 * and shows the birth day, month, year in the edittext*/
	DatePickerDialog.OnDateSetListener ondate =new DatePickerDialog.OnDateSetListener()
    {
    	// DatePicker months are 0-based. The zodiac sign gets the raw month, and the text shows
    	// month+1: 5 March 1990 arrives as month 2 and shows "5/3/1990". isValid passes this text
    	// to getYearsSince, so the day/month/year order matters.
    	@Override
        public void onDateSet(DatePicker view, int year, int month, int day)
    	{
    		((ActivityRegister) getActivity())._ZodiacSign.setCalendar(year, month, day);
			// show the birth date on the edittext
    		dateOfBirthEditText.setText(String.valueOf(day) + "/" + String.valueOf(month+1) + "/" + String.valueOf(year) );
    	}
	};

    /*show date picker dialog,
    * starting at today's year, month and day*/
    private void showDatePicker() {
        // The picker opens on today's date. The month is Calendar's 0-based value, the same scale
        // onDateSet receives.
        FragmentDatePicker date = new FragmentDatePicker();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        date.setCallBack(ondate);
        date.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

	/* Oclick for gender
         * lanch the gender dialog
         * set the result from the gender dialog*/
    private OnClickListener genderListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // This order is required. The elements must be loaded before showCustomDialog, because
            // listToBig sizes the dialog from them and the adapter reads them. dialogReturnTo must
            // also be set first, because item clicks write into that view.
            populateWithElements(R.raw.gender);
            dialogReturnTo =R.id.gender;
            showCustomDialog((String) getResources().getText(R.string.gender));
        }
    };

    /* Oclick for country
     * lanch the country dialog
     * set the result from the country dialog*/
    private OnClickListener countryListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.countries);
            dialogReturnTo =R.id.country;
            showCustomDialog((String) getResources().getText(R.string.country));
        }
    };

    /* Oclick for height
     * lanch the height dialog
     * set the result from the height dialog*/
    private OnClickListener heightListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.height);
            dialogReturnTo =R.id.height;
            showCustomDialog((String) getResources().getText(R.string.height));
        }
    };

    /* Oclick for dateOfBirth
     * lanch the dateOfBirth dialog
     * set the result from the dateOfBirth dialog*/
    private OnClickListener dateOfBirthListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePicker();
        }
    };

    /* Oclick maritalStatus
     * lanch the maritalStatus dialog
     * set the result from the maritalStatus dialog*/
    private OnClickListener maritalStatusListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.maritalstatus);
            dialogReturnTo =R.id.maritalStatus;
            showCustomDialog((String) getResources().getText(R.string.marital_status));
        }
    };
    /* Oclick for religion
     * lanch the religion dialog
     * set the result from the religion dialog*/
    private OnClickListener religionListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.religion);
            dialogReturnTo =R.id.religion;
            showCustomDialog((String) getResources().getText(R.string.religion));
        }
    };
    /* Oclick for accepting the terms and conditions
     * lanch the yes/no dialog
     * set the result from the yes/no dialog*/
    private OnClickListener acceptTermsListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            populateWithElements(R.raw.yesno);
            dialogReturnTo =R.id.acceptTerms;
            showCustomDialog((String) getResources().getText(R.string.accept_terms));
        }
    };


	/*
	 * Populate dialogElements from a raw resource to show on the dialog
	 * */
	public void populateWithElements(int rawArray){
		// The list is cleared first so a dialog shows only the file just read.
		dialogElements.clear();
		try {
			//open the raw resource, one element per line
			InputStream instream = getResources().openRawResource(rawArray);
			//if file the available for reading
			if (instream != null) {
				InputStreamReader inputreader =	new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
				//read the lines
				line = buffreader.readLine();
				// Each line of the raw file becomes one element, in file order.
				do {
					dialogElements.add(line);
					line = buffreader.readLine();
				} while (line != null);
				instream.close();
			}
		} catch (Exception ex) {
			// Any read error is only printed. The list keeps whatever lines were read before it.
			ex.printStackTrace();
		}
	}
/*
 * Validate that all the registation "information"(part1) is correct
 *
 * @return true - if all of the EditText are fill and valid information
 * 			false - not all parameters fild                           */
    public boolean isValid(){
    	// The message is reset on every call, so an earlier failure does not persist.
    	errorMessage = "";
    	String pas1 = "" + passwordEditText.getText();
    	String pas2 = "" + passwordRepeatEditText.getText();
    	// The accept value must equal R.string.yes exactly, the text written when that line is
    	// picked from the yesno list.
    	String accept = "" + acceptTermsEditText.getText();
        String dateOfBirth = dateOfBirthEditText.getText().toString();
        // A null result from getYearsSince, such as an empty date field, fails the age check the
        // same way as an age under 18.
        Integer age = _DataUtils.getYearsSince(dateOfBirth);

        // Rules are checked in this order, and only the first failing one sets the message. For
        // example, a short nickname hides a password mismatch.
        if(nicknameEditText.getText().length() < 6)
    	{
    		errorMessage = (String) getResources().getText(R.string.error_username_to_short);
    	}
        else if(passwordEditText.getText().length() < 6)
        {
            errorMessage = (String) getResources().getText(R.string.error_password_to_short);
        }
    	else if(!pas1.equals(pas2))
    	{
    		errorMessage = (String) getResources().getText(R.string.error_passwords_mismatch);
    	}
    	else if(age == null || age < 18){
    		errorMessage = (String) getResources().getText(R.string.error_age_18);
    	}
    	else if(!accept.equals(getResources().getText(R.string.yes)))
    	{
    		errorMessage = (String) getResources().getText(R.string.error_accept_terms);
    	}
    	else if(emailEditText.getText().toString().trim().equals(""))
        {
            errorMessage = (String) getResources().getText(R.string.error_all_fields);
        }
    	else if(genderEditText.getText().toString().trim().equals(""))
        {
            errorMessage = (String) getResources().getText(R.string.error_all_fields);
        }
        else if((countryEditText.getText().toString().trim().equals("")) && ("").equals(""))
        {
            errorMessage = (String) getResources().getText(R.string.error_all_fields);
        }
    	else if(heightEditText.getText().toString().trim().equals(""))
        {
            errorMessage = (String) getResources().getText(R.string.error_all_fields);
        }
    	else if(maritalStatusEditText.getText().toString().trim().equals(""))
        {
            errorMessage = (String) getResources().getText(R.string.error_all_fields);
        }

        else if(!("0").equals("1") && !("0").equals("2") && !("0").equals("3") && !("0").equals("4") && religionEditText.getText().toString().trim().equals(""))
    	{
    		errorMessage = (String) getResources().getText(R.string.error_all_fields);
    	}

        // The form is valid exactly when no rule set a message.
        return errorMessage.equals("");
    }

	/*
	 * Setting layout part -> dialog
	 * */
	private void showCustomDialog(String keyName) {
		// requestFeature must be called before setContentView. Android throws if content is
		// already added.
		final Dialog dialog = new Dialog(parentActivity);
		//the dailog will not have teh top part(title bar)
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		//make dailog background transparent
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_create);
		LinearLayout linearLayoutData = (LinearLayout) dialog.findViewById(R.id.relativeLayoutData);
		//if list to large make full dialog
        if(listToBig()){
			// listToBig has just set screenHeight. The list area becomes the screen height minus
			// the reduce value, e.g. 1184 - 150 = 1034 pixels.
			String stringReduce =   getResources().getString(R.dimen.reduce_value_for_fullscreen_in_dialog);
			// Only the first three characters are parsed. The string must start with three digits,
			// or parseInt throws.
			int intReduce = Integer.parseInt(stringReduce.substring(0,3));
   			linearLayoutData.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight-intReduce));
        }
		//get list dialogre
		ListView listView = (ListView) dialog.findViewById(R.id.dialogData);
		//insert the selected data into Edittext
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/* reset all visible elements to the normal color,
 				 * then mark the newly selected element*/

				//get the selected element and listView
				dialogSelectedElement = position;
				// Only rows currently on screen are reset here. Rows created later get their
				// highlight from getView through dialogSelectedElement.
				int normal = getResources().getColor(R.color.list_color);
				int selected = getResources().getColor(R.color.pressed_list_color);
				for (int i = 0; i < parent.getChildCount(); i++) {
					//sets the color to normal
					parent.getChildAt(i).setBackgroundColor(normal);
				}
				//set color the selected element
				view.setBackgroundColor(selected);
				// The choice is written at once into the field whose ID is in dialogReturnTo. The
				// field is looked up in the activity, so that ID must resolve there.
				EditText selectedText = ((EditText)parentActivity.findViewById(dialogReturnTo));
				selectedText.setText(dialogElements.get(position));
			}
		});
		//When user select one list item, now select button
		Button dialogButton = (Button) dialog.findViewById(R.id.buttonDialogDone);
		//don't allow the dailog to be dismissed by outside touch
		dialog.setCanceledOnTouchOutside(false);
		//dailog will not go away by clicking back button
		dialog.setCancelable(false);
		//set onclick for select button
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside touches and back presses are disabled, so this button is the only way to
				// close the dialog.
				dialogSelectedElement = -1;
				dialog.dismiss();
			}
		});
		CustomDialogAdapter listAdapter = new CustomDialogAdapter();
		listView.setAdapter(listAdapter);

		//set the dialog title
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
		dialogTitle.setText(keyName);
        // The terms button is shown only when the title matches the accept_terms text.
        if(keyName.equals(getResources().getString(R.string.accept_terms))){
            Button termsButton = (Button) dialog.findViewById(R.id.buttonDialogTermsAndConditions);
            termsButton.setVisibility(View.VISIBLE);
            termsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parentActivity,ActivityTermsAndConditions.class);
                    startActivity(intent);
                }
            });
        }
		dialog.show();
	}
	/*
	 * Checking if the dialog screen is too large for the current screen
	 * The height will calculate the number of elements * height of elment
	 * and check if that over the screen
	 * If yes will make the screen of dialog to full screen
	 * @return true-dailog is over the real
	 * 			false-dailog is fine as is*/
	private boolean listToBig ()
	{
		int dailogLargestSize;
		int elementHeight = 70;

		WindowManager wm = (WindowManager) parentActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// This also stores the display height, in pixels, for showCustomDialog to use.
		screenHeight = display.getHeight();

		String stringReduce =   getResources().getString(R.dimen.reduce_value_for_fullscreen_in_dialog);
		int reduce = Integer.parseInt(stringReduce.substring(0,3));
		// For example, 15 elements give 15*70 = 1050, plus a reduce of 150 = 1200. On a 1184-pixel
		// screen this returns true, so the dialog is sized to fill the screen.
		dailogLargestSize = (dialogElements.size()* elementHeight) + reduce;//elements height plus the rest of the dialog layout

		return dailogLargestSize > screenHeight;

	}

	/*
	 * The adapter will fill the adapter with all the text
     * */
	private class CustomDialogAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return dialogElements == null ? 0 : dialogElements.size();
		}
		@Override
		public Object getItem(int position) {
			return dialogElements == null ? null : dialogElements.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// A new row is inflated on every call, so it starts with the default background. Only
			// the stored selection is recolored below.
			View view = View.inflate(parentActivity, R.layout.list_dialog_create, null);
			holder.dialogElement = (TextView) view.findViewById(R.id.dialogElement);
			//save the current item to veriable
			String element = dialogElements.get(position);
			holder.dialogElement.setTag(position);
			holder.dialogElement.setText(element);
			if (dialogSelectedElement == position) {
				holder.dialogElement.setBackgroundColor(getResources().getColor(R.color.pressed_list_color));
			}
			return view;
		}
	}
	/*holds the views of a list element*/
	static class ViewHolder{
		TextView dialogElement;
	}
}
