/*
 * Robolectric tests for the messages screen of ActivityMain, run against the fake backend in the
 * base class's server. Each test seeds members and message rows, logs annabel in, and opens the
 * screen with loadFragment(1, false). It then clicks views and checks titles, list rows, dialogs
 * and the rows the server holds afterwards. members must run before loginAndOpen, because login
 * needs annabel to exist and the shared ids me and bob are set there. After each click that
 * changes screens, the main looper is idled so posted fragment work has finished before the next
 * assertion.
 */
package cvu.development.kiss.UI;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends KissTestBase {

    /**
     * Ids returned by addMember; members() sets them and the tests use them as the fromid and toid
     * of seeded and expected messages.
     */
    private String me, bob;

    /**
     * The id is the current row count plus one, so rows are numbered 1, 2, 3 in the order they are
     * stored. The body is the subject plus " body", so "Open" gives the "Open body" checked on the
     * detail screen. read and status start at "0". Tests keep the returned map to change it
     * (marking a row read) or to poll it for the app's updates.
     */
    private Map<String, String> message(String from, String to, String type, String subject, String date) {
        return store(server.messages, "messageid", "" + (server.messages.size() + 1), "fromid", from, "toid", to, "type", type,
                "subject", subject, "body", subject + " body", "createdate", date, "read", "0", "status", "0");
    }

    /**
     * Only annabel gets the extra fields; the reply tests pass ("paid", "2099-01-01") and then
     * wait for _HasPremiumAccount.
     */
    private void members(String... fields) {
        me = addMember("annabel", "Female", fields);
        bob = addMember("bobby1", "Male");
    }

    /** The list of the inbox (0) or sent (1) page. */
    private ListView page(ActivityMain main, int position) {
        // The pages are child fragments found by the "android:switcher:<pager id>:<position>" tag
        // that a support FragmentPagerAdapter gives its pages, so position 0 is the inbox and 1 is
        // sent.
        Fragment messages = main.getSupportFragmentManager().findFragmentById(R.id.container);
        Fragment page = messages.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        ListView list = (ListView) page.getView().findViewById(R.id.messagesList);
        // Without populateItems the shadow list has no laid-out children, so getChildAt in row()
        // would return null.
        shadowOf(list).populateItems();
        return list;
    }

    private TextView row(ListView list, int position) {
        return (TextView) list.getChildAt(position).findViewById(R.id.messageTextView);
    }

    /**
     * Opens the messages screen directly rather than through the drawer; idling runs the posted
     * fragment transaction so the pages exist when page() looks them up.
     */
    private ActivityMain loginAndOpen() throws Exception {
        ActivityMain main = login("annabel", "secret1");
        main.loadFragment(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void inboxAndSentListTheMessagesNewestFirst() throws Exception {
        members();
        // Only the two rows addressed to annabel belong in the inbox. "Newer" carries the later
        // date, so it must sort first.
        message(bob, me, "Standard", "Older", "01/11/2026");
        message(bob, me, "Premium", "Newer", "01/12/2026").put("read", "1");
        message(me, bob, "Standard", "Mine", "02/12/2026");
        ActivityMain main = loginAndOpen();
        assertEquals("Messages", text(main, R.id.title));
        ListView inbox = page(main, 0);
        assertEquals(2, inbox.getCount());
        // The date is shown with dots in place of the stored slashes.
        assertEquals("bobby1 - Newer\n01.12.2026", row(inbox, 0).getText().toString());
        assertEquals("bobby1 - Older\n01.11.2026", row(inbox, 1).getText().toString());
        // The row stored with read "1" expects bg_key, and the unread row expects pale_background.
        assertEquals(R.drawable.bg_key, shadowOf(inbox.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pale_background, shadowOf(inbox.getChildAt(1).getBackground()).getCreatedFromResId());
        ((android.view.View) inbox.getParent()).findViewById(R.id.messagesSentTextView).performClick();
        // The sent label sits beside the list in the inbox page's parent view, so it is reached
        // from there; idling lets the tab switch finish before getActiveMessageTab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sent", main.getActiveMessageTab());
        assertEquals("bobby1 - Mine\n02.12.2026", row(page(main, 1), 0).getText().toString());
        row(page(main, 1), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Message Detail", text(main, R.id.title));
        // For a message annabel sent herself, the reply area is expected to be hidden.
        assertEquals(View.GONE, main.findViewById(R.id.messageReplyLayout).getVisibility());
    }

    @Test
    public void anEmptyTabOffersSearchOnce() throws Exception {
        members();
        ActivityMain main = loginAndOpen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.NoMessageSearchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Search", text(main, R.id.title));
        waitForDialog(main.getString(R.string.no_matches));
        main.loadFragment(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.NoMessageSearchButton));
    }

    @Test
    public void aFreeMemberMayNotOpenAStandardMessageButMayOpenPremiumOnes() throws Exception {
        members();
        message(bob, me, "Standard", "Locked", "01/12/2026");
        final Map<String, String> premium = message(bob, me, "Premium", "Open", "02/12/2026");
        ActivityMain main = loginAndOpen();
        row(page(main, 0), 1).performClick();
        assertEquals("You must be a premium member to read this message.", latestDialogText());
        // buttonLeft of the refusal dialog is expected to lead to a screen showing annabel's full
        // name.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(main, R.id.CompleteNameTextView).contains("annabel"));
        main.loadFragment(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        row(page(main, 0), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Message Detail", text(main, R.id.title));
        assertEquals("Open body", text(main, R.id.messageTextView));
        // The server marks the map read only after the detail is opened, and asynchronously, so
        // the test polls the stored map instead of asserting once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(premium.get("read"));
            }
        });
    }

    @Test
    public void aReplyReachesTheOtherMember() throws Exception {
        // The paid fields make the app set ActivityMain._HasPremiumAccount asynchronously; the
        // test waits for it so the detail screen offers a reply.
        members("paid", "2099-01-01");
        message(bob, me, "Standard", "Hello", "01/12/2026");
        final ActivityMain main = loginAndOpen();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ActivityMain._HasPremiumAccount;
            }
        });
        row(page(main, 0), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText reply = (EditText) main.findViewById(R.id.messageReplyText);
        main.findViewById(R.id.messageSend).performClick();
        // Sending with an empty box must stop at a dialog and store nothing; clear must empty the
        // box.
        assertEquals("Please write a message first.", latestDialogText());
        reply.setText("typo");
        main.findViewById(R.id.messageClear).performClick();
        assertEquals("", reply.getText().toString());
        reply.setText("Nice to meet you");
        main.findViewById(R.id.messageSend).performClick();
        waitForDialog("Your message has been sent.");
        // Index 1, because the seeded "Hello" row is index 0. The reply swaps sender and receiver,
        // is typed Premium and prefixes the subject with "Re: ".
        Map<String, String> sent = server.messages.get(1);
        assertEquals(me, sent.get("fromid"));
        assertEquals(bob, sent.get("toid"));
        assertEquals("Premium", sent.get("type"));
        assertEquals("Re: Hello", sent.get("subject"));
        assertEquals("Nice to meet you", sent.get("body"));
        main.findViewById(R.id.messagesSentTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(page(main, 1), 0).getText().toString().startsWith("bobby1 - Re: Hello"));
        // The reply must also show up in bob's XML from the server, not only in the stored map.
        assertTrue(server.messagesXml(bob).contains("<body>Nice to meet you</body>"));
    }

    @Test
    public void repliesArrivingAfterLeavingTheMessageAreDropped() throws Exception {
        members("paid", "2099-01-01");
        message(bob, me, "Standard", "Hello", "01/12/2026");
        final ActivityMain main = loginAndOpen();
        waitFor(() -> ActivityMain._HasPremiumAccount);
        delay("sendmessagem");
        delay("getmemberm");
        for (int button : new int[]{R.id.messageSend, R.id.messageUserImageView}) {
            row(page(main, 0), 0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) main.findViewById(R.id.messageReplyText)).setText("Hi");
            main.findViewById(button).performClick();
            main.onBackPressed();
            waitForNoWaitDialog();
            assertEquals("Messages", text(main, R.id.title));
        }
    }

    @Test
    public void aMessageSentHereIsDeletedOnTheServerAndNothingElse() throws Exception {
        members("paid", "2099-01-01");
        // A FAV row from bob to a different id, with an empty subject, sits beside the real
        // message. Deleting the sent reply must not mark it with a "deletedfrom" key.
        Map<String, String> favorite = message(bob, "999", "FAV", "", "01/11/2026");
        message(bob, me, "Standard", "Hello", "01/12/2026");
        final ActivityMain main = loginAndOpen();
        waitFor(() -> ActivityMain._HasPremiumAccount);
        row(page(main, 0), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.messageReplyText)).setText("Hi");
        main.findViewById(R.id.messageSend).performClick();
        waitForDialog("Your message has been sent.");
        main.findViewById(R.id.messagesSentTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page(main, 1).getChildAt(0).findViewById(R.id.messageDeleteTextView).performClick();
        // The list refreshes asynchronously after the delete, so the test polls the sent page's
        // count.
        waitFor(() -> page(main, 1).getCount() == 0);
        assertFalse(server.messagesXml(me).contains("Re: Hello"));
        assertFalse(favorite.containsKey("deletedfrom"));
    }

    @Test
    public void deletingARowRemovesTheMessage() throws Exception {
        members();
        message(bob, me, "Premium", "Bye", "01/12/2026");
        final ActivityMain main = loginAndOpen();
        page(main, 0).getChildAt(0).findViewById(R.id.messageDeleteTextView).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(main, 0).getCount() == 0;
            }
        });
        assertFalse(server.messagesXml(me).contains("Bye"));
        assertTrue(server.messagesXml(bob).contains("Bye"));
    }

    @Test
    public void theAvatarOpensTheSendersProfile() throws Exception {
        members();
        message(bob, me, "Premium", "Hi", "01/12/2026");
        final ActivityMain main = loginAndOpen();
        row(page(main, 0), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.messageUserImageView).performClick();
        // The profile opens asynchronously after a member lookup, so the test polls the title
        // before checking the shown nickname.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "User Profile".equals(text(main, R.id.title));
            }
        });
        assertEquals("bobby1", text(main, R.id.searchNameTextView));
    }
}
