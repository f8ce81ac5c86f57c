/*
 * Lets the user edit the free-text description held in the shared user model and post it to the
 * server as "editdescriptionm". Stored text uses "%0A" for line breaks: these become newlines for
 * display and are turned back into "%0A" when sent. The activity's action-bar button changes role
 * with focus: any focus change on the edit text makes it Done, and Done clears focus, hides the
 * keyboard and makes it Save again. On success the new text goes into the model and the screen is
 * popped; on error only a dialog is shown.
 */
package cvu.development.kiss.UI.ActivityMain.EditDetails;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.HashMap;

public class FragmentEditDescription extends Fragment implements OnHttpCallEventsListener {

    private EditText _DescriptionEditText;
    private TextView _SaveTextView;
    private View _RootView;
    private Activity _Activity;

    private String _Description = "";
    private UserModel _UserModel;
    private HashMap<String, String> _Parameters = new HashMap<String, String>();
    private DataUtils _DataUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept so onViewCreated can look up the edit text.
        _RootView = inflater.inflate(R.layout.fragment_edit_description, container, false);
        _Activity = getActivity();

        return _RootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _DescriptionEditText = (EditText) _RootView.findViewById(R.id.descriptionEditText);
        // The button is looked up in the activity, so its listener is replaced by this fragment.
        _SaveTextView = (TextView) _Activity.findViewById(R.id.actionBarRightButton);

        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();
        _DataUtils = DataUtils.getInstance();

        populateEdiTextFromModels();
        onClick();
    }

    private void populateEdiTextFromModels() {

        _SaveTextView.setText(getResources().getString(R.string.save));
        _Description = _UserModel.getAbout().getDescription1();

        // A null description leaves the field empty; stored "%0A" sequences become line breaks.
        if (_Description != null)
            _DescriptionEditText.setText(_Description.replace("%0A","\n"));
    }

    private void updateServerInformation() {

        // Captured here so onSuccess stores exactly the text that was sent.
        _Description = _DescriptionEditText.getText().toString();
        _Parameters.put("id", _UserModel.getProfile().getId());
        _Parameters.put("idenc", _DataUtils.encodeId(_Parameters.get("id")));
        // Line breaks are encoded for the request, so "a" newline "b" is sent as "a%0Ab".
        _Parameters.put("description", _Description.replace("\n","%0A"));

        HttpClass httpRequest = new HttpClass(getActivity());
        httpRequest.setOnHttpCallEventsListener(this);
        httpRequest.sendRequest("editdescriptionm", _Parameters);
    }

    private void onClick() {

        _DescriptionEditText.setOnFocusChangeListener(_DescriptionEditTextOnFocusChangeListener);
        _SaveTextView.setOnClickListener(saveOnCLickListener);
    }

    /**
     * Runs on gaining and on losing focus, and always switches the button to Done.
     */
    View.OnFocusChangeListener _DescriptionEditTextOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            _SaveTextView.setText(getResources().getString(R.string.done));
            _SaveTextView.setOnClickListener(_DoneOnClickListener);
            _Description = _DescriptionEditText.getText().toString();
        }
    };

    View.OnClickListener _DoneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clearing focus fires the focus listener, which sets Done again; the Save setup below
            // must come after this call to win.
            _DescriptionEditText.clearFocus();

            _SaveTextView.setText(getResources().getString(R.string.save));
            _SaveTextView.setOnClickListener(saveOnCLickListener);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_DescriptionEditText.getWindowToken(), 0);
        }
    };

    View.OnClickListener saveOnCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            updateServerInformation();
        }
    };

    @Override
    public void onSuccess(String info) {

        CustomWhiteDialog successDialog = new CustomWhiteDialog(getActivity(),
                getResources().getString(R.string.updating_edit_description),
                getResources().getString(R.string.success_exclamation));
        successDialog.setDismissButton();
        successDialog.show();

        // _Description holds the text as typed, so this replace only turns a literal "%0A" typed
        // by the user into a newline.
        _UserModel.getAbout().setDescription1(_Description.replace("%0A","\n"));
        getActivity().onBackPressed();
    }

    @Override
    public void onError(String info) {

        // The server's reply text is logged before the error dialog is shown.
        Log.i("server error", "" + info);

        CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(),
                getResources().getString(R.string.updating_edit_description),
                getResources().getString(R.string.connectivity_error));
        errorDialog.setDismissButton();
        errorDialog.show();
    }
}
