/*
 * Covers ActivityMain after login: the navigation drawer and logout, push registration, the
 * notifications list, and the profile's inline saves and photo counts. Each test stores members
 * and data in the test server, logs in and drives views directly. It idles the main looper, or
 * polls with waitFor where the work runs in the background. Lists are filled with populateItems
 * before rows are read by position.
 */
package cvu.development.kiss.UI;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityLogin.ActivityLogin;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends KissTestBase {

    /**
     * populateItems makes the ListView create its child rows so that getChildAt can reach a row by
     * position.
     */
    private TextView row(ListView list, int position) {
        shadowOf(list).populateItems();
        return (TextView) list.getChildAt(position).findViewById(R.id.drawerTitle);
    }

    @Test
    public void drawerListsTheSectionsAndLogoutReturnsToLogin() throws Exception {
        addMember("annabel", "Female");
        ActivityMain main = login("annabel", "secret1");
        assertEquals("Profile", text(main, R.id.title));
        ListView drawer = (ListView) main.findViewById(R.id.drawerListView);
        // The drawer order matters because tests address rows by index, for example Logout at 12.
        String[] sections = {"Profile", "Messages", "Requests", "Photos", "Search", "Auto Mega Flirt", "Match",
                "Like to Meet", "Edit Details", "More", "Subscription", "Favorites", "Logout"};
        assertEquals(sections.length, drawer.getCount());
        for (int i = 0; i < sections.length; i++)
            assertEquals(sections[i], row(drawer, i).getText().toString());

        // Index 12 is Logout, the last of the 13 rows.
        shadowOf(drawer).performItemClick(12);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Logout clears the stored credentials flag, so the login screen does not sign in again on
        // its own.
        assertFalse(SharedPreferencesService.getInstance(main).retrieveCredentialsStatus());
        // The login screen is built from the intent ActivityMain started. It stays open and its
        // username field is empty.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertEquals("", text(login, R.id.loginUsernameEditTExt));
    }

    @Test
    public void mainRegistersForPushOnceAtTheStart() throws Exception {
        final String id = addMember("annabel", "Female");
        login("annabel", "secret1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Login registers a device id with the server in the background. Waiting for it
                // shows that the first registration happened.
                return server.member(id).get("deviceid") != null;
            }
        });
        // Cleared so that any second registration would show up.
        server.member(id).remove("deviceid");
        // A second ActivityMain in the same process must not register again.
        Robolectric.buildActivity(ActivityMain.class).setup();
        // The sleeps and the idle give any background registration time to reach the server before
        // the id is checked to still be absent.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertNull(server.member(id).get("deviceid"));
    }

    private void message(String from, String to, String id, String type, String subject) {
        // Stores an unread message (read 0) whose body is the subject plus " there", for example
        // Open there for the subject Open.
        store(server.messages, "messageid", id, "fromid", from, "toid", to, "type", type, "status", "0", "read", "0",
                "subject", subject, "body", subject + " there", "createdate", "01/12/2026");
    }

    private void tap(ActivityMain main, int row, String title) {
        // Opens the notifications list, taps the text of the given row and checks the screen title
        // it leads to.
        main.findViewById(R.id.mainActionBarNotificationsButton).performClick();
        ListView list = (ListView) main.findViewById(R.id.notificationsListView);
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(R.id.activitymainTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, text(main, R.id.title));
    }

    private int background(ListView list, int row) {
        Drawable d = list.getChildAt(row).findViewById(R.id.activitymainTextView).getBackground();
        // A row without a plain colour background counts as transparent.
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : Color.TRANSPARENT;
    }

    @Test
    public void notificationsListUnreadMessagesAndPendingRequests() throws Exception {
        String me = addMember("annabel", "Female");
        String bob = addMember("bobby1", "Male");
        message(bob, me, "1", "Standard", "Hello");
        message(bob, me, "2", "Premium", "Open");
        // A pending meet request, with status p.
        store(server.requests, "fromid", bob, "toid", me, "type", "meet", "status", "p");

        ActivityMain main = login("annabel", "secret1");
        // The badge counts two unread messages plus one pending request.
        assertEquals("3", text(main, R.id.mainActionBarNotificationsButton));
        main.findViewById(R.id.mainActionBarNotificationsButton).performClick();
        ListView list = (ListView) main.findViewById(R.id.notificationsListView);
        shadowOf(list).populateItems();
        // Rows follow the stored order: message 1, message 2, then the request at index 2.
        assertEquals("bobby1 - Hello", ((TextView) list.getChildAt(0).findViewById(R.id.activitymainTextView)).getText().toString());
        assertEquals("bobby1 - would like to meet you",
                ((TextView) list.getChildAt(2).findViewById(R.id.activitymainTextView)).getText().toString());
        // the unread standard message is highlighted, the premium message and the request are not
        assertEquals(main.getResources().getColor(R.color.pale_background), background(list, 0));
        assertEquals(Color.TRANSPARENT, background(list, 1));
        assertEquals(Color.TRANSPARENT, background(list, 2));
        // Pressed again because tap presses the button itself before picking a row.
        main.findViewById(R.id.mainActionBarNotificationsButton).performClick();
        tap(main, 2, "Requests");
        // a free member reads only premium messages: the others wait in the inbox
        tap(main, 0, "Messages");
        // Row 1, the premium message, opens its detail and shows its body.
        tap(main, 1, "Message Detail");
        assertEquals("Open there", text(main, R.id.messageTextView));
    }

    @Test
    public void profileSavesTheStoryAndTheIdealDate() throws Exception {
        final String id = addMember("annabel", "Female", "description1", "My story");
        ActivityMain main = login("annabel", "secret1");
        EditText story = (EditText) main.findViewById(R.id.profileStoryEditText);
        assertEquals("My story", story.getText().toString());
        story.requestFocus();
        story.setText("A new story");
        // The story and the ideal date have separate save buttons and are stored as description1
        // and description2.
        main.findViewById(R.id.profileStorySaveButton).performClick();
        EditText idealDate = (EditText) main.findViewById(R.id.profileIdealDateEditText);
        idealDate.requestFocus();
        idealDate.setText("A walk by the river");
        main.findViewById(R.id.profileIdealDateSaveButton).performClick();
        // Waits for the second save, then checks the first as well.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "A walk by the river".equals(server.member(id).get("description2"));
            }
        });
        assertEquals("A new story", server.member(id).get("description1"));
        // Tapping the perfect-match section goes straight to the partner editor.
        main.findViewById(R.id.profilePerfectMatchLinearLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Edit Partner", text(main, R.id.title));
    }

    @Test
    public void profileShowsPhotoCountsThatCarrySpaces() throws Exception {
        addMember("annabel", "Female", "pic", "2 ");
        ActivityMain main = login("annabel", "secret1");
        // The counts are stored with trailing spaces, and the profile still reads them as numbers.
        assertEquals("2 photos", text(main, R.id.profilePhotosTextView));
        SharedPreferencesService.getInstance(main).storeCredentialsStatus(false); // no login as annabel again
        addMember("bobby1", "Male", "pic", "0", "pich", "1 ");
        main = login("bobby1", "secret1");
        // With no public photos the private count is shown, in the singular for one.
        assertEquals("1 private photo", text(main, R.id.profilePhotosTextView));
        SharedPreferencesService.getInstance(main).storeCredentialsStatus(false);
        addMember("carla12", "Female", "pic", "0", "pich", "0 "); // the placeholder is chosen from the private count too
        // With both counts at 0 the plural "0 photos" is shown.
        assertEquals("0 photos", text(login("carla12", "secret1"), R.id.profilePhotosTextView));
    }

    @Test
    public void twoSavesAtOnceLeaveNoWaitDialogOpen() throws Exception {
        final String id = addMember("annabel", "Female");
        ActivityMain main = login("annabel", "secret1");
        ((EditText) main.findViewById(R.id.profileStoryEditText)).setText("A new story");
        // The two saves start back to back, so their requests overlap.
        main.findViewById(R.id.profileStorySaveButton).performClick();
        ((EditText) main.findViewById(R.id.profileIdealDateEditText)).setText("A walk by the river");
        main.findViewById(R.id.profileIdealDateSaveButton).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "A walk by the river".equals(server.member(id).get("description2"));
            }
        });
        // Neither save may leave its wait dialog showing once both have finished.
        waitForNoWaitDialog();
    }
}
