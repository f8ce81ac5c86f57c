package cvu.development.kiss.UI;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.ThirdParty.inappbilling.util.IabHelper;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subscription tests. The IabHelper stub refuses every purchase unless the test has approved the
 * next one.
 */
public class SubscriptionTest extends KissTestBase {

    /** Logs in and opens Subscription from the drawer. */
    private ActivityMain openSubscription(String nickname) throws Exception {
        ActivityMain main = login(nickname, "secret1");
        ListView drawer = (ListView) main.findViewById(R.id.drawerListView);
        // Item 10 is Subscription. The adapter view is clicked directly, so no rows need laying
        // out.
        drawer.performItemClick(drawer, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        // The success dialog need not be the latest, so every dialog shown is searched.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.dialogText) != null)
                texts.add(((TextView) d.findViewById(R.id.dialogText)).getText().toString());
        return texts;
    }

    @Test
    public void showsTheMembersNameAndExpiry() throws Exception {
        // The expiry is given as LocalDate's ISO form and must show just as stored.
        String paid = LocalDate.now().plusDays(20).toString();
        addMember("annabel", "Female", "paid", paid);
        ActivityMain main = openSubscription("annabel");
        assertEquals("Subscription", text(main, R.id.title));
        String shown = text(main, R.id.CompleteNameTextView);
        assertTrue(shown, shown.startsWith("Hi annabel "));
        assertTrue(shown, shown.endsWith("Your subscription expires on " + paid));
    }

    @Test
    public void unpaidPurchaseFailsAndChangesNothing() throws Exception {
        String id = addMember("annabel", "Female");
        ActivityMain main = openSubscription("annabel");
        main.findViewById(R.id.oneMonthLinearLayout).performClick();
        assertEquals(main.getString(R.string.purchase_failed), latestDialogText());
        shadowOf(Looper.getMainLooper()).idle();
        // A failed purchase must leave the server record, the session's profile and the stored
        // setting all unset.
        assertNull(server.member(id).get("paid"));
        assertNull(BlowAKissApplication.getInstance().getCurrentUserModel().getProfile().getPaid());
        assertEquals("", SharedPreferencesService.getInstance(main).getUserSetting(id, "userPaidForSubscription", ""));
    }

    @Test
    public void approvedPurchaseSubscribesAndASecondIsRefused() throws Exception {
        final String id = addMember("annabel", "Female");
        final ActivityMain main = openSubscription("annabel");
        // Approve only after the screen is open, because building an IabHelper clears a pending
        // approval.
        IabHelper.approveNextPurchase();
        main.findViewById(R.id.oneYearLinearLayout).performClick();
        // A year is 12 months from today, and the test waits until the session's profile shows it.
        final String paid = LocalDate.now().plusMonths(12).toString();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return paid.equals(BlowAKissApplication.getInstance().getCurrentUserModel().getProfile().getPaid());
            }
        });
        assertEquals(paid, server.member(id).get("paid"));
        // The stored setting holds the sku of the year purchase.
        assertEquals("com.orb.sgdd12", SharedPreferencesService.getInstance(main).getUserSetting(id, "userPaidForSubscription", ""));
        assertTrue(dialogTexts().contains(main.getString(R.string.purchase_successful)));

        main.findViewById(R.id.oneMonthLinearLayout).performClick();
        // The stub's inventory keeps the first purchase, so a second one is refused.
        assertEquals(main.getString(R.string.already_subscribed), latestDialogText());
    }

    @Test
    public void aBoughtSubscriptionIsFoundAtTheNextLogin() throws Exception {
        addMember("annabel", "Female");
        ActivityMain main = openSubscription("annabel");
        IabHelper.approveNextPurchase();
        main.findViewById(R.id.oneMonthLinearLayout).performClick();
        ((ListView) main.findViewById(R.id.drawerListView)).performItemClick(null, 12, 12);
        main = openSubscription("annabel");
        main.findViewById(R.id.oneMonthLinearLayout).performClick();
        assertEquals(main.getString(R.string.already_subscribed), latestDialogText());
    }

    @Test
    public void aMemberWhosePaidDateHasExpiredIsRefusedAStandardMessage() throws Exception {
        // The paid date ran out three days ago.
        String me = addMember("annabel", "Female", "paid", LocalDate.now().minusDays(3).toString());
        store(server.messages, "messageid", "1", "fromid", addMember("bobby1", "Male"), "toid", me, "type", "Standard",
                "subject", "Hi", "body", "Hi there", "createdate", "01/12/2026", "read", "0", "status", "0");
        ActivityMain main = login("annabel", "secret1");
        // Fragment 1 is the inbox.
        main.loadFragment(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView inbox = (ListView) main.findViewById(R.id.messagesList);
        shadowOf(inbox).populateItems();
        inbox.getChildAt(0).findViewById(R.id.messageTextView).performClick();
        assertEquals("You must be a premium member to read this message.", latestDialogText());
    }
}
