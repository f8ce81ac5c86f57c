package cvu.development.kiss.UI;

import android.app.Application;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityLogin.ActivityLogin;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends KissTestBase {

    @Test
    public void startShowsTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BlowAKissApplication);
        // The launch intent of the package must resolve to ActivityLogin. This checks the
        // manifest's launcher entry, not only that the activity builds.
        assertEquals(ActivityLogin.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals("Version: 1", text(login, R.id.AppVersionTextView));
        assertEquals("Login", ((Button) login.findViewById(R.id.buttonLogin)).getText().toString());
        assertEquals("Create account", ((Button) login.findViewById(R.id.buttonCreateAccount)).getText().toString());
        assertEquals("", text(login, R.id.loginUsernameEditTExt));
    }

    @Test
    public void loginOpensTheProfileAndStoresTheCredentials() throws Exception {
        String id = addMember("annabel", "Female");
        ActivityMain main = login("annabel", "secret1");
        assertEquals(id, BlowAKissApplication.getInstance().getCurrentUserModel().getProfile().getId());
        assertEquals("annabel", text(main, R.id.profileNameTextView));
        // The age view holds two digits and ", ". The city is in its own view.
        assertTrue(text(main, R.id.profileAgeTextView).matches("\\d\\d, "));
        assertEquals("London", text(main, R.id.profileCityTextView));
        assertEquals("0 photos", text(main, R.id.profilePhotosTextView));
        SharedPreferencesService prefs = SharedPreferencesService.getInstance(main);
        assertTrue(prefs.retrieveCredentialsStatus());
        // The stored email is whatever was typed as the username, here the nickname.
        assertEquals("annabel", prefs.retrieveUserEmail());
        String logged = ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("USER MODEL AT LOGIN")).findFirst().get().msg;
        assertTrue(logged.contains("Nickname='annabel'"));
        // The user model is logged at login and must not include the password.
        assertFalse(logged.contains("secret1"));
    }

    @Test
    public void storedCredentialsLogInAtTheNextStart() throws Exception {
        addMember("annabel", "Female");
        login("annabel@mail.example", "secret1");
        // With stored credentials, a new login screen logs in by itself, finishes and starts
        // ActivityMain. The email address also works as the username.
        final ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return again.isFinishing();
            }
        });
        assertEquals(ActivityMain.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersText() throws Exception {
        addMember("annabel", "Female");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.<android.widget.EditText>findViewById(R.id.loginUsernameEditTExt).setText("annabel");
        login.<android.widget.EditText>findViewById(R.id.loginPasswordEditText).setText("wrong1");
        login.findViewById(R.id.buttonLogin).performClick();
        waitForDialog("Wrong username or password");
        // After a refusal the login screen stays open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreAskedFor() {
        ActivityController<ActivityLogin> controller = Robolectric.buildActivity(ActivityLogin.class).setup();
        ActivityLogin login = controller.get();
        login.findViewById(R.id.buttonLogin).performClick();
        // No wait is needed: empty fields are caught in the app. The username is asked for before
        // the password.
        assertEquals("Please enter Username", latestDialogText());
        login.<android.widget.EditText>findViewById(R.id.loginUsernameEditTExt).setText("annabel");
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Please enter Password", latestDialogText());
    }
}
