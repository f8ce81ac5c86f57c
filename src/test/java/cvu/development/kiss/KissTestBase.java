/*
 * Gives each Robolectric test its own KissServer, announced to the app through the kiss.server
 * property, and clears the app's cached singletons before the test runs. Helpers seed the server
 * with members and stored records, slow chosen requests, and idle the main looper until a
 * condition, a dialog text or the main screen shows up. login fills in and submits the login
 * screen, waits for it to finish, and builds ActivityMain from the intent it started.
 */
package cvu.development.kiss;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Handler;
import backend.KissServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.SearchCriteriaObject;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.ThirdParty.inappbilling.util.Inventory;
import cvu.development.kiss.UI.ActivityLogin.ActivityLogin;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KissTestBase {

    protected KissServer server;

    @Before
    public void startServer() throws Exception {
        server = KissServer.start(0);
        // Built from server.port() because the port is only known once start has picked it.
        System.setProperty("kiss.server", "http://127.0.0.1:" + server.port());
        // the app's singletons and the billing stand-in's inventory outlive Robolectric's application between tests
        for (Class<?> c : new Class<?>[]{SharedPreferencesService.class, ModelUtils.class, SearchCriteriaObject.class, Inventory.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static fields typed as their own class, which are the cached instances, are
                // set to null so each test builds fresh ones; other static fields keep their
                // values.
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @After
    public void stopServer() {
        // Stopped after every test, so the next test starts a new server of its own.
        server.stop();
    }

    /** A member the backend holds, as registration leaves it. */
    protected String addMember(String nickname, String sex, String... fields) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("nickname", nickname);
        m.put("username", nickname);
        m.put("email", nickname + "@mail.example");
        m.put("password", "secret1");
        m.put("sex", sex);
        m.put("gender", sex);
        m.put("dob", "15/06/1990");
        m.put("country", "UK");
        m.put("city", "London");
        m.put("pagemin", "18");
        m.put("pagemax", "70");
        m.put("pheightmin", "53");
        m.put("pheightmax", "84");
        // Pairs from fields override or extend the defaults, and an unpaired last key is dropped.
        // For example, fields ("city", "Paris", "x") changes only city.
        for (int i = 0; i + 1 < fields.length; i += 2)
            m.put(fields[i], fields[i + 1]);
        return server.addMember(m);
    }

    /** Puts a message or a request on the backend as its handlers keep them: key, value, ... */
    protected Map<String, String> store(List<Map<String, String>> list, String... fields) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i + 1 < fields.length; i += 2)
            m.put(fields[i], fields[i + 1]);
        // The same map is put in the list and returned, so later changes made by the test show up
        // in the list.
        list.add(m);
        return m;
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round idles the looper before checking, so posted callbacks have run; the 20 ms
        // sleep gives other threads time to progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Makes the backend answer the request 0.3 seconds late. */
    protected void delay(String request) {
        // The previous handler is captured before the map entry is replaced, so the wrapper pauses
        // and then still returns that handler's answer.
        final Handler handler = server.handlers.get(request);
        server.handlers.put(request, (s, p) -> {
            LockSupport.parkNanos(300000000L);
            return handler.handle(s, p);
        });
    }

    /** Idles the main looper until no wait dialog is shown. */
    protected void waitForNoWaitDialog() throws Exception {
        // A ProgressDialog counts only while isShowing, so a dismissed one that stays in the list
        // does not hold up the wait.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    protected String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString();
    }

    protected void waitForDialog(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // A dialog without a dialogText view is passed over here instead of making
                // latestDialogText fail.
                return d != null && d.findViewById(R.id.dialogText) != null && text.equals(latestDialogText());
            }
        });
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    protected ActivityMain login(String nickname, String password) throws Exception {
        // setup takes the activity through create, start and resume, so its views exist and can be
        // filled in.
        final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((TextView) login.findViewById(R.id.loginUsernameEditTExt)).setText(nickname);
        ((TextView) login.findViewById(R.id.loginPasswordEditText)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return startMain(login);
    }

    protected ActivityMain startMain(Activity from) throws Exception {
        // ActivityMain is built from the intent the given activity started, so it receives the
        // extras that activity put in.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        // Idled once more so that work posted during setup has run before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    protected String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
