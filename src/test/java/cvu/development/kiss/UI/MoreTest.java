/*
 * Robolectric tests for the More screen, reached as drawer item 9, and the five screens it opens.
 * They cover My Settings switches that reach the fake server on leaving, the push button that
 * toggles notifications and registers the device, terms and privacy texts read from raw resources,
 * and Contact Us sending a message to Strings.ADMIN_MEMBER_ID. Tests check the server's members
 * and messages maps after each action. They also change server.handlers to test error paths, or
 * use delay to test answers that arrive after the user has left.
 */
package cvu.development.kiss.UI;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.KissServer;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.DAL.Constants.Strings;
import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreTest extends KissTestBase {

    /**
     * Drawer position 9 is the More screen, as the "More" title check in the first test confirms.
     */
    private ActivityMain openMore(String nickname) throws Exception {
        ActivityMain main = login(nickname, "secret1");
        ListView drawer = main.findViewById(R.id.drawerListView);
        drawer.performItemClick(null, 9, 9);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void open(ActivityMain main, int row) {
        main.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the title from the action bar's custom view, which each More sub-screen sets.
     */
    private String barTitle(ActivityMain main) {
        return ((TextView) main.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    /**
     * The path is relative to the working directory. Reading the same raw file as UTF-8 lets the
     * test compare the shown text exactly.
     */
    private String raw(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("src/main/res/raw/" + name + ".txt")), "UTF-8");
    }

    @Test
    public void moreListsFiveScreensEachOpeningWithItsTitle() throws Exception {
        addMember("annabel", "Female");
        ActivityMain main = openMore("annabel");
        assertEquals("More", barTitle(main));
        // The rows, labels and titles arrays go by index. The labels and titles differ only in
        // "and" versus "And" for the terms screen. Each screen must put a right button in the
        // action bar, and back must return to "More".
        int[] rows = {R.id.MySettingsLinearLayout, R.id.PushMessageAlertLinearLayout, R.id.TermsAndConditionsLinearLayout,
                R.id.PrivacyPolicyLinearLayout, R.id.ContactUsLinearLayout};
        String[] labels = {"My Settings", "Push Messages Alerts", "Terms and Conditions", "Privacy Policy", "Contact Us"};
        String[] titles = {"My Settings", "Push Messages Alerts", "Terms And Conditions", "Privacy Policy", "Contact Us"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(labels[i], ((TextView) ((ViewGroup) main.findViewById(rows[i])).getChildAt(0)).getText().toString());
            open(main, rows[i]);
            assertEquals(titles[i], barTitle(main));
            assertNotNull(main.getActionBar().getCustomView().findViewById(R.id.actionBarRightButton));
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("More", barTitle(main));
        }
    }

    @Test
    public void mySettingsAreSentOnLeavingAndShownNextTime() throws Exception {
        final String id = addMember("annabel", "Female");
        ActivityMain main = hideThroughMySettings(id);
        assertEquals("c", server.member(id).get("status"));
        assertEquals("y", server.member(id).get("emailnotify"));
        open(main, R.id.MySettingsLinearLayout);
        assertTrue(main.<ToggleButton>findViewById(R.id.hideProfileSwitch).isChecked());
        assertTrue(main.<ToggleButton>findViewById(R.id.emailAlertsSwitch).isChecked());
    }

    @Test
    public void mySettingsShowTheMembersOwnSettings() throws Exception {
        // Only status and emailnotify are seeded here, and both switches are expected on.
        addMember("annabel", "Female", "status", "c", "emailnotify", "y");
        ActivityMain main = openMore("annabel");
        open(main, R.id.MySettingsLinearLayout);
        assertTrue(main.<ToggleButton>findViewById(R.id.hideProfileSwitch).isChecked());
        assertTrue(main.<ToggleButton>findViewById(R.id.emailAlertsSwitch).isChecked());
    }

    @Test
    public void aHiddenMemberIsLeftOutOfOtherMembersSearch() throws Exception {
        final String id = addMember("annabel", "Female", "height", "66");
        addMember("robert1", "Male");
        ActivityMain main = hideThroughMySettings(id);
        // Drawer item 12 is clicked before robert1 logs in. Item 4 opens Search, which must then
        // report no matches because annabel is hidden.
        main.<ListView>findViewById(R.id.drawerListView).performItemClick(null, 12, 12);
        main = login("robert1", "secret1");
        main.<ListView>findViewById(R.id.drawerListView).performItemClick(null, 4, 4);
        waitForDialog(main.getString(R.string.no_matches));
    }

    /** Logs annabel in, turns her hide switch on in My Settings and goes back, until the backend holds it. */
    private ActivityMain hideThroughMySettings(final String id) throws Exception {
        // The settings are sent only when the screen is left with onBackPressed. The server then
        // updates asynchronously, so the loop polls until both hide and status have changed.
        ActivityMain main = openMore("annabel");
        open(main, R.id.MySettingsLinearLayout);
        main.<ToggleButton>findViewById(R.id.hideProfileSwitch).performClick();
        main.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "y".equals(server.member(id).get("hide")) && "c".equals(server.member(id).get("status"));
            }
        });
        return main;
    }

    @Test
    public void pushButtonTogglesAndRegistersTheDevice() throws Exception {
        final String id = addMember("annabel", "Female");
        ActivityMain main = openMore("annabel");
        open(main, R.id.PushMessageAlertLinearLayout);
        final Button push = main.findViewById(R.id.pushButton);
        // Push starts enabled. The first click turns it off and stores emailnotify "n". The second
        // click turns it back on and registers the device again.
        assertEquals("Disable push notifications", push.getText().toString());
        push.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return push.getText().toString().equals("Enable push notifications");
            }
        });
        assertEquals("n", server.member(id).get("emailnotify"));
        push.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return push.getText().toString().equals("Disable push notifications");
            }
        });
        SharedPreferencesService prefs = SharedPreferencesService.getInstance(main);
        // The registration id the app saved for this member must equal the deviceid the server
        // received, and the saved push value must be "y".
        assertEquals(prefs.getUserSetting(id, Strings.PROPERTY_REG_ID, ""), server.member(id).get("deviceid"));
        assertEquals("y", prefs.getUserSetting(id, Strings.PUSH_VALUE, ""));
    }

    @Test
    public void termsAndPrivacyShowTheirTexts() throws Exception {
        addMember("annabel", "Female");
        ActivityMain main = openMore("annabel");
        open(main, R.id.TermsAndConditionsLinearLayout);
        assertEquals(raw("sgddtc"), text(main, R.id.EditTermsAndPolicyTextView));
        main.onBackPressed();
        open(main, R.id.PrivacyPolicyLinearLayout);
        assertEquals(raw("blowakissprivacypolicy"), text(main, R.id.EditTermsAndPolicyTextView));
    }

    @Test
    public void contactUsSendsTheMessageToTheAdmin() throws Exception {
        String id = addMember("annabel", "Female");
        ActivityMain main = openMore("annabel");
        open(main, R.id.ContactUsLinearLayout);
        // The nickname is shown read-only. A successful send clears both fields, and the stored
        // row is index 0 because no other messages exist.
        assertEquals("annabel", text(main, R.id.UsernameTextView));
        main.<EditText>findViewById(R.id.SubjectEditText).setText("Account");
        main.<EditText>findViewById(R.id.MessageEditText).setText("Please delete my photos.");
        main.getActionBar().getCustomView().findViewById(R.id.actionBarRightButton).performClick();
        waitForDialog("Your message has been sent. We will get back to you soon.");
        assertEquals("", text(main, R.id.SubjectEditText));
        assertEquals("", text(main, R.id.MessageEditText));
        Map<String, String> msg = server.messages.get(0);
        assertEquals(id, msg.get("fromid"));
        assertEquals(Strings.ADMIN_MEMBER_ID, msg.get("toid"));
        assertEquals("Standard", msg.get("type"));
        assertEquals("Account", msg.get("subject"));
        assertEquals("Please delete my photos.", msg.get("body"));
        assertTrue(server.messagesXml(Strings.ADMIN_MEMBER_ID).contains("<subject>Account</subject>"));
    }

    @Test
    public void contactUsAsksForSubjectAndMessage() throws Exception {
        addMember("annabel", "Female");
        ActivityMain main = openMore("annabel");
        open(main, R.id.ContactUsLinearLayout);
        View send = main.getActionBar().getCustomView().findViewById(R.id.actionBarRightButton);
        send.performClick();
        assertEquals("Please enter a subject.", latestDialogText());
        main.<EditText>findViewById(R.id.SubjectEditText).setText("Account");
        send.performClick();
        assertEquals("Please enter a message.", latestDialogText());
        assertTrue(server.messages.isEmpty());
    }

    @Test
    public void contactUsShowsAnErrorWhenTheAdminIsUnknown() throws Exception {
        addMember("annabel", "Female");
        ActivityMain main = openMore("annabel");
        open(main, R.id.ContactUsLinearLayout);
        // Removing the admin from the server's members makes the send fail. The typed subject must
        // survive the error.
        server.members.remove(Strings.ADMIN_MEMBER_ID);
        main.<EditText>findViewById(R.id.SubjectEditText).setText("Account");
        main.<EditText>findViewById(R.id.MessageEditText).setText("Hello");
        main.getActionBar().getCustomView().findViewById(R.id.actionBarRightButton).performClick();
        waitForDialog("There was an error while sending your message. Please try again.");
        assertEquals("Account", text(main, R.id.SubjectEditText));
        // a lookup answered with no member at all
        server.handlers.put("getmemberm", (s, p) -> KissServer.response(""));
        // Clears the recorded dialogs so the second wait can match only a dialog shown after the
        // second tap, not the first error.
        ShadowDialog.reset();
        main.getActionBar().getCustomView().findViewById(R.id.actionBarRightButton).performClick();
        waitForDialog("There was an error while sending your message. Please try again.");
    }

    @Test
    public void contactUsDropsRepliesArrivingAfterLeaving() throws Exception {
        addMember("annabel", "Female");
        ActivityMain main = openMore("annabel");
        open(main, R.id.ContactUsLinearLayout);
        delay("getmemberm");
        main.<EditText>findViewById(R.id.SubjectEditText).setText("Account");
        main.<EditText>findViewById(R.id.MessageEditText).setText("Hello");
        main.getActionBar().getCustomView().findViewById(R.id.actionBarRightButton).performClick();
        main.onBackPressed();
        waitForNoWaitDialog();
        assertEquals("More", barTitle(main));
    }
}
