/*
 * Checks the Like to Meet, Match and flirt-message screens reached from the drawer. open clicks a
 * drawer row by index: 5 is Auto Mega Flirt, 6 Match, 7 Like to Meet and 0 Profile, in the drawer
 * order checked in MainScreenTest. Like to Meet pages are found as child fragments of its pager,
 * and answers are read back from the server's request list through meetRequest. Screens that load
 * in the background are awaited with waitFor before their views are read.
 */
package cvu.development.kiss.UI;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.KissServer;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityMain.LikeToMeet.FragmentLikeToMeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MeetAndFlirtTest extends KissTestBase {

    private void open(ActivityMain main, int drawerRow) {
        ((ListView) main.findViewById(R.id.drawerListView)).performItemClick(null, drawerRow, drawerRow);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pageText(FragmentLikeToMeet meet, int id) {
        ViewPager pager = meet.getPager();
        // Finds the fragment showing the current pager item by its tag, which is built from the
        // pager id and the position.
        Fragment page = meet.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private void answer(FragmentLikeToMeet meet, int button) {
        ViewPager pager = meet.getPager();
        // Clicks a button on the page the pager currently shows.
        meet.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem())
                .getView().findViewById(button).performClick();
    }

    private Map<String, String> meetRequest(String from, String to) {
        // Returns the first meet request in the server's list sent from from to to, or null when
        // there is none.
        for (Map<String, String> rq : server.requests)
            if (rq.get("fromid").equals(from) && rq.get("toid").equals(to) && rq.get("type").equals("meet"))
                return rq;
        return null;
    }

    @Test
    public void likeToMeetShowsMembersWithPhotosAndAYesSendsAMeetRequest() throws Exception {
        String me = addMember("maxwell", "Male", "height", "70");
        String fay = addMember("fayfay", "Female", "height", "65", "pic", "2");
        String gil = addMember("gillian", "Female", "height", "62", "pic", "1", "dob", "01/01/1995");
        addMember("noraph", "Female", "height", "65");
        addMember("samuel", "Male", "height", "70", "pic", "3");
        addMember("talltess", "Female", "height", "90", "pic", "1");
        ActivityMain main = login("maxwell", "secret1");
        open(main, 7);
        final FragmentLikeToMeet meet = (FragmentLikeToMeet) main.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return meet.getPager() != null;
            }
        });
        // Of the five other members only fayfay and gillian appear. noraph has no photos, samuel
        // is male like maxwell, and talltess, at height 90, is left out as well.
        assertEquals(2, meet.getPager().getAdapter().getCount());
        assertEquals("fayfay", pageText(meet, R.id.likeToMeetName));
        // fayfay was stored without a dob, so her age comes from the default 15/06/1990.
        assertEquals("" + KissServer.age("15/06/1990"), pageText(meet, R.id.likeToMeetAgeTextView));
        assertEquals("2", pageText(meet, R.id.likeToMeetPhotosTextView));

        // Yes sends a pending meet request and moves to the next page.
        answer(meet, R.id.likeToMeetYesButton);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return meet.getPager().getCurrentItem() == 1;
            }
        });
        assertEquals("p", meetRequest(me, fay).get("status"));
        assertEquals("gillian", pageText(meet, R.id.likeToMeetName));
        assertEquals("" + KissServer.age("01/01/1995"), pageText(meet, R.id.likeToMeetAgeTextView));

        answer(meet, R.id.likeToMeetNoButton);
        // No on the last page sends nothing and ends the list with a dialog and a hidden pager.
        waitForDialog("You have seen every member for now. Come back later for more.");
        assertNull(meetRequest(me, gil));
        assertEquals(View.GONE, meet.getPager().getVisibility());
    }

    @Test
    public void likeToMeetWithoutMembersWithPhotosSaysSo() throws Exception {
        addMember("maxwell", "Male", "height", "70");
        addMember("noraph", "Female", "height", "65");
        ActivityMain main = login("maxwell", "secret1");
        open(main, 7);
        waitForDialog("No members match your search.");
    }

    @Test
    public void matchShowsTheMembersWhoFitThePartnerPreferences() throws Exception {
        // maxwell is stored as Female here, with Asian as the preferred race.
        addMember("maxwell", "Female", "height", "70", "prace", "Asian");
        addMember("tommy1", "Male", "height", "72", "race", "Asian");
        addMember("shorty", "Male", "height", "50", "race", "Asian");
        addMember("whitey", "Male", "height", "72", "race", "White");
        final ActivityMain main = login("maxwell", "secret1");
        open(main, 6);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
                return pager != null && pager.getAdapter() != null && pager.getChildCount() > 0;
            }
        });
        // Only tommy1 fits; shorty, at height 50, and whitey, with race White, are left out.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("tommy1", ((TextView) main.findViewById(R.id.searchNameTextView)).getText().toString());
    }

    @Test
    public void backFromARequestShowsTheMatchPagesAgain() throws Exception {
        String me = addMember("maxwell", "Female", "height", "70");
        // tommy1 both fits the match and has a pending meet request for maxwell, which appears at
        // row 0 of the notifications.
        store(server.requests, "fromid", addMember("tommy1", "Male", "height", "72"), "toid", me, "type", "meet", "status", "p");
        final ActivityMain main = login("maxwell", "secret1");
        open(main, 6);
        final Callable<Boolean> shown = new Callable<Boolean>() {
            public Boolean call() {
                ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
                // The pages count as shown only once the first page has a width, meaning the pager
                // is laid out and not merely filled.
                return pager != null && pager.getAdapter() != null && pager.getChildCount() > 0 && pager.getChildAt(0).getWidth() > 0;
            }
        };
        waitFor(shown);
        main.findViewById(R.id.mainActionBarNotificationsButton).performClick();
        ListView list = (ListView) main.findViewById(R.id.notificationsListView);
        shadowOf(list).populateItems();
        // Opening the request replaces the Match screen, so Back must rebuild its pages.
        list.getChildAt(0).findViewById(R.id.activitymainTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        waitFor(shown);
        assertEquals("tommy1", ((TextView) main.findViewById(R.id.searchNameTextView)).getText().toString());
    }

    @Test
    public void theChosenFlirtMessageIsSentAndRemembered() throws Exception {
        String me = addMember("maxwell", "Male");
        ActivityMain main = login("maxwell", "secret1");
        open(main, 5);
        ListView list = (ListView) main.findViewById(R.id.flirtListView);
        layout(list);
        // Row 0 is checked before any choice is made.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checkImage).getVisibility());
        String line = ((TextView) list.getChildAt(2).findViewById(R.id.text1)).getText().toString();

        list.performItemClick(list.getChildAt(2), 2, 2);
        main.findViewById(R.id.updateFlirtButton).performClick();
        waitForDialog("Your flirt message has been updated.");
        // The text of row 2 becomes the flirt message on the server and in the current user model.
        assertEquals(line, server.member(me).get("flirt"));
        assertEquals(line, BlowAKissApplication.getInstance().getCurrentUserModel().getProfile().getFlirtMessage());

        // Going to Profile and back rebuilds the flirt screen from the stored message, so the
        // check moves from row 0 to row 2.
        open(main, 0);
        open(main, 5);
        list = (ListView) main.findViewById(R.id.flirtListView);
        layout(list);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.checkImage).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.checkImage).getVisibility());
    }

    @Test
    public void updateWithoutANewPickKeepsTheCheckedLine() throws Exception {
        String me = addMember("maxwell", "Male");
        ActivityMain main = login("maxwell", "secret1");
        open(main, 5);
        ((ListView) main.findViewById(R.id.flirtListView)).performItemClick(null, 2, 2);
        main.findViewById(R.id.updateFlirtButton).performClick();
        waitForDialog("Your flirt message has been updated.");
        String line = server.member(me).get("flirt");

        open(main, 0);
        open(main, 5);
        // Clears the earlier success dialog so that the wait below sees a new one.
        ShadowDialog.reset();
        // Updating without a new pick must resend the checked line, not the default one.
        main.findViewById(R.id.updateFlirtButton).performClick();
        waitForDialog("Your flirt message has been updated.");
        // Joined with | so that one assertion covers both the server and the user model.
        assertEquals(line + "|" + line, server.member(me).get("flirt") + "|"
                + BlowAKissApplication.getInstance().getCurrentUserModel().getProfile().getFlirtMessage());
    }

    /**
     * Gives the view an exact size of 480 by 800 and lays it out at the origin, so a ListView
     * builds its visible rows.
     */
    private void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }
}
