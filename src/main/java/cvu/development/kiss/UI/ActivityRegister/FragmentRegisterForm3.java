/*
 * Runs one step of a multi-step registration form. It binds the form's EditTexts, prefills partner
 * religion and country of residence from the parent activity's UserModel, and turns each field
 * into a list picker. A click on a field loads a raw text resource line by line into the shared
 * dialogElements list, stores that field's view id in dialogReturnTo, and opens a dialog whose
 * adapter reads the same list. Tapping a row writes that line back into the field found by the
 * stored id. isValid checks three required fields and leaves its message in errorMessage.
 */
package cvu.development.kiss.UI.ActivityRegister;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import cvu.development.kiss.BLL.Utils.SearchCriteriaObject;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityTermsAndConditions.ActivityTermsAndConditions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Hosted by ActivityRegister. onCreateView must run before onActivityCreated, because
 * onActivityCreated reads the rootView and _ParentActivity values that onCreateView stores.
 */
public class FragmentRegisterForm3 extends Fragment {
    /**
     * Filled in onActivityCreated from the parent activity's model.
     */
    UserModel user;
    private EditText mWeightEditText;
    private EditText mHairColourEditText;
    private EditText mEyeColourEditText;
    private EditText mAppearanceEditText;
    private EditText mBodyTypeEditText;
    private EditText mComplexionEditText;
    private EditText mPartnerMinAgeEditText, mPartnerMaxAgeEditText,
            mPartnerMinHeightEditText, mPartnerMaxHeightEditText;
    private EditText mPartnerCountryEditText, mPartnerAncestralEditText,
            mPartnerRaceEditText, mPartnerReligionEditText,
            mPartnerSectEditText, mPartnerTurbanEditText,
            mPartnerSalaahEditText, mPartnerHalalEditText,
            mPartnerBeardEditText, mPartnerRevertEditText,
            mPartnerHijabEditText;
    private EditText mReligiousEditText;
    private TextView _SkipTextView;
    private View rootView;
    private ActivityRegister _ParentActivity;
    /**
     * Reset to an empty string at the start of each isValid call. A non-empty value after the call
     * means validation failed. It is public, so other classes can read it once isValid returns.
     */
    public String errorMessage;
    /**
     * Rows of the picker that is currently open. Each field click clears and refills it, so the
     * adapter and the row listener always see the last resource loaded.
     */
    private ArrayList<String> dialogElements = new ArrayList<>();
    /**
     * View id of the field that receives the chosen row. It is set on every field click and read
     * when a row is tapped.
     */
    private int dialogReturnTo;
    /**
     * Position of the highlighted row, or -1 when no row is highlighted. A tap sets it, the
     * adapter uses it to colour a row, and the Done button resets it.
     */
    private int dialogSelectedElement = -1;
    /**
     * Written by listToBig and read by showCustomDialog right after it calls listToBig.
     */
    private int screenHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // ActivityRegister.
        _ParentActivity = (ActivityRegister) getActivity();
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_register3, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Taken from the activity, so this step shares the model with the other registration
        // steps.
        user = _ParentActivity.getUserModel();

        // The skip label belongs to the activity layout, not to this fragment's view, so it is
        // looked up through the activity and made visible while this step is shown.
        _SkipTextView = (TextView) _ParentActivity.findViewById(R.id.skipTextView);
        _SkipTextView.setVisibility(View.VISIBLE);

        // Form fields are looked up in rootView, which was inflated in onCreateView.
        mWeightEditText = (EditText) rootView.findViewById(R.id.weight);
        mHairColourEditText = (EditText) rootView.findViewById(R.id.hairColour);
        mEyeColourEditText = (EditText) rootView.findViewById(R.id.eyeColour);
        mAppearanceEditText = (EditText) rootView.findViewById(R.id.appearance);
        mBodyTypeEditText = (EditText) rootView.findViewById(R.id.bodyType);
        mComplexionEditText = (EditText) rootView.findViewById(R.id.complexion);
        mReligiousEditText = (EditText) rootView.findViewById(R.id.religious);

        mPartnerMinAgeEditText = (EditText) rootView.findViewById(R.id.minAge);
        mPartnerMaxAgeEditText = (EditText) rootView.findViewById(R.id.maxAge);
        mPartnerMinHeightEditText = (EditText) rootView.findViewById(R.id.minHeight);
        mPartnerMaxHeightEditText = (EditText) rootView.findViewById(R.id.maxHeight);
        mPartnerCountryEditText = (EditText) rootView.findViewById(R.id.countryOfResidence);
        mPartnerAncestralEditText = (EditText) rootView.findViewById(R.id.ancestralCountry);
        mPartnerRaceEditText = (EditText) rootView.findViewById(R.id.race);
        mPartnerReligionEditText = (EditText) rootView.findViewById(R.id.religion);

        mPartnerSectEditText = (EditText) rootView.findViewById(R.id.sectEditText);
        mPartnerTurbanEditText = (EditText) rootView.findViewById(R.id.turbanEditText);
        mPartnerSalaahEditText = (EditText) rootView.findViewById(R.id.salaahEditText);
        mPartnerHalalEditText = (EditText) rootView.findViewById(R.id.halalEditText);
        mPartnerBeardEditText = (EditText) rootView.findViewById(R.id.beardEditText);
        mPartnerHijabEditText = (EditText) rootView.findViewById(R.id.hijabEditText);
        mPartnerRevertEditText = (EditText) rootView.findViewById(R.id.revertEditText);

        // Prefill the partner religion and country of residence from the user's own profile
        mPartnerReligionEditText.setText(_ParentActivity.getUserModel().getAbout().getReligion());
        mPartnerCountryEditText.setText(_ParentActivity.getUserModel().getProfile().getCountry());


        if ("sgdd".equals("40pl")) {
            mPartnerMinAgeEditText.setText("40");
        } else if ("sgdd".equals("50pl")) {
            mPartnerMinAgeEditText.setText("50");
        } else if ("sgdd".equals("60pl")) {
            mPartnerMinAgeEditText.setText("60");
        }

        if (!"".equals(""))
            mPartnerRaceEditText.setText("");


        // Assign the listener to every editText
        mWeightEditText.setOnClickListener(editTextClickListener);
        mHairColourEditText.setOnClickListener(editTextClickListener);
        mEyeColourEditText.setOnClickListener(editTextClickListener);
        mAppearanceEditText.setOnClickListener(editTextClickListener);
        mBodyTypeEditText.setOnClickListener(editTextClickListener);
        mComplexionEditText.setOnClickListener(editTextClickListener);
        mReligiousEditText.setOnClickListener(editTextClickListener);

        mPartnerMinAgeEditText.setOnClickListener(editTextClickListener);
        mPartnerMaxAgeEditText.setOnClickListener(editTextClickListener);
        mPartnerMinHeightEditText.setOnClickListener(editTextClickListener);
        mPartnerMaxHeightEditText.setOnClickListener(editTextClickListener);
        mPartnerCountryEditText.setOnClickListener(editTextClickListener);
        mPartnerAncestralEditText.setOnClickListener(editTextClickListener);
        mPartnerRaceEditText.setOnClickListener(editTextClickListener);
        mPartnerReligionEditText.setOnClickListener(editTextClickListener);
        mPartnerSalaahEditText.setOnClickListener(editTextClickListener);
        mPartnerHalalEditText.setOnClickListener(editTextClickListener);
        mPartnerBeardEditText.setOnClickListener(editTextClickListener);
        mPartnerRevertEditText.setOnClickListener(editTextClickListener);
        mPartnerHijabEditText.setOnClickListener(editTextClickListener);
        mPartnerTurbanEditText.setOnClickListener(editTextClickListener);
        mPartnerSectEditText.setOnClickListener(editTextClickListener);

        if (!"0".equals("1")) {
            // Hide
            rootView.findViewById(R.id.salaahViewRegisterForm3).setVisibility(View.GONE);
            rootView.findViewById(R.id.halalViewRegisterForm3).setVisibility(View.GONE);
            rootView.findViewById(R.id.beardViewRegisterForm3).setVisibility(View.GONE);
            rootView.findViewById(R.id.hijabViewRegisterForm3).setVisibility(View.GONE);
            rootView.findViewById(R.id.revertViewRegisterForm3).setVisibility(View.GONE);
        } else {
            // if gender is female hide beard otherwise hide hijab
            if (_ParentActivity.getUserModel().getProfile().getSex().equals("Male")) {
                rootView.findViewById(R.id.hijabViewRegisterForm3).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.beardViewRegisterForm3).setVisibility(View.GONE);
            }
        }
        if (!"0".equals("1") && !"0".equals("2")) {
            // Hide
            rootView.findViewById(R.id.turbanViewRegisterForm3).setVisibility(View.GONE);
        }

        if (!"0".equals("1") && !"0".equals("2") && !"0".equals("3") && !"0".equals("4") && !"0".equals("5")) {
            // Hide
            rootView.findViewById(R.id.sectViewRegisterForm3).setVisibility(View.GONE);
        }

        if ("0".equals("2")) {
            if (_ParentActivity.getUserModel().getProfile().getSex().equals("Male")) {
                // Show turban if profile is MALE
            } else {
                // Hide otherwise
                rootView.findViewById(R.id.turbanViewRegisterForm3).setVisibility(View.GONE);
            }
        } else {
            // Hide otherwise
            rootView.findViewById(R.id.turbanViewRegisterForm3).setVisibility(View.GONE);
        }
    }

    /**
     * Picks the branch by comparing the clicked view's reference with each field. Every branch
     * does three steps in a fixed order: fill dialogElements, set dialogReturnTo, then open the
     * dialog. The adapter reads the list when the dialog shows, and the row listener reads the id
     * when a row is tapped, so both must be set before showCustomDialog. A view that matches no
     * field does nothing.
     */
    View.OnClickListener editTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Depending on the id inflate the corresponding dialog
            if (v == mWeightEditText) {
                // Each resource file supplies the full set of choices for this field, one choice
                // per line.
                populateWithElements(R.raw.weight);
                dialogReturnTo = R.id.weight;
                showCustomDialog((String) getResources().getText(R.string.weight));
            } else if (v == mHairColourEditText) {
                populateWithElements(R.raw.hair);
                dialogReturnTo = R.id.hairColour;
                showCustomDialog((String) getResources().getText(R.string.hair_colour));
            } else if (v == mEyeColourEditText) {
                populateWithElements(R.raw.eye);
                dialogReturnTo = R.id.eyeColour;
                showCustomDialog((String) getResources().getText(R.string.eye_colour));
            } else if (v == mAppearanceEditText) {
                populateWithElements(R.raw.appearance);
                dialogReturnTo = R.id.appearance;
                showCustomDialog((String) getResources().getText(R.string.appearance));
            } else if (v == mBodyTypeEditText) {
                populateWithElements(R.raw.bodytype);
                dialogReturnTo = R.id.bodyType;
                showCustomDialog((String) getResources().getText(R.string.body_type));
            } else if (v == mComplexionEditText) {
                populateWithElements(R.raw.complexion);
                dialogReturnTo = R.id.complexion;
                showCustomDialog((String) getResources().getText(R.string.complexion));
            } else if (v == mReligiousEditText) {
                populateWithElements(R.raw.religious);
                dialogReturnTo = R.id.religious;
                showCustomDialog((String) getResources().getText(R.string.religious));
            } else if (v == mPartnerMinAgeEditText) {
                // The minimum and maximum age fields share one resource. Only the return id and
                // the dialog title differ, and the same holds for the two height fields and the
                // two country fields.
                populateWithElements(R.raw.age);
                dialogReturnTo = R.id.minAge;
                showCustomDialog((String) getResources().getText(R.string.min_age));

            } else if (v == mPartnerMaxAgeEditText) {
                populateWithElements(R.raw.age);
                dialogReturnTo = R.id.maxAge;
                showCustomDialog((String) getResources().getText(R.string.max_age));

            } else if (v == mPartnerMinHeightEditText) {
                populateWithElements(R.raw.height);
                dialogReturnTo = R.id.minHeight;
                showCustomDialog((String) getResources().getText(R.string.min_height));

            } else if (v == mPartnerMaxHeightEditText) {
                populateWithElements(R.raw.height);
                dialogReturnTo = R.id.maxHeight;
                showCustomDialog((String) getResources().getText(R.string.max_height));

            } else if (v == mPartnerCountryEditText) {
                populateWithElements(R.raw.countries);
                dialogReturnTo = R.id.countryOfResidence;
                showCustomDialog((String) getResources().getText(R.string.country_of_residence));
            } else if (v == mPartnerAncestralEditText) {
                populateWithElements(R.raw.countries);
                dialogReturnTo = R.id.ancestralCountry;
                showCustomDialog((String) getResources().getText(R.string.ancestral));
            } else if (v == mPartnerRaceEditText) {
                populateWithElements(R.raw.race);
                dialogReturnTo = R.id.race;
                showCustomDialog((String) getResources().getText(R.string.race));
            } else if (v == mPartnerReligionEditText) {
                populateWithElements(R.raw.religion);
                dialogReturnTo = R.id.religion;
                showCustomDialog((String) getResources().getText(R.string.religion));
            } else if (v == mPartnerTurbanEditText) {
                // Several fields share the same yes/no resource and differ only in where the
                // choice is written back.
                populateWithElements(R.raw.yesno);
                dialogReturnTo = R.id.turbanEditText;
                showCustomDialog((String) getResources().getText(R.string.turban));
            } else if (v == mPartnerSalaahEditText) {
                populateWithElements(R.raw.salaah);
                dialogReturnTo = R.id.salaahEditText;
                showCustomDialog((String) getResources().getText(R.string.salaah));
            } else if (v == mPartnerHalalEditText) {
                populateWithElements(R.raw.yesno);
                dialogReturnTo = R.id.halalEditText;
                showCustomDialog((String) getResources().getText(R.string.halal));
            } else if (v == mPartnerBeardEditText) {
                populateWithElements(R.raw.yesno);
                dialogReturnTo = R.id.beardEditText;
                showCustomDialog((String) getResources().getText(R.string.beard));
            } else if (v == mPartnerRevertEditText) {
                populateWithElements(R.raw.yesno);
                dialogReturnTo = R.id.revertEditText;
                showCustomDialog((String) getResources().getText(R.string.revert));
            } else if (v == mPartnerHijabEditText) {
                populateWithElements(R.raw.yesno);
                dialogReturnTo = R.id.hijabEditText;
                showCustomDialog((String) getResources().getText(R.string.hijab));
            } else if (v == mPartnerSectEditText) {
                // Depending on the RELIGION open the Proper resource file
                if ("0".equals("1")) {
                    populateWithElements(R.raw.islam);
                    dialogReturnTo = R.id.sectEditText;
                    showCustomDialog((String) getResources().getText(R.string.sect));
                } else if ("0".equals("2")) {
                    populateWithElements(R.raw.sikh);
                    dialogReturnTo = R.id.sectEditText;
                    showCustomDialog((String) getResources().getText(R.string.sect));
                } else if ("0".equals("3")) {
                    populateWithElements(R.raw.christian);
                    dialogReturnTo = R.id.sectEditText;
                    showCustomDialog((String) getResources().getText(R.string.sect));
                } else if ("0".equals("4")) {
                    populateWithElements(R.raw.hindu);
                    dialogReturnTo = R.id.sectEditText;
                    showCustomDialog((String) getResources().getText(R.string.sect));
                } else if ("0".equals("5")) {
                    String religion = SearchCriteriaObject.getInstance().get_ReligionString();

                    if (religion == null || religion.equals(""))
                        return;

                    boolean hassect = false;
                    if (religion.equals("Hindu")) {
                        populateWithElements(R.raw.hindu);
                        hassect = true;
                    } else if (religion.equals("Sikh")) {
                        populateWithElements(R.raw.sikh);
                        hassect = true;
                    } else if (religion.equals("Muslim")) {
                        populateWithElements(R.raw.islam);
                        hassect = true;
                    } else if (religion.equals("Christian")) {
                        populateWithElements(R.raw.christian);
                        hassect = true;
                    }

                    if (hassect) {
                        dialogReturnTo = R.id.sectEditText;
                        showCustomDialog((String) getResources().getText(R.string.sect));
                    }
                }


            }
        }
    };

    /**
     * The ArrayList with the values that will be displayed in the List of the Dialog box
     *
     * @param resource raw resource read line by line into the list
     */
    public void populateWithElements(int resource) {

        // The list is cleared before the try block, so a resource that cannot be opened leaves the
        // picker empty rather than showing the previous field's entries.
        dialogElements.clear();
        try {
            // get input stream
            InputStream instream = getResources().openRawResource(resource);
            // if file the available for reading
            if (instream != null) {
                // prepare the file for reading
                InputStreamReader inputreader = new InputStreamReader(instream);
                // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
                BufferedReader buffreader = new BufferedReader(inputreader);

                String line = buffreader.readLine(); // read first line and set it to the first element

                // read every line of the file into the dialogElements list
                do {
                    // readLine strips line terminators, so each entry is the bare text of one
                    // line. For example, a file with the lines A, B and C gives three entries in
                    // that order.
                    dialogElements.add(line);
                    line = buffreader.readLine();
                } while (line != null);

                instream.close();
            }

        } catch (Exception ex) {
            // Read failures are only printed. Any lines read before the failure stay in the list
            // and are still shown.
            ex.printStackTrace();

        }
    }

    /**
     * Only minimum age, maximum age and partner country are required. Because trim is applied
     * first, a value made only of spaces counts as empty.
     */
    public boolean isValid() {
        errorMessage = "";

        if (mPartnerMinAgeEditText.getText().toString().trim().equals("")
                || mPartnerMaxAgeEditText.getText().toString().trim().equals("")
                || mPartnerCountryEditText.getText().toString().trim().equals("")) {
            // One shared message covers all three fields, so the caller cannot tell which field is
            // missing.
            errorMessage = (String) getResources().getText(R.string.error_all_fields);
        }

        // Returns true exactly when no error text was set during this call.
        return errorMessage.equals("");
    }

    /**
     * Creates a custom dialog that shows the current list of dialog elements
     *
     * @param title The Name of the Dialog (e.g. Complexion, HairColour, Eye Colour, etc)
     */
    private void showCustomDialog(String title) {

        // A new Dialog is built on every call, so nothing from the previous picker carries over
        // except the shared fields of the fragment.
        final Dialog dialog = new Dialog(_ParentActivity);
        // requestFeature must be called before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // set the background color of the dialog window to Transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_create);

        // get the root layout of the Dialog
        LinearLayout linearLayoutData = (LinearLayout) dialog.findViewById(R.id.relativeLayoutData);
        // listToBig also stores screenHeight, so it must run before screenHeight is read on the
        // next lines.
        if (listToBig()) {
            // Parses the first three characters of the dimension resource's string form as an
            // integer, the same way listToBig does. If the string is shorter than three characters
            // or is not numeric, this throws.
            int reduceValue = Integer.parseInt(getResources().getString(R.dimen.reduce_value_for_fullscreen_in_dialog).substring(0, 3));
            // When the list is too long, the data area gets full width and a fixed height of
            // screenHeight minus reduceValue, and the ListView scrolls inside that area.
            linearLayoutData.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight - reduceValue));
        }

        // get the ListView
        ListView listView = (ListView) dialog.findViewById(R.id.dialogData);
        // A tap stores the position, resets every row currently shown to the plain list colour and
        // colours the tapped row. It then writes that row's text into the field straight away, so
        // each tap replaces the previous choice. Rows scrolled into view later are coloured by the
        // adapter from dialogSelectedElement.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelectedElement = position;

                // Change background color of the row
                int color = getResources().getColor(R.color.list_color);
                int pressed_color = getResources().getColor(R.color.pressed_list_color);

                // A ListView holds child views only for rows on screen, so this loop clears just
                // the visible highlights. Off-screen rows are redrawn through getView.
                for (int index = 0; index < parent.getChildCount(); index++) {
                    parent.getChildAt(index).setBackgroundColor(color);
                }

                view.setBackgroundColor(pressed_color);

                // The field is looked up through the activity, so dialogReturnTo must be an id
                // that resolves to this form's EditText within the activity's view hierarchy.
                EditText selectedText = (EditText) getActivity().findViewById(dialogReturnTo);
                selectedText.setText(dialogElements.get(position));
            }
        });
        final Button dialogButton = (Button) dialog.findViewById(R.id.buttonDialogDone);


        // With both cancel paths turned off, neither the back key nor a touch outside closes the
        // dialog, so the Done button is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the highlight here means the next picker opens with no row marked.
                dialogSelectedElement = -1;// Reset selected in list value
                dialog.dismiss();
            }
        });

        // The adapter reads dialogElements directly rather than a copy, so the rows reflect the
        // list as it stands when the ListView asks for them.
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
                    Intent intent = new Intent(_ParentActivity, ActivityTermsAndConditions.class);
                    startActivity(intent);
                }
            });
        }

        dialog.show();
    }

    /**
     * A simple adapter that shows the current dialogElements, one row per element
     */
    private class CustomDialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null checks return zero rows and a null item when there is no list. The field is
            // initialised when it is declared.
            return (dialogElements == null) ? 0 : dialogElements.size();
        }

        @Override
        public Object getItem(int position) {
            return (dialogElements == null) ? null : dialogElements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, because entries have no identity of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is ignored, so a row never
            // inherits the background colour of another row.
            ViewHolder holder = new ViewHolder();
            View v = View.inflate(_ParentActivity, R.layout.list_dialog_create, null);

            // get the TextView from the XML
            holder.dialogElement = (TextView) v.findViewById(R.id.dialogElement);

            // Get the current dialog element
            String element = dialogElements.get(position);

            // Store the position in the Tag of the TextView
            holder.dialogElement.setTag(position);
            holder.dialogElement.setText(element);

            // if the current position is the same as the one that the user clicked change back ground color
            if (dialogSelectedElement == position) {
                holder.dialogElement.setBackgroundColor(getResources().getColor(R.color.pressed_list_color));
            }
            return v;
        }
    }

    /**
     * Holds the single text view of one picker row. getView creates one for each row it builds.
     */
    static class ViewHolder {
        TextView dialogElement;
    }

    /**
     * Estimates the list height as the number of entries times 70 plus the parsed reduceValue,
     * then compares that with the display height. For example, 20 entries with a reduceValue of r
     * count as too big when 1400 + r is greater than screenHeight. As a side effect, the method
     * stores the current display height in screenHeight.
     */
    private boolean listToBig() {
        WindowManager wm = (WindowManager) _ParentActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The height comes from the default display of the activity's window manager.
        screenHeight = display.getHeight();
        int reduceValue = Integer.parseInt(getResources().getString(R.dimen.reduce_value_for_fullscreen_in_dialog).substring(0, 3));
        return (dialogElements.size() * 70) + reduceValue > screenHeight;
    }
}
