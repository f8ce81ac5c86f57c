/*
 * Lets the signed-in user send a message with a subject and body to one fixed member. onCreateView
 * stores the activity, the utilities and the current profile. onViewCreated binds the fields,
 * shows the nickname and puts a Send handler on the activity's action-bar right button. A tap
 * validates both fields, then chains two HTTP calls: "getmemberm" fetches the recipient member,
 * and on success "sendmessagem" sends sender and recipient profile fields with the text. Every
 * outcome, including a failed validation, is reported through the dialog built in
 * sendMessageResponse.
 */
package cvu.development.kiss.UI.ActivityMain.More;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.XMLParser;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.ProfileModel;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMoreContactUs extends Fragment {

    // views
    View _RootView;
    TextView _UsernameTextView;
    EditText
            _SubjectEditText,
            _MessageEditText;

    // main activity
    ActivityMain _ParentActivity;

    // user models
    UserModel _UserModel;
    ProfileModel _ProfileModel;
    /**
     * Set in onViewCreated and sent as the id of the member lookup.
     */
    String _CurrentUserID;

    // utils
    DataUtils _DataUtils;
    ModelUtils _ModelUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _RootView = inflater.inflate(R.layout.fragment_more_contact_us, container, false);

        _ParentActivity = (ActivityMain) getActivity();
        _DataUtils = DataUtils.getInstance();
        _ModelUtils = ModelUtils.getInstance();

        // Assumes a current user model exists. If getCurrentUserModel returned null, calling
        // getProfile would throw.
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();
        _ProfileModel = _UserModel.getProfile();

        return _RootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _UsernameTextView = (TextView) _RootView.findViewById(R.id.UsernameTextView);
        _UsernameTextView.setText(_ProfileModel.getNickname());

        _SubjectEditText = (EditText) _RootView.findViewById(R.id.SubjectEditText);
        _MessageEditText = (EditText) _RootView.findViewById(R.id.MessageEditText);

        _CurrentUserID = _ProfileModel.getId();

        // Runs after the EditTexts are bound, because the Send listener installed here reads them.
        replaceActionBar();
    }

    public void replaceActionBar ( ) {
        // The button belongs to the activity's layout, so it is found through _ParentActivity
        // rather than _RootView. Its listener stays until other code replaces it.
        TextView  _SendTextView = (TextView) _ParentActivity.findViewById(R.id.actionBarRightButton);
        _SendTextView.setText(getString(R.string.send));

        _SendTextView.setOnClickListener(sendContactFormButtonOnClickListener);
    }

    View.OnClickListener sendContactFormButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Declared final so the anonymous HTTP listener below can capture them for the second
            // request.
            final String
                    subject = _SubjectEditText.getText().toString(),
                    message = _MessageEditText.getText().toString();

            // The subject is checked before the body, so when both are invalid only the subject
            // dialog appears.
            if(!_DataUtils.isValidString(subject)){
                sendMessageResponse(getString(R.string.contact_us_no_subject_text), getString(R.string.contact_us_no_subject_title));
            }
            else if(!_DataUtils.isValidString(message)) {
                sendMessageResponse(getString(R.string.contact_us_no_body_text), getString(R.string.contact_us_no_body_title));
            }
            else{
                // if data is valid, fetch the admin member and then send the message
                HttpClass getAdminMemberRequest = new HttpClass(_ParentActivity);
                // A new request and listener are built on every valid tap.
                getAdminMemberRequest.setOnHttpCallEventsListener(new OnHttpCallEventsListener() {
                    @Override
                    public void onSuccess(String result) {
                        //a reply for a fragment that is no longer shown is dropped
                        if(!isAdded())
                            return;

                        // The parser returns one map per "member" element in the reply.
                        XMLParser parser = new XMLParser();
                        ArrayList<HashMap<String, String>>
                                XMLData = parser.parseMultipleResultsXML(result, "member");

                        if(XMLData.isEmpty()) {
                            // An empty reply goes through onError, so the user gets the same
                            // send-failure dialog as for a network error.
                            onError("no member in the reply");
                            return;
                        }

                        // Only the first member record is used as the recipient.
                        UserModel adminModel = new UserModel(XMLData.get(0));

                        // The send starts only after the lookup succeeds, because it needs the
                        // recipient's profile fields.
                        sendDataToServer(adminModel, subject, message);
                    }

                    @Override
                    public void onError(String error) {
                        if(!isAdded())
                            return;

                        Log.e(FragmentMoreContactUs.class.toString(), "There was an error while trying to send the message: " + error);
                        sendMessageResponse(getString(R.string.error_while_sending_message), "");
                    }
                });

                HashMap<String, String> parametersGetMember = new HashMap<String, String>();
                parametersGetMember.put("id", _CurrentUserID);
                // The id is sent both as given and encoded by DataUtils.encodeId.
                parametersGetMember.put("idenc", _DataUtils.encodeId(_CurrentUserID));
                // The member looked up always has the fixed id "5", whatever the user typed.
                parametersGetMember.put("toid", "5");

                getAdminMemberRequest.sendRequest("getmemberm", parametersGetMember);
            }
        }
    };

    void sendDataToServer(UserModel adminUserModel, String subject, String message){
        // Reads ActivityMain's static premium flag at send time.
        boolean hasPremiumAccount = ActivityMain._HasPremiumAccount;

        HashMap<String, String> parameters = new HashMap<String, String>();

        // build the parameters
        parameters.put("fromid", _ProfileModel.getId());
        parameters.put("fromidenc", _DataUtils.encodeId(_ProfileModel.getId()));
        parameters.put("fromname", _ProfileModel.getNickname());
        parameters.put("fromcountry", _ProfileModel.getCountry());
        parameters.put("fromsex", _ProfileModel.getSex());
        parameters.put("frompic", _ProfileModel.getPic());
        parameters.put("frompich", _ProfileModel.getPich());
        // The membership type is sent as the text of a string resource, so its value follows the
        // app's resources.
        parameters.put("type", hasPremiumAccount ? getString(R.string.premium_membership) : getString(R.string.standard_membership));

        ProfileModel adminProfileModel = adminUserModel.getProfile();

        parameters.put("toid", adminProfileModel.getId());
        parameters.put("toname", adminProfileModel.getNickname());
        parameters.put("tosex", adminProfileModel.getSex());
        parameters.put("topic", adminProfileModel.getPic());
        parameters.put("topich", adminProfileModel.getPich());
        parameters.put("toemail", adminProfileModel.getEmail());
        parameters.put("emailnotify", adminProfileModel.getEmailNotify());
        parameters.put("tobrand", adminProfileModel.getBrand());

        parameters.put("subject", subject);
        parameters.put("body", message);

        HttpClass request = new HttpClass(_ParentActivity);
        // The shared listener field is reused for every send.
        request.setOnHttpCallEventsListener(sendMessageOnHttpCallListener);
        request.sendRequest("sendmessagem", parameters);
    }

    private OnHttpCallEventsListener sendMessageOnHttpCallListener = new OnHttpCallEventsListener() {
        @Override
        public void onSuccess(String result) {
            if(!isAdded())
                return;

            Log.d("Contact Us", result);

            // The fields are cleared only after a successful send, so after a failure the typed
            // text stays for a retry.
            sendMessageResponse(getString(R.string.message_sent), getString(R.string.message_sent_title));

            // clean fields
            _SubjectEditText.setText("");
            _MessageEditText.setText("");
        }

        @Override
        public void onError(String error) {
            if(!isAdded())
                return;

            Log.d("Contact Us", error);

            sendMessageResponse(getString(R.string.error_while_sending_message), "");
        }
    };

    /**
     * The first argument is shown as the dialog text and the second as its title. For example, the
     * no-subject case passes contact_us_no_subject_text first and contact_us_no_subject_title
     * second. Error paths pass "" as the second argument, so the dialog shows only the error text
     * with an empty title.
     */
    void sendMessageResponse(String title, String messageBody){
        // Skipped when called before onCreateView has stored the activity.
        if(_ParentActivity!=null){
            CustomWhiteDialog
                    responseDialog = new CustomWhiteDialog(_ParentActivity, messageBody);

            // When the first argument is null or empty, only the constructor's argument is set and
            // no dialog text is set.
            if(title!=null && !title.equals("")){
                responseDialog.setDialogTitle(messageBody);
                responseDialog.setDialogText(title);
            }

            responseDialog.setDismissButton();
            responseDialog.show();
        }
    }
}
