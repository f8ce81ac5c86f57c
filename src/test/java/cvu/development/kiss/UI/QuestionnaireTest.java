package cvu.development.kiss.UI;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import cvu.development.kiss.BLL.Utils.QuestionsDictionary;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.QuestionsModel;
import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityCompatibility.ActivityCompatibility;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionnaireTest extends KissTestBase {

    private static final int[][] CHOICES = {
            {R.id.yourAnswerOne, R.id.yourAnswerTwo, R.id.yourAnswerThree},
            {R.id.importanceOne, R.id.importanceTwo, R.id.importanceThree},
            {R.id.partnerAnswerOne, R.id.partnerAnswerTwo, R.id.partnerAnswerThree}};

    /** Opens the questionnaire from the profile's button and waits for the question. */
    private void open(final ActivityMain main, String question) throws Exception {
        main.findViewById(R.id.profileCompleteQuestionsButton).performClick();
        waitForQuestion(main, question);
    }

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
        for (int i = 0; i < 3; i++)
            main.findViewById(CHOICES[i][picks[i] - 1]).performClick();
        main.findViewById(R.id.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int progressWidth(ActivityMain main, int id) {
        return main.findViewById(id).getLayoutParams().width;
    }

    @Test
    public void answeringAllQuestionsSendsThemAndCompletesTheProfile() throws Exception {
        String id = addMember("annabel", "Female");
        final ActivityMain main = login("annabel", "secret1");
        open(main, "Who should pay on a first date?");
        assertEquals("Complete Questions", text(main, R.id.title));
        String expected = "";
        for (int q = 1; q <= 32; q++) {
            int a = q % 3 + 1, i = (q + 1) % 3 + 1, p = (q + 2) % 3 + 1;
            expected += (q == 1 ? "" : "x") + q + "-" + a + "-" + i + "-" + p;
            if (q == 32)
                assertEquals("Send answers", text(main, R.id.nextButton));
            answer(main, a, i, p);
            if (q == 1)
                assertTrue(progressWidth(main, R.id.questionnaireCompatibilityProgressBarView) > 0);
        }
        waitForDialog("You have answered all the compatibility questions.");
        assertEquals(expected, server.member(id).get("compatibility"));
        assertEquals(expected, BlowAKissApplication.getInstance().getCurrentUserModel().getProfile().getQuestionAnswers());

        ShadowDialog.getLatestDialog().findViewById(R.id.buttonRight).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View button = main.findViewById(R.id.profileCompleteQuestionsButton);
                return button != null && button.getVisibility() == View.GONE;
            }
        });
        assertEquals("You have answered all the compatibility questions.", text(main, R.id.profileCompatibilityTextView));
        assertEquals("Profile", text(main, R.id.title));
    }

    @Test
    public void progressIsKeptAndResetAnswersClearsIt() throws Exception {
        String id = addMember("annabel", "Female");
        final ActivityMain main = login("annabel", "secret1");
        open(main, "Who should pay on a first date?");
        main.findViewById(R.id.nextButton).performClick();
        assertEquals("Who should pay on a first date?", text(main, R.id.questionTitleTextView));
        answer(main, 1, 2, 3);
        answer(main, 2, 3, 1);
        waitForQuestion(main, "How soon would you like to meet after chatting?");

        main.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.profileCompatibilityProgressBarView) != null
                        && progressWidth(main, R.id.profileCompatibilityProgressBarView) > 0;
            }
        });
        open(main, "How soon would you like to meet after chatting?");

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
        assertNull(server.member(id).get("compatibility"));
    }

    @Test
    public void compareShowsEachQuestionWithBothAnswers() throws Exception {
        String mine = "", theirs = "";
        for (int q = 1; q <= 32; q++) {
            mine += (q == 1 ? "" : "x") + q + "-" + (q % 3 + 1) + "-2-1";
            theirs += (q == 1 ? "" : "x") + q + "-" + ((q + 1) % 3 + 1) + "-3-2";
        }
        addMember("annabel", "Female", "compatibility", mine);
        addMember("bob", "Male", "compatibility", theirs);
        login("annabel", "secret1");

        Intent intent = new Intent().putExtra("answers", theirs).putExtra("picUrl", "").putExtra("sex", "Male").putExtra("name", "bob");
        ActivityCompatibility compare = Robolectric.buildActivity(ActivityCompatibility.class,
                intent.setClassName("cvu.development.kiss", ActivityCompatibility.class.getName())).setup().get();
        assertEquals("Me: annabel", text(compare, R.id.compatibilityMe));
        assertEquals("Him: bob", text(compare, R.id.compatibilityYou));

        ListView list = (ListView) compare.findViewById(R.id.compatibilityList);
        ListAdapter adapter = list.getAdapter();
        ArrayList<QuestionsModel> questions = new QuestionsDictionary().populateQuestionsList();
        assertEquals(32, adapter.getCount());
        for (int q = 1; q <= 32; q++) {
            View row = adapter.getView(q - 1, null, list);
            QuestionsModel question = questions.get(q - 1);
            String[] answers = {question.getAnswer1(), question.getAnswer2(), question.getAnswer3()};
            assertEquals(question.getQuestion() + "?", ((TextView) row.findViewById(R.id.compatibilityQuestion)).getText().toString());
            assertEquals(answers[q % 3], ((TextView) row.findViewById(R.id.compatibilityResponseMe)).getText().toString());
            assertEquals(answers[(q + 1) % 3], ((TextView) row.findViewById(R.id.compatibilityResponseYou)).getText().toString());
            if (q == 1) {
                assertEquals("Who should pay on a first date?", question.getQuestion() + "?");
                assertEquals(R.drawable.female_person, shadowOf(((ImageView) row.findViewById(R.id.compatibilityImgMe)).getDrawable()).getCreatedFromResId());
                assertEquals(R.drawable.male_person, shadowOf(((ImageView) row.findViewById(R.id.compatibilityImgYou)).getDrawable()).getCreatedFromResId());
            }
        }
    }
}
