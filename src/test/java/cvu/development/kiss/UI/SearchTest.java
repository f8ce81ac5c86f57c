/*
 * Robolectric tests of the search, its settings, favourites, per-member actions and the
 * compatibility display in ActivityMain, all backed by the test server. Each test seeds members,
 * logs one in, opens a drawer section and waits for the ViewPager to hold the expected number of
 * member pages. It then acts through the page's buttons and checks screen texts, dialogs and the
 * server's message and request records. Drawer item 4 is the search, with its settings icon on the
 * same row, and item 11 is Favorites. The helpers fav and storedFavorite read and write favourites
 * as FAV messages.
 */
package cvu.development.kiss.UI;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import backend.KissServer;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.QuestionsDictionary;
import cvu.development.kiss.BLL.Utils.SearchCriteriaObject;
import cvu.development.kiss.DAL.Models.QuestionsModel;
import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityCompatibility.ActivityCompatibility;
import cvu.development.kiss.UI.ActivityLogin.ActivityLogin;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends KissTestBase {

    /** A woman of 5'6" (searches keep to a height range). */
    private String woman(String nickname, String... fields) {
        // Fields are name-value pairs; copyOf adds two empty slots that take the height pair. So
        // woman("x", "country", "India") sends country, India, height, 66.
        String[] all = Arrays.copyOf(fields, fields.length + 2);
        all[fields.length] = "height";
        all[fields.length + 1] = "66";
        return addMember(nickname, "Female", all);
    }

    private ListView drawer(ActivityMain main) {
        ListView drawer = (ListView) main.findViewById(R.id.drawerListView);
        // populateItems creates the drawer's row views, which getChildAt(4) needs in order to
        // reach the settings icon.
        shadowOf(drawer).populateItems();
        return drawer;
    }

    /** Opens a drawer section and waits for its pager to show the given number of pages. */
    private ViewPager open(ActivityMain main, int index, int pages) throws Exception {
        shadowOf(drawer(main)).performItemClick(index);
        return pager(main, pages);
    }

    private ViewPager pager(ActivityMain main, final int pages) throws Exception {
        waitFor(() -> {
            ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
            // The adapter must report exactly the expected page count. For a non-zero count at
            // least one page view must also be attached; an empty pager has no children, so 0 is
            // checked on the count alone.
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == pages && (pages == 0 || pager.getChildCount() > 0);
        });
        return (ViewPager) main.findViewById(R.id.pager);
    }

    private void click(ActivityMain main, int id) {
        main.findViewById(id).performClick();
    }

    /**
     * Reads a TextView under any view, such as a list row or the compare activity, not only under
     * the main activity.
     */
    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Map<String, String> fav(String from, String to) {
        // Returns the first FAV message from the first member to the second, or null if there is
        // none.
        for (Map<String, String> m : server.messages)
            if ("FAV".equals(m.get("type")) && from.equals(m.get("fromid")) && to.equals(m.get("toid")))
                return m;
        return null;
    }

    /** A favourite as the backend keeps it: a FAV message from the member keeping it. */
    private void storedFavorite(String from, String to) {
        // Status "0" and read "1" are the fields the favourites list is expected to find on such a
        // message.
        store(server.messages, "messageid", "1", "fromid", from, "toid", to, "type", "FAV", "status", "0", "read", "1");
    }

    @Test
    public void searchShowsAPagePerMatchingMember() throws Exception {
        // The "%0A" in the stored description must show as a line break on the story view.
        woman("annabel", "description1", "Likes%0Awalking");
        woman("bettina");
        addMember("carlos1", "Male");
        addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        // Two pages: the two women match, while carlos1 and the searching man are left out.
        open(main, 4, 2);
        assertEquals("annabel", text(main, R.id.searchNameTextView));
        // The expected age comes from the server helper, so the assertion does not depend on
        // today's date.
        assertEquals(KissServer.age("15/06/1990") + ", London", text(main, R.id.searchAgeTextView));
        assertEquals("Likes\nwalking", text(main, R.id.searchStoryTextView));
        assertTrue(text(main, R.id.searchBasicsTextView).endsWith(" UK\nHeight: 5'6\" (168cm)\n"));
        // With no criteria set, the perfect-match text shows the default age and height ranges.
        assertEquals("Age between 18 and 70\nHeight between 4'5\" (135cm) and 7'0\" (213cm)\n", text(main, R.id.searchPerfectMatchTextView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.swipeImageView).getVisibility());
    }

    @Test
    public void searchWithoutResultsShowsNoMatches() throws Exception {
        addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        shadowOf(drawer(main)).performItemClick(4);
        waitForDialog(main.getString(R.string.no_matches));
    }

    @Test
    public void searchSettingsStoreTheCriteriaAndTheSearchKeepsToThem() throws Exception {
        woman("annabel");
        woman("priya12", "country", "India");
        addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        // The settings icon on the search row opens Search Settings instead of running the search.
        drawer(main).getChildAt(4).findViewById(R.id.drawerSettingsIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Search Settings", text(main, R.id.title));

        click(main, R.id.countrySearchSettingsEditText);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) picker.findViewById(R.id.dialogData);
        shadowOf(list).populateItems();
        // The country picker starts with "Any"; item 1 is then chosen and shown as "India".
        assertEquals("Any", ((TextView) list.getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(1);
        picker.findViewById(R.id.buttonDialogDone).performClick();
        assertEquals("India", text(main, R.id.countrySearchSettingsEditText));

        assertEquals("Search", text(main, R.id.mainActionBarRightButton));
        // Running the search from settings keeps to the chosen country, so only priya12 is found.
        click(main, R.id.mainActionBarRightButton);
        pager(main, 1);
        // The chosen country is held in the SearchCriteriaObject singleton.
        assertEquals("India", SearchCriteriaObject.getInstance().get_CountryString());
        assertEquals("priya12", text(main, R.id.searchNameTextView));
        // Back from the results returns to the settings screen.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Search Settings", text(main, R.id.title));
    }

    @Test
    public void theSearchKeepsToThePartnerCountriesKeptAtLogin() throws Exception {
        woman("annabel");
        woman("priya12", "country", "India", "ancestral", "India");
        // The man's partner country and origin, read at login, filter the search and fill both
        // settings fields.
        addMember("robert1", "Male", "pcountry", "India", "porigin", "India");
        ActivityMain main = login("robert1", "secret1");
        open(main, 4, 1);
        assertEquals("priya12", text(main, R.id.searchNameTextView));
        drawer(main).getChildAt(4).findViewById(R.id.drawerSettingsIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("India India", text(main, R.id.countrySearchSettingsEditText) + " " + text(main, R.id.ancestralSearchSettingsEditText));
    }

    @Test
    public void afterBackTheSettingsSearchButtonSearchesAgain() throws Exception {
        woman("annabel");
        addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        drawer(main).getChildAt(4).findViewById(R.id.drawerSettingsIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.mainActionBarRightButton);
        pager(main, 1);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After going back, the right action-bar button is still the search button and must run
        // the search again.
        assertEquals("Search", text(main, R.id.mainActionBarRightButton));
        click(main, R.id.mainActionBarRightButton);
        pager(main, 1);
        assertEquals("annabel", text(main, R.id.searchNameTextView));
    }

    @Test
    public void backFromTheSettingsShowsTheSearchPagesAgain() throws Exception {
        woman("annabel");
        addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        open(main, 4, 1);
        drawer(main).getChildAt(4).findViewById(R.id.drawerSettingsIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Settings reached from a running search go back to the same search pages.
        main.onBackPressed();
        pager(main, 1);
        assertEquals("annabel", text(main, R.id.searchNameTextView));
    }

    @Test
    public void aCityOrSectWithoutAListIsTyped() throws Exception {
        addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        drawer(main).getChildAt(4).findViewById(R.id.drawerSettingsIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each row holds a picker field, the picker item to choose and the dependent field. After
        // that choice the dependent field must accept typed text, checked through the input class
        // bits.
        int[][] fields = {{R.id.countrySearchSettingsEditText, 5, R.id.cityEditTextSearch}, {R.id.religionSearchSettingsEditText, 6, R.id.sectSearchEditText}};
        for (int[] f : fields) {
            click(main, f[0]);
            Dialog picker = ShadowDialog.getLatestDialog();
            ListView list = (ListView) picker.findViewById(R.id.dialogData);
            shadowOf(list).populateItems();
            shadowOf(list).performItemClick(f[1]);
            picker.findViewById(R.id.buttonDialogDone).performClick();
            click(main, f[2]);
            assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) main.findViewById(f[2])).getInputType() & InputType.TYPE_MASK_CLASS);
        }
    }

    @Test
    public void leavingSearchThroughItsSettingsDropsTheLateReply() throws Exception {
        // The "searchm" reply is held back by the base class's delay. The test leaves the search
        // through its settings for Favorites, then expects no wait dialog and the Favorites title.
        delay("searchm");
        addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        shadowOf(drawer(main)).performItemClick(4);
        waitForDialog(main.getString(R.string.no_matches));
        drawer(main).getChildAt(4).findViewById(R.id.drawerSettingsIcon).performClick();
        shadowOf(drawer(main)).performItemClick(11);
        waitForNoWaitDialog();
        assertEquals("Favorites", text(main, R.id.title));
    }

    @Test
    public void addToFavoritesIsKeptByTheServer() throws Exception {
        String anna = woman("annabel");
        String me = addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        open(main, 4, 1);
        click(main, R.id.searchAddToFavoriteTextView);
        // Adding shows a confirmation, relabels the button and leaves a FAV message from the
        // searcher to annabel on the server.
        waitForDialog("annabel " + main.getString(R.string.has_been_added_favorites));
        assertEquals("Added to favorites", text(main, R.id.searchAddToFavoriteTextView));
        assertTrue(fav(me, anna) != null);
    }

    @Test
    public void aWinkIsSent() throws Exception {
        String anna = woman("annabel");
        addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        open(main, 4, 1);
        click(main, R.id.searchWinkTextView);
        waitForDialog(main.getString(R.string.send_wink_success));
        // The wink is the first stored message: addressed to annabel, subject "Wink", type
        // "Standard".
        Map<String, String> wink = server.messages.get(0);
        assertEquals(anna + " Wink Standard", wink.get("toid") + " " + wink.get("subject") + " " + wink.get("type"));
    }

    @Test
    public void aMessageIsSentAndAnEmptyOneRefused() throws Exception {
        String anna = woman("annabel");
        addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        open(main, 4, 1);
        click(main, R.id.searchSendMessageTextView);
        // An empty message is refused with an error dialog before anything is sent.
        waitForDialog(main.getString(R.string.error_empty_message));
        ((TextView) main.findViewById(R.id.searchMessageEditText)).setText("Hello Annabel");
        click(main, R.id.searchSendMessageTextView);
        waitForDialog(main.getString(R.string.send_message_success));
        assertEquals(anna + " Hello Annabel", server.messages.get(0).get("toid") + " " + server.messages.get(0).get("body"));
        // After a successful send, the message field is cleared.
        assertEquals("", text(main, R.id.searchMessageEditText));
    }

    @Test
    public void requestingPrivatePhotosLeavesTheButtonPending() throws Exception {
        String anna = woman("annabel", "pich", "2");
        String me = addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        open(main, 4, 1);
        click(main, R.id.privateGalleryRequestTextView);
        waitForDialog(main.getString(R.string.request_sent));
        // After the request, the button shows the pending label, spaces included.
        assertEquals(" Private photos requested ", text(main, R.id.privateGalleryRequestTextView));
        Map<String, String> rq = server.requests.get(0);
        // The stored request runs from the searcher to annabel, has type "photo" and is still
        // pending.
        assertEquals(me + ">" + anna + " photo p", rq.get("fromid") + ">" + rq.get("toid") + " " + rq.get("type") + " " + rq.get("status"));
    }

    /** The photo address the compare screen is opened with from the search page shown (members with answers in common). */
    private String comparedPhoto(ActivityMain main) {
        // The compare button starts another activity; the photo address is read from the "picUrl"
        // extra of the intent it fires.
        click(main, R.id.compatibilityCompareButton);
        return shadowOf(main).getNextStartedActivity().getStringExtra("picUrl");
    }

    @Test
    public void privatePhotosApprovedSinceTheLastLoginAreShown() throws Exception {
        String anna = woman("annabel", "pich", "1", "compatibility", "1-1-3-1");
        String me = addMember("robert1", "Male", "compatibility", "1-1-3-1");
        ActivityMain main = login("robert1", "secret1");
        open(main, 4, 1);
        // With no approved photo request, the compare screen gets an empty photo address.
        assertEquals("", comparedPhoto(main));

        // An approval is stored after the first login, so only a new login can pick it up.
        store(server.requests, "id", "90", "fromid", me, "toid", anna, "type", "photo", "status", "y");
        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The new login screen finishes by itself, and startMain gives the main activity it leads
        // to.
        waitFor(again::isFinishing);
        main = startMain(again);
        open(main, 4, 1);
        // After the new login, the compare screen gets annabel's photo address as composed by
        // DataUtils.
        assertEquals(DataUtils.getInstance().composeMemberImageURL(anna, 1, false, true), comparedPhoto(main));
    }

    @Test
    public void aBlockedMemberLeavesTheSearch() throws Exception {
        woman("annabel");
        woman("bettina");
        addMember("robert1", "Male");
        ActivityMain main = login("robert1", "secret1");
        open(main, 4, 2);
        click(main, R.id.searchBlockMemberTextView);
        // Blocking asks for confirmation first; the dialog's right button confirms it.
        assertEquals(main.getString(R.string.sure_block_question) + " annabel?", latestDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonRight).performClick();
        waitForDialog("annabel " + main.getString(R.string.block_member_success));
        // After blocking, the search finds only one page, and it shows bettina.
        open(main, 4, 1);
        assertEquals("bettina", text(main, R.id.searchNameTextView));
    }

    @Test
    public void favoritesShowsTheFavoritesAndRemovesOne() throws Exception {
        String anna = woman("annabel");
        woman("bettina");
        String me = addMember("robert1", "Male");
        // The favourite is stored from robert1's side, so it shows in his Favorites with the
        // button set to remove.
        storedFavorite(me, anna);
        ActivityMain main = login("robert1", "secret1");
        ViewPager pager = open(main, 11, 1);
        assertEquals("annabel", text(main, R.id.searchNameTextView));
        assertEquals("Remove from favorites", text(main, R.id.searchAddToFavoriteTextView));
        click(main, R.id.searchAddToFavoriteTextView);
        waitForDialog("annabel " + main.getString(R.string.has_been_removed_favorites));
        // Removing empties the favourites pager and deletes the FAV message on the server.
        assertEquals(0, pager.getAdapter().getCount());
        assertNull(fav(me, anna));
    }

    @Test
    public void noFavoritesSaysSo() throws Exception {
        String me = addMember("robert1", "Male");
        // Here annabel keeps robert1 as a favourite, not the reverse, so his Favorites list is
        // empty.
        storedFavorite(woman("annabel"), me);
        ActivityMain main = login("robert1", "secret1");
        shadowOf(drawer(main)).performItemClick(11);
        waitForDialog(main.getString(R.string.no_favorites));
        assertEquals(main.getString(R.string.no_favorites_content), text(main, R.id.no_content));
    }

    @Test
    public void compatibilityDotsAndCompare() throws Exception {
        String mine = "", theirs = "", their = "";
        for (int q = 1; q <= 32; q++) {
            // Robert1 answers 1, importance 3, wants 1 everywhere. Annabel's answer per question:
            // q 1–8 and 17–20 "1-3-1", 9–16 "3-3-2", 21–24 "1-3-2", 25–32 "2-3-1". The rows
            // expected below come from these answers.
            String a = q <= 8 || q > 16 && q <= 20 ? "1-3-1" : q <= 16 ? "3-3-2" : q <= 24 ? "1-3-2" : "2-3-1";
            mine += (q == 1 ? "" : "x") + q + "-1-3-1";
            theirs += (q == 1 ? "" : "x") + q + "-" + a;
            // Keeps annabel's own answer digit for each question, used at 637 to pick her expected
            // answer text.
            their += a.charAt(0);
        }
        woman("annabel", "compatibility", theirs);
        addMember("robert1", "Male", "compatibility", mine);
        ActivityMain main = login("robert1", "secret1");
        open(main, 4, 1);
        ListView rows = (ListView) main.findViewById(R.id.compatibilityBulletListView);
        shadowOf(rows).populateItems();
        assertEquals(5, rows.getCount());
        String[] expected = {"Compatibility: 56% 3", "Dating: 100% 5", "Personality: 0% 0", "More about me: 71% 4", "Lifestyle: 0% 0"};
        for (int i = 0; i < 5; i++) {
            View row = rows.getChildAt(i);
            int dots = 0;
            // Counts the circles drawn from dot_on; the last number in each expected string is
            // that count.
            for (int id : new int[]{R.id.compatibilityCircle1, R.id.compatibilityCircle2, R.id.compatibilityCircle3, R.id.compatibilityCircle4, R.id.compatibilityCircle5})
                dots += shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.dot_on ? 1 : 0;
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.compatibilityTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.compatibilityPercent)).getText() + " " + dots);
        }
        click(main, R.id.compatibilityCompareButton);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCompatibility.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the recorded intent, so the compare activity is built from it
        // directly.
        ActivityCompatibility compare = Robolectric.buildActivity(ActivityCompatibility.class, intent).setup().get();
        assertEquals("Me: robert1", text(compare, R.id.compatibilityMe));
        assertEquals("Her: annabel", text(compare, R.id.compatibilityYou));
        ListView list = (ListView) compare.findViewById(R.id.compatibilityList);
        ArrayList<QuestionsModel> questions = new QuestionsDictionary().populateQuestionsList();
        assertEquals(32, list.getAdapter().getCount());
        for (int q = 1; q <= 32; q++) {
            // Rows come straight from the adapter, so the check does not depend on how many rows
            // are laid out.
            View row = list.getAdapter().getView(q - 1, null, list);
            QuestionsModel question = questions.get(q - 1);
            String[] answers = {question.getAnswer1(), question.getAnswer2(), question.getAnswer3()};
            // Robert1 always picked answer 1. Annabel's digit '1' to '3' minus '1' gives the index
            // 0 to 2 of her answer text.
            assertEquals(question.getQuestion() + "? " + answers[0] + " " + answers[their.charAt(q - 1) - '1'],
                    text(row, R.id.compatibilityQuestion) + " " + text(row, R.id.compatibilityResponseMe) + " " + text(row, R.id.compatibilityResponseYou));
        }
        assertEquals("Who should pay on a first date?", questions.get(0).getQuestion() + "?");
        View first = list.getAdapter().getView(0, null, list);
        // The first row's icons follow the two members' genders: male for robert1, female for
        // annabel.
        assertEquals(R.drawable.male_person, shadowOf(((ImageView) first.findViewById(R.id.compatibilityImgMe)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.female_person, shadowOf(((ImageView) first.findViewById(R.id.compatibilityImgYou)).getDrawable()).getCreatedFromResId());
    }
}
