/*
 * Robolectric tests that drive the compatibility questionnaire in ActivityMain for a member
 * created on the test server and logged in through KissTestBase helpers. One test answers all 32
 * questions in a rotating pattern. It then checks the answer string the server stores, the
 * completion dialog and the profile state. It also checks that a later search, without a new
 * login, shows a matching member at 100%. The other test checks that progress survives leaving the
 * questionnaire, and that the action-bar reset clears both the progress bar and the server value.
 */
package cvu.development.kiss.UI;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionnaireTest extends KissTestBase {

    /**
     * Rows are own answer, importance and partner answer; columns are options 1 to 3, so a pick p
     * selects column p - 1.
     */
    private static final int[][] CHOICES = {
            {R.id.yourAnswerOne, R.id.yourAnswerTwo, R.id.yourAnswerThree},
            {R.id.importanceOne, R.id.importanceTwo, R.id.importanceThree},
            {R.id.partnerAnswerOne, R.id.partnerAnswerTwo, R.id.partnerAnswerThree}};

    /** Opens the questionnaire from the profile's button and waits for the question. */
    private void open(final ActivityMain main, String question) throws Exception {
        main.findViewById(R.id.profileCompleteQuestionsButton).performClick();
        waitForQuestion(main, question);
    }

    /**
     * Polls until the question title view exists, is on screen and shows the given text; the null
     * check comes first because the view is absent until the questionnaire screen is in place.
     */
    private void waitForQuestion(final ActivityMain main, final String question) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View v = main.findViewById(R.id.questionTitleTextView);
                return v != null && v.isShown() && question.equals(text(main, R.id.questionTitleTextView));
            }
        });
    }

    /** Picks own answer, importance and partner answer (each 1-3), then taps the next button. */
    private void answer(ActivityMain main, int... picks) throws Exception {
        // The picks must hold at least three values, each 1 to 3; a 0 or a 4 runs outside the
        // CHOICES row.
        for (int i = 0; i < 3; i++)
            main.findViewById(CHOICES[i][picks[i] - 1]).performClick();
        main.findViewById(R.id.nextButton).performClick();
        // Idling the main looper runs the work posted by the clicks before the next question is
        // answered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int progressWidth(ActivityMain main, int id) {
        // The progress bar's layout width is the progress measure; 0 means no answers are kept.
        return main.findViewById(id).getLayoutParams().width;
    }

    @Test
    public void answeringAllQuestionsSendsThemAndCompletesTheProfile() throws Exception {
        String id = addMember("annabel", "Female");
        final ActivityMain main = login("annabel", "secret1");
        open(main, "Who should pay on a first date?");
        assertEquals("Complete Questions", text(main, R.id.title));
        String expected = "", theirs = "";
        for (int q = 1; q <= 32; q++) {
            // The three picks rotate through 1 to 3: q = 1 gives a = 2, i = 3, p = 1, and q = 2
            // gives a = 3, i = 1, p = 2.
            int a = q % 3 + 1, i = (q + 1) % 3 + 1, p = (q + 2) % 3 + 1;
            // Stored format is "q-a-i-p" joined by "x": q = 1 gives "1-2-3-1", and q = 2 appends
            // "x2-3-1-2".
            expected += (q == 1 ? "" : "x") + q + "-" + a + "-" + i + "-" + p;
            // The other member answers with annabel's wished partner answer p, importance 3, and
            // wishes for annabel's own answer a; q = 1 gives "1-1-3-2", so each side gets exactly
            // what the other wants.
            theirs += (q == 1 ? "" : "x") + q + "-" + p + "-3-" + a;
            // Before the last answer, the next button is already labelled as the send step.
            if (q == 32)
                assertEquals("Send answers", text(main, R.id.nextButton));
            answer(main, a, i, p);
            if (q == 1)
                assertTrue(progressWidth(main, R.id.questionnaireCompatibilityProgressBarView) > 0);
        }
        waitForDialog("You have answered all the compatibility questions.");
        assertEquals(expected, server.member(id).get("compatibility"));

        // The dialog's right button dismisses it; the wait then expects the profile, with the
        // questions button gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonRight).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View button = main.findViewById(R.id.profileCompleteQuestionsButton);
                return button != null && button.getVisibility() == View.GONE;
            }
        });
        assertEquals("You have answered all the compatibility questions.", text(main, R.id.profileCompatibilityTextView));
        assertEquals("Profile", text(main, R.id.title));

        // without logging in again, a search carries the fresh answers and shows how well a member fits them
        addMember("bob", "Male", "height", "70", "compatibility", theirs);
        ListView drawer = (ListView) main.findViewById(R.id.drawerListView);
        shadowOf(drawer).populateItems();
        // Drawer item 4 opens the search, which has to pick up the answers just sent.
        shadowOf(drawer).performItemClick(4);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.searchNameTextView) != null && "bob".equals(text(main, R.id.searchNameTextView));
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.compatibilityContainer).getVisibility());
        ListView rows = (ListView) main.findViewById(R.id.compatibilityBulletListView);
        shadowOf(rows).populateItems();
        // The first compatibility row is the overall score.
        View row = rows.getChildAt(0);
        assertEquals("Compatibility: 100%", ((TextView) row.findViewById(R.id.compatibilityTitle)).getText() + " "
                + ((TextView) row.findViewById(R.id.compatibilityPercent)).getText());
    }

    @Test
    public void progressIsKeptAndResetAnswersClearsIt() throws Exception {
        String id = addMember("annabel", "Female");
        final ActivityMain main = login("annabel", "secret1");
        open(main, "Who should pay on a first date?");
        // Tapping next with nothing picked must not advance past the first question.
        main.findViewById(R.id.nextButton).performClick();
        assertEquals("Who should pay on a first date?", text(main, R.id.questionTitleTextView));
        answer(main, 1, 2, 3);
        answer(main, 2, 3, 1);
        // Two answers were given, so the third question is now shown.
        waitForQuestion(main, "How soon would you like to meet after chatting?");

        // Back returns to the profile, whose progress bar must show the two kept answers as a
        // non-zero width.
        main.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.profileCompatibilityProgressBarView) != null
                        && progressWidth(main, R.id.profileCompatibilityProgressBarView) > 0;
            }
        });
        // Reopening resumes at the third question rather than the first.
        open(main, "How soon would you like to meet after chatting?");

        // The action-bar right button resets the answers and returns to the first question.
        main.findViewById(R.id.actionBarRightButton).performClick();
        waitForQuestion(main, "Who should pay on a first date?");
        main.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.profileCompatibilityProgressBarView) != null
                        && progressWidth(main, R.id.profileCompatibilityProgressBarView) == 0;
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.profileCompleteQuestionsButton).getVisibility());
        // After the reset, the member's stored compatibility value is gone on the server.
        assertNull(server.member(id).get("compatibility"));
    }
}
