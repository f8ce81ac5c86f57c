package cvu.development.kiss;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cvu.development.kiss.UI.ActivityLogin.ActivityLogin;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app in Robolectric against the backend named by -Dkiss.server (see README);
 * not one of the tests: it logs in as the backend's admin member and prints the profile screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("Server: " + System.getProperty("kiss.server"));
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((TextView) login.findViewById(R.id.loginUsernameEditTExt)).setText("admin");
        ((TextView) login.findViewById(R.id.loginPasswordEditText)).setText("admin123");
        login.findViewById(R.id.buttonLogin).performClick();
        // The loop idles the main looper up to 500 times with 20 ms sleeps, about 10 seconds in
        // all, until login finishes. The sleeps give work on other threads time to post back.
        for (int i = 0; i < 500 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Robolectric does not start the next activity itself, so ActivityMain is built from the
        // intent the login screen started.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shadowOf(login).getNextStartedActivity()).setup().get();
        System.out.println("Logged in, " + ((TextView) main.findViewById(R.id.title)).getText() + ": "
                + ((TextView) main.findViewById(R.id.profileNameTextView)).getText());
    }
}
