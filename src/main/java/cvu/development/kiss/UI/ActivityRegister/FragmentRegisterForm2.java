/*
 * Second registration step: a form of profile fields that are filled by picking from lists read
 * from raw text resources, one line per choice. A click on a field loads the matching list into
 * dialogElements, records the field's id in dialogReturnTo and opens a modal list dialog. Picking
 * an entry writes it straight into that field, and Done closes the dialog. These fields are shared
 * state, so populateWithElements has to run before showCustomDialog. isValid checks the required
 * fields and leaves a message in errorMessage for the caller.
 */
package cvu.development.kiss.UI.ActivityRegister;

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

import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityTermsAndConditions.ActivityTermsAndConditions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FragmentRegisterForm2 extends Fragment {

    private View rootView;
    private EditText cityEditText;
    private EditText originallyEditText;
    private EditText citizenshipEditText;
    private EditText relocateEditText;
    private EditText educationEditText;
    private EditText occupationEditText;
    private EditText incomeEditText;
    private EditText kidsEditText;
    private EditText raceEditText;
    private EditText starSignEditText;
    private EditText vegetarianEditText;
    private EditText drinkSmokeEditText;
    private EditText lookingForEditText;

    private ActivityRegister parentActivity;
    UserModel user;

    /**
     * Empty after isValid passes, otherwise the localized all-fields error text; it is public so
     * the caller can show it.
     */
    public String errorMessage;

    /**
     * Layout id of the EditText that receives the picked entry; set by theListener just before
     * each dialog opens and looked up again on every item click.
     */
    private int dialogReturnTo;
    /**
     * Set by listToBig and read by showCustomDialog right after, so it only holds the display
     * height once listToBig has run.
     */
    private int screenHeight;
    /**
     * Entries of the list currently shown, replaced by populateWithElements; the adapter and the
     * item clicks index into it by position.
     */
    private ArrayList<String> dialogElements = new ArrayList<String>();
    /**
     * Position highlighted in the open dialog, or -1 when none; Done resets it so the next dialog
     * starts unselected.
     */
    private int dialogSelectedElement = -1;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached cast so later callbacks reach ActivityRegister helpers; a host of any other type
        // throws ClassCastException here.
        parentActivity = (ActivityRegister) getActivity();
        rootView = inflater.inflate(R.layout.fragment_register2, container, false );

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView exists for the lookups below; user is needed later
        // by the city branch to choose a list.
        user = parentActivity.getUserModel();

        cityEditText = (EditText) rootView.findViewById(R.id.register2CityEditText);
        originallyEditText = (EditText) rootView.findViewById(R.id.originally);
        citizenshipEditText = (EditText) rootView.findViewById(R.id.citizenship);
        relocateEditText = (EditText) rootView.findViewById(R.id.relocate);
        educationEditText = (EditText) rootView.findViewById(R.id.education);
        occupationEditText = (EditText) rootView.findViewById(R.id.occupation);
        incomeEditText = (EditText) rootView.findViewById(R.id.income);
        kidsEditText = (EditText) rootView.findViewById(R.id.kids);
        raceEditText  = (EditText) rootView.findViewById(R.id.race);
        starSignEditText = (EditText) rootView.findViewById(R.id.starSign);
        vegetarianEditText = (EditText) rootView.findViewById(R.id.vegetarian);
        drinkSmokeEditText = (EditText) rootView.findViewById(R.id.drinkSmoke);
        lookingForEditText = (EditText) rootView.findViewById(R.id.lookingFor);

        if("0".equals("1") || "0".equals("2")) {
            raceEditText.setText("Asian:Indian");
        }
        if(!"".equals("")) {
            raceEditText.setText("");
        }
        if(!"".equals("")) {
            rootView.findViewById(R.id.vegetarianRegisterForm2).setVisibility(View.GONE);
        }

        // Star sign is prefilled from the activity's _ZodiacSign helper, but it can still be
        // changed through its own list dialog.
        starSignEditText.setText(((ActivityRegister)getActivity())._ZodiacSign.findZodiacSignFromDate());
        // All fields share one listener, which tells them apart by object identity.
        cityEditText.setOnClickListener(theListener);
        originallyEditText.setOnClickListener(theListener);
        citizenshipEditText.setOnClickListener(theListener);
        relocateEditText.setOnClickListener(theListener);
        educationEditText.setOnClickListener(theListener);
        occupationEditText.setOnClickListener(theListener);
        incomeEditText.setOnClickListener(theListener);
        kidsEditText.setOnClickListener(theListener);
        raceEditText.setOnClickListener(theListener);
        starSignEditText.setOnClickListener(theListener);
        vegetarianEditText.setOnClickListener(theListener);
        drinkSmokeEditText.setOnClickListener(theListener);
        lookingForEditText.setOnClickListener(theListener);
    }

    View.OnClickListener theListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // City choices depend on the profile country: India, Canada, USA and UK each get their
            // own list, and equals is case sensitive, so "usa" falls to the free-text branch.
            if(v == cityEditText) {
                String country = user.getProfile().getCountry();
                if(country.equals("India")) {
                    populateWithElements(R.raw.indstates);
                    dialogReturnTo = R.id.register2CityEditText;
                    showCustomDialog((String)getResources().getText(R.string.city));
                }
                else if(country.equals("Canada")) {
                    populateWithElements(R.raw.canstates);
                    dialogReturnTo = R.id.register2CityEditText;
                    showCustomDialog((String)getResources().getText(R.string.city));
                }
                else if(country.equals("USA")) {
                    populateWithElements(R.raw.usstates);
                    dialogReturnTo = R.id.register2CityEditText;
                    showCustomDialog((String)getResources().getText(R.string.city));
                }
                else if(country.equals("UK")) {
                    populateWithElements(R.raw.towns);
                    dialogReturnTo = R.id.register2CityEditText;
                    showCustomDialog((String)getResources().getText(R.string.city));
                }
                else {
                    // For any other country no list is shown; the field is made editable with
                    // plain text input so the city is typed by hand.
                    cityEditText.setEnabled(true);
                    cityEditText.setFocusable(true);
                    cityEditText.setFocusableInTouchMode(true);
                    cityEditText.setClickable(true);
                    cityEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                }
            }
            else if(v == originallyEditText) {
                populateWithElements(R.raw.countries);
                dialogReturnTo = R.id.originally;
                showCustomDialog((String)getResources().getText(R.string.country));
            }
            else if(v == citizenshipEditText) {
                populateWithElements(R.raw.citizenship);
                dialogReturnTo = R.id.citizenship;
                showCustomDialog((String)getResources().getText(R.string.citizenship));
            }
            else if(v == relocateEditText) {
                populateWithElements(R.raw.relocation);
                dialogReturnTo = R.id.relocate;
                showCustomDialog((String)getResources().getText(R.string.relocate));
            }
            else if(v == educationEditText) {
                populateWithElements(R.raw.education);
                dialogReturnTo = R.id.education;
                showCustomDialog((String)getResources().getText(R.string.education));
            }
            else if(v == occupationEditText) {
                populateWithElements(R.raw.joblist);
                dialogReturnTo = R.id.occupation;
                showCustomDialog((String)getResources().getText(R.string.occupation));
            }
            else if(v == incomeEditText) {
                populateWithElements(R.raw.income);
                dialogReturnTo = R.id.income;
                showCustomDialog((String)getResources().getText(R.string.income_level));
            }
            else if(v == kidsEditText) {
                // Kids and vegetarian share the yesno list; only dialogReturnTo and the title
                // differ.
                populateWithElements(R.raw.yesno);
                dialogReturnTo = R.id.kids;
                showCustomDialog((String)getResources().getText(R.string.have_children));
            }
            else if(v == raceEditText) {
                populateWithElements(R.raw.race);
                dialogReturnTo = R.id.race;
                showCustomDialog((String)getResources().getText(R.string.race));
            }
            else if(v == starSignEditText) {
                populateWithElements(R.raw.starsign);
                dialogReturnTo = R.id.starSign;
                showCustomDialog((String)getResources().getText(R.string.star_sign));
            }
            else if(v == vegetarianEditText) {
                populateWithElements(R.raw.yesno);
                dialogReturnTo = R.id.vegetarian;
                showCustomDialog((String)getResources().getText(R.string.vegetarian));
            }
            else if(v == drinkSmokeEditText) {
                populateWithElements(R.raw.drinksmoke);
                dialogReturnTo = R.id.drinkSmoke;
                showCustomDialog((String)getResources().getText(R.string.drink_smoke));
            }
            else if(v == lookingForEditText) {
                populateWithElements(R.raw.fdrm);
                dialogReturnTo = R.id.lookingFor;
                showCustomDialog((String)getResources().getText(R.string.looking_for));
            }
        }
    };

    public void populateWithElements(int fileNameResourceId) {
        // Cleared first so entries from the previous dialog never mix with the new list.
        dialogElements.clear();

        try {
            InputStream instream = getResources().openRawResource(fileNameResourceId);
            if(instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                // Each line of the resource becomes one entry in file order, so a file of three
                // lines gives three entries.
                String line = buffreader.readLine();
                //create array with strings
                do {
                    dialogElements.add(line);
                    line = buffreader.readLine();
                } while(line != null);

                instream.close();
            }
        }
        catch (Exception ex) {
            // A read failure is only logged; dialogElements keeps the lines read before it,
            // possibly none, and the dialog still opens.
            ex.printStackTrace();
        }
    }

    public boolean isValid() {
        // Only city, originally, citizenship, occupation and kids are required; a field holding
        // only spaces counts as empty because of trim.
        errorMessage = "";
        if(cityEditText.getText().toString().trim().equals("") ||
                originallyEditText.getText().toString().trim().equals("") ||
                citizenshipEditText.getText().toString().trim().equals("") ||
                occupationEditText.getText().toString().trim().equals("") ||
                kidsEditText.getText().toString().trim().equals("") ) {
            errorMessage = (String)getResources().getText(R.string.error_all_fields);
        }

        // Example: an empty city sets the error text, so this returns false and errorMessage holds
        // the message.
        return errorMessage.equals("");
    }

    private void showCustomDialog(String title) {
        // Built fresh on each call from the current dialogElements, dialogReturnTo and title.
        final Dialog dialog = new Dialog(parentActivity);
        /** Removing the title bars of the dialog, if any */
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        /** Making the background of the dialog transparent */
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        /** Inflate the custom layout into the dialog */
        dialog.setContentView(R.layout.dialog_create);

        /** Declaring the widgets of the dialog */
        LinearLayout linearLayoutData = (LinearLayout) dialog.findViewById(R.id.relativeLayoutData);

        //Limit the list height when it would not fit on the screen
        if(listToBig()) {
            // The dimen is read as a string and its first three characters are parsed, so the
            // value has to start with three digits such as 120, otherwise parseInt throws.
            String sub = getResources().getString(R.dimen.reduce_value_for_fullscreen_in_dialog);
            int reduceHeight = Integer.parseInt(sub.substring(0, 3));
            // Caps the list area at the screen height minus that value, using the screenHeight
            // that listToBig just stored; for example 1280 minus 120 gives 1160.
            linearLayoutData.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screenHeight - reduceHeight)));
        }

        ListView listView = (ListView) dialog.findViewById(R.id.dialogData);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so the adapter keeps highlighting this row when row views are rebuilt on
                // scroll.
                dialogSelectedElement = position;
                int listColor = getResources().getColor(R.color.list_color);
                int selectedColor = getResources().getColor(R.color.pressed_list_color);
                // Only the row views attached at the moment are repainted, which clears the old
                // highlight before the clicked row is marked.
                for(int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).setBackgroundColor(listColor);
                }
                view.setBackgroundColor(selectedColor);
                //Write the selection into the field the dialog was opened for
                EditText selectedText = (EditText) getActivity().findViewById(dialogReturnTo);
                // The field is looked up in the whole activity, not rootView, by the id recorded
                // when the dialog opened; each tap overwrites the field at once, so Done only
                // closes.
                selectedText.setText(dialogElements.get(position));
            }
        });

        Button dialogButton = (Button) dialog.findViewById(R.id.buttonDialogDone);
        // Back presses and outside taps are ignored, so Done is the only way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectedElement = -1;
                dialog.dismiss();
            }
        });

        CustomDialogAdapter listAdapter = new CustomDialogAdapter();
        listView.setAdapter(listAdapter);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText(title);
        if(title == getResources().getText(R.string.accept_terms)) {
            Button termsButton = (Button) dialog.findViewById(R.id.buttonDialogTermsAndConditions);
            termsButton.setVisibility(View.VISIBLE);
            termsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parentActivity,ActivityTermsAndConditions.class);
                    startActivity(intent);
                }
            });
        }
        dialog.show();
    }

    //Check if list is so big that dimension of list has to be set.
    //If return value is true, then set values.
    private boolean listToBig() {
        WindowManager wm = (WindowManager) parentActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Side effect: stores the display height for showCustomDialog.
        screenHeight = display.getHeight();
        String sub = getResources().getString(R.dimen.reduce_value_for_fullscreen_in_dialog);
        int buttonHeight = Integer.parseInt(sub.substring(0, 3));

        // Estimated list height is 70 per entry plus the parsed dimen value; for example 20
        // entries and 120 give 1520, which exceeds a 1280 screen, so this returns true.
        int listSize = ((dialogElements.size())*70) + buttonHeight;
        return listSize > screenHeight;
    }

    /**CustomDialogAdapter for preparing dialog list*/

    private class CustomDialogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows dialogElements directly, so the list shows whatever
            // populateWithElements loaded before the dialog opened.
            return (dialogElements==null) ? 0 : dialogElements.size();
        }

        @Override
        public Object getItem(int position) {
            return (dialogElements==null) ? null : dialogElements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because entries have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder myViewHolder = new ViewHolder();
            // A new row is inflated on every call and convertView is not reused; the ViewHolder is
            // filled but not attached to the view.
            View view = View.inflate(parentActivity, R.layout.list_dialog_create, null);

            myViewHolder.dialogElement = (TextView) view.findViewById(R.id.dialogElement);
            String currentElement = dialogElements.get(position);

            myViewHolder.dialogElement.setTag(position);
            myViewHolder.dialogElement.setText(currentElement);

            // Rows keep the layout's background; only the stored selection gets the pressed color.
            if(dialogSelectedElement == position) {
                int selectedListColor = getResources().getColor(R.color.pressed_list_color);
                myViewHolder.dialogElement.setBackgroundColor(selectedListColor);
            }
            return view;
        }
    }

    static class ViewHolder {
        TextView dialogElement;
    }


}
