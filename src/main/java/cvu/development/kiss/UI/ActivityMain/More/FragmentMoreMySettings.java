/*
 * Edits two per-user preferences, hide profile and email alerts, through toggle buttons. When the
 * view is created, the toggles are loaded from SharedPreferencesService. Their state is saved only
 * when the fragment is destroyed: onDestroy writes both locally as "y" or "n" and sends them with
 * a "hideprofilem" request. This fragment is that request's listener; a success is only logged and
 * an error is ignored.
 */
package cvu.development.kiss.UI.ActivityMain.More;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.ProfileModel;
import cvu.development.kiss.R;

import java.util.HashMap;

public class FragmentMoreMySettings extends Fragment implements OnHttpCallEventsListener {

    ToggleButton
            _HideProfileSwitch,
            _EmailAlertsSwitch;

    Activity _ParentActivity;

    SharedPreferencesService _SharedPrefsService;

    ProfileModel _ProfileModel;

    DataUtils _DataUtils;

    String _CurrentUserID;

    public FragmentMoreMySettings(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_more_my_settings, container, false);

        _HideProfileSwitch = (ToggleButton) rootView.findViewById(R.id.hideProfileSwitch);
        _EmailAlertsSwitch = (ToggleButton) rootView.findViewById(R.id.emailAlertsSwitch);

        _ProfileModel = BlowAKissApplication.getInstance().getCurrentUserModel().getProfile();
        _DataUtils = DataUtils.getInstance();

        _ParentActivity = getActivity();
        _SharedPrefsService = SharedPreferencesService.getInstance(_ParentActivity);

        _CurrentUserID = _ProfileModel.getId();

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // assign the current status to the switches
        _HideProfileSwitch.setChecked(_SharedPrefsService.getUserSetting(_CurrentUserID, "pref_hide_profile", "").equals("y"));
        // As with the line above, a missing setting defaults to "", so only a stored "y" turns a
        // switch on.
        _EmailAlertsSwitch.setChecked(_SharedPrefsService.getUserSetting(_CurrentUserID, "pref_msg_notify", "").equals("y"));
    }

    @Override
    public void onDestroy() {
        // save the settings locally and send them to the server
        HashMap<String, String> parameters = new HashMap<String, String>();

        // build the parameters

        parameters.put("id",_ProfileModel.getId());

        // The id is sent both as given and encoded by DataUtils.encodeId.
        parameters.put("idenc", _DataUtils.encodeId(_ProfileModel.getId()));

        boolean hide_profile = _HideProfileSwitch.isChecked();
        // A checked switch maps to "y" and an unchecked one to "n". These are the values
        // onViewCreated reads back.
        String  hide_profile_value= hide_profile?"y":"n";

        parameters.put("hide", hide_profile_value );
        // The local setting is written before the request runs, so it changes even if the server
        // call fails.
        _SharedPrefsService.setUserSetting(_CurrentUserID, "pref_hide_profile", hide_profile_value);

        // Status is sent only when the profile has a valid one: "c" when the profile is hidden,
        // "z" otherwise.
        if(_DataUtils.isValidString(_ProfileModel.getStatus()))
            parameters.put("status", hide_profile ? "c" : "z");

        String  alert_email_value= _EmailAlertsSwitch.isChecked()?"y":"n";

        parameters.put("emailnotify", alert_email_value );
        _SharedPrefsService.setUserSetting(_CurrentUserID, "pref_msg_notify", alert_email_value );

        // msgnotify passes the profile's current value unchanged. Only hide and emailnotify come
        // from the toggles.
        parameters.put("msgnotify", _ProfileModel.getMsgNotify() );

        HttpClass HttpRequest = new HttpClass(_ParentActivity);

        HttpRequest.setOnHttpCallEventsListener(this);

        // Changes are sent only on leaving the page, never while it stays open.
        HttpRequest.sendRequest("hideprofilem", parameters);

        // super is called after the switches have been read.
        super.onDestroy();
    }

    @Override
    public void onSuccess(String result) {

        Log.i("MAU", "success response " + result );

    }

    @Override
    public void onError(String error) {

    }
}
