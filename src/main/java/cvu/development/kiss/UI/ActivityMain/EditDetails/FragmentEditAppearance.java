/*
 * Shows the current user's appearance values (weight, height, hair colour, eye colour, appearance,
 * body type) in edit texts that open a pick list when clicked. Each field listener fills the
 * shared list from a raw text resource, records which edit text should receive the choice, and
 * then shows a dialog whose adapter and item clicks read that shared state. Weight and height go
 * through XML key/value resources: the stored value is looked up to get the display text on load,
 * and the displayed text is looked up in the same resource on save. The save button in the
 * activity's action bar posts every field through HttpClass as "editappearancem"; onSuccess copies
 * the sent values into the shared user model and goes back, while onError only shows a dialog.
 */
package cvu.development.kiss.UI.ActivityMain.EditDetails;

import android.app.Activity;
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
import android.view.View.OnClickListener;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FragmentEditAppearance extends Fragment implements OnHttpCallEventsListener {

    EditText _WeightEditText;
    EditText _HeightEditText;
    EditText _AppearanceEditText;
    EditText _EyeColourEdiText;
    EditText _HairColourEditText;
    EditText _BodyTypeEditText;
    /**
     * Reused on every save; each key is overwritten, so a later request never carries stale
     * values.
     */
    HashMap<String, String> _Parameters = new HashMap<String, String>();
    Activity _ParentActivity;
    /**
     * These hold the values loaded from the model, then the values read from the fields at send
     * time; onSuccess writes these send-time values into the model.
     */
    String _HairColorString, EyeColorString, _AppearanceString, _BodyTypeString, _WeightString, _HeightString;
    UserModel _User;
    UserModel _UserModel;
    DataUtils _DataUtils;

    /* Dialog */
    private int _DialogSelectedElement = -1, _ScreenHeight;
    private int _DialogReturnTo; // Id of the edittext that receives the element selected in the dialog
    /**
     * Shared with CustomDialogAdapter and the item click handler, so it must be refilled before
     * each dialog is built.
     */
    private ArrayList<String> _DialogElements = new ArrayList<String>();

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_appearance, container, false);

        _WeightEditText = (EditText) rootView.findViewById(R.id.editWeightEditText);
        _HeightEditText = (EditText) rootView.findViewById(R.id.editHeightEditText);
        _HairColourEditText = (EditText) rootView.findViewById(R.id.editHairColourEditText);
        _EyeColourEdiText = (EditText) rootView.findViewById(R.id.editEyeColourEditText);
        _AppearanceEditText = (EditText) rootView.findViewById(R.id.editAppearanceEditText);
        _BodyTypeEditText = (EditText) rootView.findViewById(R.id.editBodyTypeEditText);

        _ParentActivity = getActivity();
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();
        _DataUtils = DataUtils.getInstance();

        // Order matters: populateStrings needs _UserModel set above, and initializeEditTexts needs
        // the strings it fills.
        populateStrings();
        initializeEditTexts();
        setOnClick();

        //Initialize action bar button
       TextView save = ((TextView) getActivity().findViewById(R.id.actionBarRightButton));
        // The save button belongs to the activity, not this fragment, so its listener is replaced
        // each time this view is created.
        save.setText(getResources().getString(R.string.save));
        save.setOnClickListener(saveListener);

        return rootView;
    }

    private void populateStrings() {

        // Turns the stored weight into display text through the weightlist dictionary; a value
        // with no entry gives "", and a parse or read failure gives null.
        _WeightString = dictionaryValue(R.raw.weightlist, _UserModel.getAppearence().getWeight());
        _HeightString = dictionaryValue(R.raw.heightlist, _UserModel.getAppearence().getHeight());
        _HairColorString = _UserModel.getAppearence().getHairColour();
        EyeColorString = _UserModel.getAppearence().getEye();
        _AppearanceString = _UserModel.getAppearence().getAttract();
        _BodyTypeString = _UserModel.getAppearence().getBuild();
    }

    private void initializeEditTexts() {

        _WeightEditText.setText(_WeightString);
        _HeightEditText.setText(_HeightString);
        _HairColourEditText.setText(_HairColorString);
        _EyeColourEdiText.setText(EyeColorString);
        _AppearanceEditText.setText(_AppearanceString);
        _BodyTypeEditText.setText(_BodyTypeString);
    }

    private void setOnClick() {

        _WeightEditText.setOnClickListener(weightListener);
        _HeightEditText.setOnClickListener(heightListener);
        _HairColourEditText.setOnClickListener(hairColourListener);
        _EyeColourEdiText.setOnClickListener(eyeColourListener);
        _AppearanceEditText.setOnClickListener(appearanceListener);
        _BodyTypeEditText.setOnClickListener(bodyTypeListener);
    }
    private OnClickListener saveListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            sendAppearanceToServer();
        }
    };

    /**
     * Reads every field at click time, builds the request parameters and sends them; the reply
     * comes back through onSuccess or onError because this fragment registers itself as the
     * listener.
     */
    private void sendAppearanceToServer() {

        EyeColorString = _EyeColourEdiText.getText().toString();
        _HeightString = _HeightEditText.getText().toString();
        _WeightString = _WeightEditText.getText().toString();
        _AppearanceString = _AppearanceEditText.getText().toString();
        _BodyTypeString = _BodyTypeEditText.getText().toString();
        _HairColorString = _HairColourEditText.getText().toString();

        _Parameters.put("id", _UserModel.getProfile().getId());
        // The encoded id is derived from the plain id put just above, so these two puts must stay
        // in this order.
        _Parameters.put("idenc", _DataUtils.encodeId(_Parameters.get("id")));
        // The shown height text is looked up as a key in heightlist; text with no entry is sent as
        // "".
        _Parameters.put("height", dictionaryValue(R.raw.heightlist, _HeightString));
        _Parameters.put("eye", EyeColorString);
        _Parameters.put("weight", dictionaryValue(R.raw.weightlist, _WeightString));
        _Parameters.put("bodytype", _BodyTypeString);
        _Parameters.put("hair", _HairColorString);
        _Parameters.put("appearance", _AppearanceString);

        HttpClass httpRequest = new HttpClass(getActivity());
        httpRequest.setOnHttpCallEventsListener(this);
        httpRequest.sendRequest("editappearancem", _Parameters);
    }


    // *********************************************************************************************
    //  ------------------------------------ Populate with elements -------------------------------
    // *********************************************************************************************
    public void populateWithElements(int resource) {
        // Reading elements from resources
        _DialogElements.clear();
        try {

            InputStream instream = getResources().openRawResource(resource);
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line;
                line = buffreader.readLine();
                do {
                    _DialogElements.add(line);
                    line = buffreader.readLine();
                } while (line != null);

                instream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private OnClickListener weightListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // The dialog lists lines of R.raw.weight, but saving looks the chosen text up in
            // R.raw.weightlist, so a line that is not a key there is sent as "".
            populateWithElements(R.raw.weight);
            // Must be set before the dialog opens: the item click handler finds the target edit
            // text by this id.
            _DialogReturnTo = R.id.editWeightEditText;
            showCustomDialog((String) getResources().getText(R.string.weight));
        }
    };

    private OnClickListener heightListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            populateWithElements(R.raw.height);
            _DialogReturnTo = R.id.editHeightEditText;
            showCustomDialog((String) getResources().getText(R.string.height));
        }
    };

    private OnClickListener hairColourListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            populateWithElements(R.raw.hair);
            _DialogReturnTo = R.id.editHairColourEditText;
            showCustomDialog((String) getResources().getText(R.string.hair_colour));
        }
    };

    private OnClickListener eyeColourListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            populateWithElements(R.raw.eye);
            _DialogReturnTo = R.id.editEyeColourEditText;
            showCustomDialog((String) getResources().getText(R.string.eye_colour));
        }
    };

    private OnClickListener appearanceListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            populateWithElements(R.raw.appearance);
            _DialogReturnTo = R.id.editAppearanceEditText;
            showCustomDialog((String) getResources().getText(R.string.appearance));

        }
    };

    private OnClickListener bodyTypeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            populateWithElements(R.raw.bodytype);
            _DialogReturnTo = R.id.editBodyTypeEditText;
            showCustomDialog((String) getResources().getText(R.string.body_type));
        }
    };

    // *********************************************************************************************
    //  ----------------------------------- Method for showing the dialog -------------------------
    // *********************************************************************************************
    private void showCustomDialog(String title) {

        // A new dialog is built on every call. The no-title feature is requested before
        // setContentView, because Android rejects feature requests once content has been added.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_create);

        LinearLayout relativeLayoutData = (LinearLayout) dialog.findViewById(R.id.relativeLayoutData);
        // Check if the list is bigger then the screen
        if (listToBig()) {
            // Parses the first three characters of the dimension's string form as an integer, so
            // that text must start with three digits or parseInt throws.
            int reduce = Integer.parseInt(getResources().getString(R.dimen.reduce_value_for_fullscreen_in_dialog).substring(0, 3));
            // Caps the list container at the screen height minus the reduce value, so a long list
            // scrolls inside the dialog instead of growing past the screen.
            relativeLayoutData.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, _ScreenHeight - reduce));
        }

        ListView listView = (ListView) dialog.findViewById(R.id.dialogData);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Change the selected element
                _DialogSelectedElement = position;
                int color = getResources().getColor(R.color.list_color);
                int pressed_color = getResources().getColor(R.color.pressed_list_color);
                // Only the row views that currently exist are reset; the tapped row then gets the
                // pressed colour.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).setBackgroundColor(color);
                }
                view.setBackgroundColor(pressed_color);

                // The field is written on every tap, before Done is pressed, so Done only closes
                // the dialog.
                EditText selectedText = (EditText) getActivity().findViewById(_DialogReturnTo);
                selectedText.setText(_DialogElements.get(position));
            }
        });
        Button dialogButton = (Button) dialog.findViewById(R.id.buttonDialogDone);
        // The dialog cannot be cancelled by touch or back, so the Done button is the only way to
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialogButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset so the next dialog opens with no row highlighted.
                _DialogSelectedElement = -1;
                dialog.dismiss();
            }
        });

        CustomDialogAdapter listAdapter = new CustomDialogAdapter();
        listView.setAdapter(listAdapter);
        // Setting title of dialog
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText(title);

        // This is a reference comparison with the accept_terms text. None of the field listeners
        // in this fragment pass that title, so the terms button stays hidden here.
        if (title == getResources().getText(R.string.accept_terms)) {
            Button termsButton = (Button) dialog.findViewById(R.id.buttonDialogTermsAndConditions);
            termsButton.setVisibility(View.VISIBLE);

            termsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), ActivityTermsAndConditions.class);
                    startActivity(intent);
                }
            });
        }
        dialog.show();
    }

    // *********************************************************************************************
    //  --------------------------------------- Custom adapter class ------------------------------
    // *********************************************************************************************
    private class CustomDialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (_DialogElements == null) ? 0 : _DialogElements.size();
        }

        @Override
        public Object getItem(int position) {
            return (_DialogElements == null) ? null : _DialogElements.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();

            View view = View.inflate(getActivity(), R.layout.list_dialog_create, null);
            holder.dialogElement = (TextView) view.findViewById(R.id.dialogElement);

            String element = _DialogElements.get(position);
            // The row keeps its list position as a tag.
            holder.dialogElement.setTag(position);
            holder.dialogElement.setText(element);

            // Only the selected row is recoloured here; the other rows keep the colour from the
            // row layout.
            if (_DialogSelectedElement == position) {
                holder.dialogElement.setBackgroundColor(getResources().getColor(R.color.pressed_list_color));
            }
            return view;
        }
    }

    /**
     * Used only inside getView to hold the row's text view; it is never attached to the row as a
     * tag.
     */
    static class ViewHolder {
        TextView dialogElement;
    }

    // *********************************************************************************************
    //  ---------------------------- Method for checking, if the list is bigger then screen --------
    // *********************************************************************************************
    private boolean listToBig() {

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        _ScreenHeight = display.getHeight();

        int reduce = Integer.parseInt(getResources().getString(R.dimen.reduce_value_for_fullscreen_in_dialog).substring(0, 3));
        if ((_DialogElements.size() * 70) + reduce > _ScreenHeight) {

            return true;
        }
        return false;
    }

    /**
     * Runs after the server accepts the request. It updates the shared model from the values
     * captured at send time, shows a confirmation and pops this screen.
     */
    @Override
    public void onSuccess(String info) {

        _UserModel.getAppearence().setAttract(_AppearanceString);
        _UserModel.getAppearence().setEye(EyeColorString);
        _UserModel.getAppearence().setHairColour(_HairColorString);
        // Weight and height are translated through the dictionaries again, as in the request, so
        // the model stores the same values that were sent.
        _UserModel.getAppearence().setWeight(dictionaryValue(R.raw.weightlist, _WeightString));
        _UserModel.getAppearence().setHeight(dictionaryValue(R.raw.heightlist, _HeightString));
        _UserModel.getAppearence().setBuild(_BodyTypeString);

        CustomWhiteDialog successDialog = new CustomWhiteDialog(getActivity(),
                getResources().getString(R.string.updating_edit_appearance),
                getResources().getString(R.string.success_exclamation));
        successDialog.setDismissButton();
        successDialog.show();
        // Leaves this screen right after the success dialog is shown.
        getActivity().onBackPressed();
    }

    /**
     * The model is not changed, and the fields keep the user's edits so the save can be tried
     * again.
     */
    @Override
    public void onError(String info) {

        CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(),
                getResources().getString(R.string.updating_edit_appearance),
                getResources().getString(R.string.connectivity_error));
        errorDialog.setDismissButton();
        errorDialog.show();
    }

    public UserModel get_User() {
        return _User;
    }

    /**
     * Parses the whole XML resource on every call. It returns the value stored under myString, ""
     * when there is no entry, and null when parsing or reading fails.
     */
    private String dictionaryValue(int resource, String myString) {

        XmlPullParserFactory pullParserFactory;
        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            InputStream in_s = getResources().openRawResource(resource);

            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser work out the encoding from the stream itself.
            parser.setInput(in_s, null);

            HashMap<String, String> dictionary = parseXML(parser);
            in_s.close();

            return (dictionary.get(myString) == null) ? "" : dictionary.get(myString);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a map from element blocks of the form element, key, string. Each element start resets
     * key and value to "", each key or string tag takes its text, and each element end stores the
     * pair. An element with no string tag maps to "", and for a repeated key the last one wins.
     */
    private HashMap<String, String> parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {

        HashMap<String, String> dictionary = new HashMap<String, String>();
        int eventType = parser.getEventType();
        String key = null;
        String value = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {

                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("element")) {
                        key = "";
                        value = "";
                    } else if (name.equalsIgnoreCase("key")) {
                        // nextText leaves the parser on this tag's end tag, so the next() call
                        // below moves past it.
                        key = parser.nextText();
                    } else if (name.equalsIgnoreCase("string")) {
                        value = parser.nextText();
                    }
                    break;
                case XmlPullParser.TEXT:
                    break;
                case XmlPullParser.END_TAG:

                    name = parser.getName();
                    if (name.equalsIgnoreCase("element")) {
                        dictionary.put(key, value);
                    }
                    break;
            }

            eventType = parser.next();
        }
        return dictionary;
    }
}
