/*
 * Lets the user change nickname and email, starting from the current UserModel, whose values are
 * kept in _Username and _Email as a baseline. The action-bar save button calls sendToServer. It
 * adds only the fields that differ from the baseline, checks each one, and either posts the
 * request with this fragment as listener or simply goes back when nothing changed. onSuccess
 * writes the field contents into the model, updates the baseline, stores the email in preferences
 * and leaves the screen.
 */
package cvu.development.kiss.UI.ActivityMain.EditDetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.HashMap;

public class FragmentEditUsernameEmail extends Fragment implements OnHttpCallEventsListener {

    /**
     * This and _Email are the baseline that save compares against; onSuccess updates both.
     */
    private String _Username;
    private String _Email;
    private TextView _SaveTextView;
    private EditText _UsernameEditText;
    private EditText _EmailEditText;
    private UserModel _UserModel;
    private SharedPreferencesService _SharedPreferencesServiceInstance;
    private DataUtils _DataUtils;

    public FragmentEditUsernameEmail() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Layout & activity initialization
        View rootView = inflater.inflate(R.layout.fragment_edit_username_email, container, false);
        _UsernameEditText = (EditText) rootView.findViewById(R.id.EditUsernameEditText);
        _EmailEditText = (EditText) rootView.findViewById(R.id.EditEmailEditText);
        // The save button belongs to the activity's action bar, found through getActivity rather
        // than this layout.
        _SaveTextView = (TextView) getActivity().findViewById(R.id.actionBarRightButton);
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();
        _DataUtils = DataUtils.getInstance();
        _SharedPreferencesServiceInstance = SharedPreferencesService.getInstance(getActivity());
        populateStrings();
        initializeEditTexts();
        setOnClick();
        return rootView;
    }

    /**
     * Method that sends the information to the server.
     */
    private void sendToServer() {
        String newUsername = _UsernameEditText.getText().toString();
        String newEmail = _EmailEditText.getText().toString();
        // Becomes true only when at least one changed field passes its check and is added to the
        // map.
        Boolean somethingChanged = false;

        // Initialization of the hashtable
        HashMap<String, String> sendToServerParametersHashMap = new HashMap<String, String>();
        // id and its encoded form are always sent; the other keys are added only for changed
        // fields.
        sendToServerParametersHashMap.put("id", _UserModel.getProfile().getId());
        sendToServerParametersHashMap.put("idenc", _DataUtils.encodeId(_UserModel.getProfile().getId()));
        // Checks if something has changed.
        if(!_Username.equals(newUsername)){
            // If the string has a null length or a length under 6 characters
            if(newUsername.equals("") || newUsername.length() < 6){
                // A new username under 6 characters, including an empty one, stops the save.
                // Nothing is sent even if the email is valid.
                showErrorDialog(getString(R.string.error_username_to_short));
                return;
            }
            sendToServerParametersHashMap.put("username", newUsername);
            somethingChanged = true;
        }
        if(!_Email.equals(newEmail)){
            // if the email is empty or does not follow the correct structure
            if (TextUtils.isEmpty(newEmail) || !Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
                // The email is checked only when it changed. For example, abc fails the pattern
                // and stops the save.
                showErrorDialog(getString(R.string.error_email));
                return;
            }
            sendToServerParametersHashMap.put("email", newEmail);
            somethingChanged = true;
        }
        // Example: username unchanged and email changed to a valid address gives a map of id,
        // idenc and email, and the request is sent.
        if(somethingChanged){
            HttpClass httpRequest = new HttpClass(getActivity());
            httpRequest.setOnHttpCallEventsListener(this);
            httpRequest.sendRequest("edituseremailm", sendToServerParametersHashMap);
        }
        // If nothing has changed
        else{
            // Go back.
            getActivity().onBackPressed();
        }
    }

    private void showErrorDialog(String message){
        // The message goes in the body and the error string in the title.
        CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(), message, getResources().getString(R.string.error));
        errorDialog.setDismissButton();
        errorDialog.show();
    }

    /**
     * Method that gets data from the current user model
     */
    private void populateStrings() {
        _Username = _UserModel.getProfile().getNickname();
        _Email = _UserModel.getProfile().getEmail();
    }

    /**
     * Method that sets initial data on the EditTexts
     */
    private void initializeEditTexts() {
        _UsernameEditText.setText(_Username);
        _EmailEditText.setText(_Email);
        _SaveTextView.setText(getResources().getString(R.string.save));
    }

    /**
     * Method that sets the onClicks for all the views
     */
    private void setOnClick() {
        // Save is the only view here with a click listener.
        _SaveTextView.setOnClickListener(saveListener);
    }

    //OnClickListeners
    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendToServer();
        }
    };

    @Override
    public void onSuccess(String result) {
        CustomWhiteDialog successDialog = new CustomWhiteDialog(getActivity(), getString(R.string.updating_edit_user_email),
                getResources().getString(R.string.success_exclamation));
        successDialog.setDismissButton();
        successDialog.show();
        // The fields are read again here, so the values stored are what the views hold now, not
        // the map that was sent.
        _UserModel.getProfile().setNickname(_UsernameEditText.getText().toString());
        _UserModel.getProfile().setEmail(_EmailEditText.getText().toString());
        _Username = _UsernameEditText.getText().toString();
        _Email = _EmailEditText.getText().toString();
        // Only the email is stored in preferences.
        _SharedPreferencesServiceInstance.storeUserEmail(_Email);
        getActivity().onBackPressed();
    }

    @Override
    public void onError(String error) {
        CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(), getString(R.string.updating_edit_user_email),
                getResources().getString(R.string.connectivity_error));
        errorDialog.setDismissButton();
        errorDialog.show();
        // Two dialogs appear: the generic connectivity one, then one holding the raw error text.
        showErrorDialog(error);
        Log.i("server error", "" + error);
    }


}
