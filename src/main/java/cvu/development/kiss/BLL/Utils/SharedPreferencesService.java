/*
 * Keeps login details, a long value for the last cache and per-user settings in one private
 * SharedPreferences file, reached through a single shared instance. The constructor opens the
 * preferences and one editor once. Each store method puts its value and then calls commit, which
 * writes synchronously. Reads go straight to the preferences and return a fixed default when the
 * key is absent.
 */
package cvu.development.kiss.BLL.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

public class SharedPreferencesService {

    private static final String APPLICATION_PREFERENCES = "ApplicationPreferences";
    private static final String USER_EMAIL = "UserEmail";
    private static final String USER_PASSWORD = "UserPassword";
    private static final String CREDENTIALS_STATUS = "CredentialsStatus";
    private static final String PREVIOUS_PROFILE_PIC_DOWNLOAD = "ProfilePicDownload";

    private SharedPreferences _Settings;
    private SharedPreferences.Editor _PreferencesEditor;
    private Context _Context;

    private static SharedPreferencesService _Instance = null;

    private SharedPreferencesService(Context c) {
        _Context = c;
        _Settings = _Context.getSharedPreferences(APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
        // This one editor is reused by every write; each write commits at once, so no change waits
        // for a later call.
        _PreferencesEditor = _Settings.edit();
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore c.
     */
    public static SharedPreferencesService getInstance(Context c) {
        if (_Instance == null) {
            _Instance = new SharedPreferencesService(c);
            return _Instance;
        }
        else {
            return _Instance;
        }
    }

    public void storeUserEmail(String newEmail) {
        _PreferencesEditor.putString(USER_EMAIL, newEmail);
        _PreferencesEditor.commit();
    }

    public String retrieveUserEmail() {
        // Returns "" when no email was stored or after clearCredentials.
        return _Settings.getString(USER_EMAIL, "");
    }

    public void storeUserPassword(String userPassword) {
        _PreferencesEditor.putString(USER_PASSWORD, userPassword);
        _PreferencesEditor.commit();
    }

    public String retrieveUserPassword() {
        return _Settings.getString(USER_PASSWORD, "");
    }

    public void storeLastCache(long cache) {
        _PreferencesEditor.putLong(PREVIOUS_PROFILE_PIC_DOWNLOAD, cache);
        _PreferencesEditor.commit();
    }

    public long retrieveLastCache() {
        // Returns 0 when no value was stored or after clearCredentials.
        return _Settings.getLong(PREVIOUS_PROFILE_PIC_DOWNLOAD, 0);
    }

    public Pair<String, String> retrieveUserInformation() {
        return new Pair<String, String>(retrieveUserEmail(), retrieveUserPassword());
    }

    /**
     * Removes the four fixed keys in one commit. Values written by setUserSetting are left in
     * place.
     */
    public void clearCredentials() {
        _PreferencesEditor.remove(USER_EMAIL);
        _PreferencesEditor.remove(USER_PASSWORD);
        _PreferencesEditor.remove(CREDENTIALS_STATUS);
        _PreferencesEditor.remove(PREVIOUS_PROFILE_PIC_DOWNLOAD);

        _PreferencesEditor.commit();
    }

    public boolean retrieveCredentialsStatus() {
        return _Settings.getBoolean(CREDENTIALS_STATUS, false);
    }

    public void storeCredentialsStatus(boolean status) {
        _PreferencesEditor.putBoolean(CREDENTIALS_STATUS, status);
        _PreferencesEditor.commit();
    }

    /**
     * Builds the key by joining userId and settingName with no separator, e.g. "7" and "Theme"
     * give "7Theme". Reads must use the same pair as setUserSetting.
     */
    public String getUserSetting(String userId, String settingName, String settingValueIfNotExists) {
        return _Settings.getString(userId + settingName, settingValueIfNotExists);
    }

    public void setUserSetting(String userId, String settingName, String settingValue) {
        _PreferencesEditor.putString(userId + settingName, settingValue);
        _PreferencesEditor.commit();
    }
}
