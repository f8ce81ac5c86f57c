/*
 * Switches push notifications on or off for the current user. A per-user "push" setting in
 * SharedPreferencesService, defaulting to "y", decides the button's label and look. A tap, once
 * Google Play services pass the check, sends "hideprofilem" with the opposite value. The stored
 * value flips only in onSuccess; when notifications are turned on, the activity's background
 * registration also runs there. The button is then redrawn.
 */
package cvu.development.kiss.UI.ActivityMain.More;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.GoogleUtils;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import java.util.HashMap;

public class FragmentMorePushMessageAlerts extends Fragment implements OnHttpCallEventsListener {

    private final static String LOG_TAG = "BlowAKiss " + FragmentMorePushMessageAlerts.class.getSimpleName();

    // utils
    private SharedPreferencesService
            _SharedPrefs;

    // views
    private Button
            _PushButton;

    private View
            _RootView;

    // models
    private UserModel
            _UserModel;

    // activity
    private ActivityMain
            _ActivityMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        _RootView = inflater.inflate(R.layout.fragment_more_push_message_alerts, container, false);

        _SharedPrefs = SharedPreferencesService.getInstance(getActivity());

        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();

        _SharedPrefs = SharedPreferencesService.getInstance(getActivity());

        // The activity comes from the application singleton. It is used for the HTTP request and
        // for push registration.
        _ActivityMain = BlowAKissApplication.getInstance().getMainActivity();

        return _RootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The button is bound in onActivityCreated, so pushButtonListener and setButtonLook work
        // only after this runs.
        _PushButton = (Button) _RootView.findViewById(R.id.pushButton);

        _PushButton.setOnClickListener(pushButtonListener);

        setButtonLook();
    }

    View.OnClickListener pushButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // check if the user has google play services
            if(GoogleUtils.getInstance().checkPlayServices(getActivity())){
                String
                        _NextPushValue = "y";
                // A stored "y" (or no setting) sends "n". Any other stored value sends "y".
                if(_SharedPrefs.getUserSetting(_UserModel.getProfile().getId(), "push", "y").equals("y"))
                    _NextPushValue = "n";
                enableDisableNotificationCall( _NextPushValue);
            }
        }
    };

    /**
     * A value of "y" shows the disable label on a grey background with 15/10 padding. Anything
     * else shows the enable label on a red button with white text.
     */
    private void setButtonLook() {
        if(_SharedPrefs.getUserSetting(_UserModel.getProfile().getId(), "push", "y").equals("y")){
            _PushButton.setText(getString(R.string.disable_push_notifications));
            _PushButton.setBackgroundResource(R.drawable.rounded_corner_grey);
            _PushButton.setTextColor(getResources().getColor(R.color.text_color_grey));
            _PushButton.setPadding(15, 10, 15, 10);
        }
        else{
            _PushButton.setText(getString(R.string.enable_push_notifications));
            _PushButton.setBackgroundResource(R.drawable.red_button);
            _PushButton.setTextColor(getResources().getColor(R.color.white));
        }
        Log.i(LOG_TAG, "push notification value: " + _SharedPrefs.getUserSetting(_UserModel.getProfile().getId(), "push", "y"));
    }

    private void enableDisableNotificationCall(String pushValue){
        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("id", _UserModel.getProfile().getId());
        parameters.put("idenc", DataUtils.getInstance().encodeId(parameters.get("id")));
        parameters.put("status", _UserModel.getProfile().getStatus());
        parameters.put("msgnotify", _UserModel.getProfile().getMsgNotify());
        // The chosen push value goes in the emailnotify field. Status and msgnotify are copied
        // from the profile.
        parameters.put("emailnotify", pushValue);

        HttpClass HttpRequest = new HttpClass(_ActivityMain);

        HttpRequest.setOnHttpCallEventsListener(this);

        HttpRequest.sendRequest("hideprofilem", parameters);
    }

    @Override
    public void onSuccess(String result) {

        Log.i("MIC", "SUCCESS hiding backend" + result);

        // Flips the stored value rather than storing the value that was sent. For example, a
        // stored "y" sends "n", and on success becomes "n".
        if(_SharedPrefs.getUserSetting(_UserModel.getProfile().getId(), "push", "y").equals("y"))
            _SharedPrefs.setUserSetting(_UserModel.getProfile().getId(), "push", "n");
        else
        {
            _SharedPrefs.setUserSetting(_UserModel.getProfile().getId(), "push", "y");
            // Registration runs only when notifications are being turned on.
            _ActivityMain.registerInBackground();
        }

        setButtonLook();
    }

    @Override
    public void onError(String error) {
        // On failure nothing is stored, so the setting and the button keep their previous state.
        Log.i("MIC", "ERROR hiding backend" + error);
    }
}
