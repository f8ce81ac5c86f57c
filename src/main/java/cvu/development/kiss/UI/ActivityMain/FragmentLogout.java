/*
 * Logs the user out as soon as the fragment is created: it clears stored credentials, blanks the
 * current user's "push" setting, opens the login screen and finishes the hosting activity.
 */
package cvu.development.kiss.UI.ActivityMain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.UI.ActivityLogin.ActivityLogin;

/**
 * A fragment used for logging out of an account.
 */
public class FragmentLogout extends Fragment {

    private UserModel _UserModel;
    private SharedPreferencesService _SharedPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _SharedPrefs = SharedPreferencesService.getInstance(getActivity().getApplicationContext());
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();

        // Called from onCreate, so just adding this fragment logs the user out.
        logout();
    }

    /**
     * Clears the stored user credentials and push setting, then returns to the login screen.
     */
    private void logout() {
        _SharedPrefs.clearCredentials();
        // Reads the user id from the application's current user model, so that model must still be
        // set at this point.
        _SharedPrefs.setUserSetting(_UserModel.getProfile().getId(), "push", "");
        Intent intent = new Intent(getActivity(), ActivityLogin.class);
        startActivity(intent);
        getActivity().finish();
    }
}
