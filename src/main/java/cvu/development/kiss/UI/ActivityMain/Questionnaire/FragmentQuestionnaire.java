/*
 * Runs a questionnaire that shows one question at a time and, once all are answered, posts the
 * collected answers to the server. Questions load in a background task from QuestionsDictionary. A
 * single-row list then shows the current question through one shared ViewHolder. Taps on the three
 * choice groups (own answer, importance, partner answer) set three fields, and the next button
 * saves them per user in SharedPreferencesService. The same preferences store the question index,
 * so a half-finished questionnaire resumes where it stopped. After the last question the stored
 * answer string is sent with HttpClass, and onSuccess or onError reports the result in a dialog.
 */
package cvu.development.kiss.UI.ActivityMain.Questionnaire;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.QuestionsDictionary;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Integers;
import cvu.development.kiss.DAL.Models.ProfileModel;
import cvu.development.kiss.DAL.Models.QuestionsModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that drives the questionnaire screen and receives the HTTP callbacks for the final
 * submission.
 */
public class FragmentQuestionnaire extends Fragment implements OnHttpCallEventsListener {
    private BlowAKissApplication _BlowAKissApplication;
    private Activity _ParentActivity;
    private SharedPreferencesService _SharedPreferencesServiceInstance;
    private DataUtils _DataUtils;
    private ProfileModel _ProfileModel;
    private String _UserId;
    private QuestionAdapter _QuestionAdapter;
    private ArrayList<QuestionsModel> _QuestionsList;
    private ListView _QuestionsListView;
    private View _ProfileCompatibilityProgressBarBackgroundView;
    private View _ProfileCompatibilityProgressBarView;
    /**
     * Zero-based index of the question on screen, saved as a string under "CurrentQuestion"; it
     * reaches the list size once every question has been answered.
     */
    private int _CurrentQuestion;
    /**
     * Pixel width of the progress bar background, read again on each progress update, so a width
     * change is picked up the next time progress is drawn.
     */
    private int _CompatibilityMaxWidth;
    /**
     * The three current selections; 0 means nothing chosen yet, and the next button refuses to
     * advance until all three are non-zero.
     */
    private int _Answer = 0;
    private int _Importance = 0;
    private int _PartnerAnswer = 0;
    private Button _NextQuestionButton;

    /**
     * The only ViewHolder; its views are reused for every question, and the click listener
     * identifies taps by comparing against these exact view instances.
     */
    private ViewHolder _Holder;
    private View _RootView;

    /**
     * Holds either the string just saved or the full stored string read before sending; onSuccess
     * copies it into the profile.
     */
    private String answerString;
    Fragment _Fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Profile and user id must be set here, before onViewCreated, because the saved index is
        // looked up by user id.
        _BlowAKissApplication = BlowAKissApplication.getInstance();
        _ParentActivity = getActivity();

        _SharedPreferencesServiceInstance = SharedPreferencesService.getInstance(_ParentActivity);
        _ProfileModel = _BlowAKissApplication.getCurrentUserModel().getProfile();
        _UserId = _ProfileModel.getId();
        _DataUtils = DataUtils.getInstance();
        _Holder = new ViewHolder();
        // The ViewHolder is built before this inflate, so its row view exists before the list asks
        // for it.
        _RootView = inflater.inflate(R.layout.fragment_questionnaire, container, false);
        replaceActionBar();

        return _RootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The next button is looked up in the activity's layout, not in this fragment's root view.
        _NextQuestionButton = (Button) getActivity().findViewById(R.id.nextButton);
        _NextQuestionButton.setOnClickListener(NextQuestionListener);

        // An empty setting means no progress has been saved yet; otherwise the stored text is
        // parsed back into the index.
        if (_SharedPreferencesServiceInstance.getUserSetting(_UserId, "CurrentQuestion", "").equals("")) {
            _CurrentQuestion = 0;
        }
        else {
            _CurrentQuestion = Integer.parseInt(_SharedPreferencesServiceInstance.getUserSetting(_UserId, "CurrentQuestion", "0"));
        }

        _ProfileCompatibilityProgressBarBackgroundView = _RootView.findViewById(R.id.questionnaireCompatibilityProgressBarBackgroundView);
        _ProfileCompatibilityProgressBarView = _RootView.findViewById(R.id.questionnaireCompatibilityProgressBarView);

        // Questions load off the UI thread, and the adapter is only attached once loading
        // finishes.
        AsyncGetQuestions async = new AsyncGetQuestions();
        async.execute();
    }

    /**
     * Inflates one question row and keeps its option layouts; in each layout, child 0 is the label
     * text and child 1 is the selection marker.
     */
    private class ViewHolder {
        public View convertView;

        public TextView question;
        public LinearLayout answerOne;
        public LinearLayout answerTwo;
        public LinearLayout answerThree;
        public LinearLayout importanceNot;
        public LinearLayout importanceModerate;
        public LinearLayout importanceVery;
        public LinearLayout partnerAnswerOne;
        public LinearLayout partnerAnswerTwo;
        public LinearLayout partnerAnswerThree;

        public ViewHolder() {
            convertView = View.inflate(_ParentActivity, R.layout.list_questions, null);

            question = (TextView) convertView.findViewById(R.id.questionTitleTextView);
            answerOne = (LinearLayout) convertView.findViewById(R.id.yourAnswerOne);
            answerTwo = (LinearLayout) convertView.findViewById(R.id.yourAnswerTwo);
            answerThree = (LinearLayout) convertView.findViewById(R.id.yourAnswerThree);
            importanceNot = (LinearLayout) convertView.findViewById(R.id.importanceOne);
            importanceModerate = (LinearLayout) convertView.findViewById(R.id.importanceTwo);
            importanceVery = (LinearLayout) convertView.findViewById(R.id.importanceThree);
            partnerAnswerOne = (LinearLayout) convertView.findViewById(R.id.partnerAnswerOne);
            partnerAnswerTwo = (LinearLayout) convertView.findViewById(R.id.partnerAnswerTwo);
            partnerAnswerThree = (LinearLayout) convertView.findViewById(R.id.partnerAnswerThree);

            answerOne.setOnClickListener(selectedAnswerOnClickListener);
            answerTwo.setOnClickListener(selectedAnswerOnClickListener);
            answerThree.setOnClickListener(selectedAnswerOnClickListener);
            importanceNot.setOnClickListener(selectedAnswerOnClickListener);
            importanceModerate.setOnClickListener(selectedAnswerOnClickListener);
            importanceVery.setOnClickListener(selectedAnswerOnClickListener);
            partnerAnswerOne.setOnClickListener(selectedAnswerOnClickListener);
            partnerAnswerTwo.setOnClickListener(selectedAnswerOnClickListener);
            partnerAnswerThree.setOnClickListener(selectedAnswerOnClickListener);
        }
    }

    /**
     * Within the tapped group it hides all three markers, records the choice and then shows the
     * marker of the tapped layout, so each group has at most one marker visible.
     */
    View.OnClickListener selectedAnswerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(view == _Holder.answerOne || view == _Holder.answerTwo || view == _Holder.answerThree)
            {
                _Holder.answerOne.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.answerTwo.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.answerThree.getChildAt(1).setVisibility(View.INVISIBLE);

                if(view == _Holder.answerOne)
                {
                    _Answer = Integers.QUESTION_ANSWER_1;
                }
                else if(view == _Holder.answerTwo)
                {
                    _Answer = Integers.QUESTION_ANSWER_2;
                }
                else if(view == _Holder.answerThree)
                {
                    _Answer = Integers.QUESTION_ANSWER_3;
                }
            }
            else if(view == _Holder.importanceNot || view == _Holder.importanceModerate || view == _Holder.importanceVery)
            {
                _Holder.importanceNot.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.importanceModerate.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.importanceVery.getChildAt(1).setVisibility(View.INVISIBLE);

                if(view == _Holder.importanceNot)
                {
                    // Importance is stored as 1, 2 or 3 directly, whereas the two answer groups
                    // use the Integers answer constants.
                    _Importance = 1;
                }
                else if(view == _Holder.importanceModerate)
                {
                    _Importance = 2;
                }
                else if(view == _Holder.importanceVery)
                {
                    _Importance = 3;
                }
            }
            else if(view == _Holder.partnerAnswerOne || view == _Holder.partnerAnswerTwo || view == _Holder.partnerAnswerThree)
            {
                _Holder.partnerAnswerOne.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.partnerAnswerTwo.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.partnerAnswerThree.getChildAt(1).setVisibility(View.INVISIBLE);

                if(view == _Holder.partnerAnswerOne)
                {
                    _PartnerAnswer = Integers.QUESTION_ANSWER_1;
                }
                else if(view == _Holder.partnerAnswerTwo)
                {
                    _PartnerAnswer = Integers.QUESTION_ANSWER_2;
                }
                else if(view == _Holder.partnerAnswerThree)
                {
                    _PartnerAnswer = Integers.QUESTION_ANSWER_3;
                }
            }

            // Every view this listener is attached to is a LinearLayout whose child 1 is its
            // marker, so the cast and the index hold.
            LinearLayout selectedLayout = (LinearLayout)view;
            selectedLayout.getChildAt(1).setVisibility(View.VISIBLE);
        }
    };

    /**
     * Saves the current question's selections and advances; after the last question it sends every
     * stored answer instead of advancing.
     */
    View.OnClickListener NextQuestionListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            if (_CurrentQuestion != _QuestionsList.size() && _Answer != 0 && _Importance != 0 && _PartnerAnswer != 0)
            {
                String oldAnswer;

                // Each entry is "questionNumber-answer-importance-partnerAnswer", with the
                // question number one-based. For example, if A and P are the chosen answer
                // constants, the third question with importance Very gives "3-A-3-P". When
                // "1-A-1-P" is already stored, the saved string becomes "1-A-1-Px3-A-3-P".
                answerString = (_CurrentQuestion + 1) + "-" + _Answer + "-" + _Importance + "-" + _PartnerAnswer;

                oldAnswer = _SharedPreferencesServiceInstance.getUserSetting(_UserId, "QuestionAnswers", "");
                if (!oldAnswer.equals(""))
                {
                    answerString = oldAnswer + "x" + answerString;
                }
                _SharedPreferencesServiceInstance.setUserSetting(_UserId, "QuestionAnswers", answerString);

                _CurrentQuestion++;

                // The index is saved right after the answer, so a restart resumes at the next
                // unanswered question and does not append the same entry twice.
                _SharedPreferencesServiceInstance.setUserSetting(_UserId, "CurrentQuestion", _CurrentQuestion + "");

                // The selections are only reset and the row redrawn while questions remain; after
                // the last one, control falls through to the send below.
                if(_CurrentQuestion < _QuestionsList.size())
                {
                    _Answer = 0;
                    _Importance = 0;
                    _PartnerAnswer = 0;

                    _Holder.answerOne.getChildAt(1).setVisibility(View.INVISIBLE);
                    _Holder.answerTwo.getChildAt(1).setVisibility(View.INVISIBLE);
                    _Holder.answerThree.getChildAt(1).setVisibility(View.INVISIBLE);

                    _Holder.importanceNot.getChildAt(1).setVisibility(View.INVISIBLE);
                    _Holder.importanceModerate.getChildAt(1).setVisibility(View.INVISIBLE);
                    _Holder.importanceVery.getChildAt(1).setVisibility(View.INVISIBLE);

                    _Holder.partnerAnswerOne.getChildAt(1).setVisibility(View.INVISIBLE);
                    _Holder.partnerAnswerTwo.getChildAt(1).setVisibility(View.INVISIBLE);
                    _Holder.partnerAnswerThree.getChildAt(1).setVisibility(View.INVISIBLE);

                    // getView always reads _CurrentQuestion rather than its position, so notifying
                    // the adapter is enough to redraw the row with the next question.
                    _QuestionAdapter.notifyDataSetChanged();


                    // Posted so the scroll runs after the list has processed the data change.
                    _QuestionsListView.post(new Runnable() {
                        @Override
                        public void run() {
                            _QuestionsListView.setSelection(_QuestionsListView.getCount() - 1);
                        }
                    });

                    updateTheProgress();
                }
            }
            // This check runs whether or not the block above ran, so a tap when the saved index is
            // already at the end sends the stored answers again.
            if (_CurrentQuestion >= _QuestionsList.size())
            {
                answerString = _SharedPreferencesServiceInstance.getUserSetting(_UserId, "QuestionAnswers", "");
                sendResponsesToServer(answerString);
            }
        }
    };

    /**
     * The adapter reports one row, which always shows the current question in the shared holder's
     * view, whatever position or convertView the list passes in.
     */
    class QuestionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return _QuestionsList == null ? null : _QuestionsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = _Holder.convertView;
            // This throws if _CurrentQuestion is not below the list size; onPostExecute only
            // attaches the adapter when the index is below NUMBER_OF_QUESTIONS.
            QuestionsModel question = _QuestionsList.get(_CurrentQuestion);

            // A question mark is appended, so the question texts are expected to have none of
            // their own.
            _Holder.question.setText(question.getQuestion() + "?");

            ((TextView)_Holder.answerOne.getChildAt(0)).setText(question.getAnswer1());
            ((TextView)_Holder.answerTwo.getChildAt(0)).setText(question.getAnswer2());
            ((TextView)_Holder.answerThree.getChildAt(0)).setText(question.getAnswer3());

            ((TextView)_Holder.partnerAnswerOne.getChildAt(0)).setText(question.getAnswer1());
            ((TextView)_Holder.partnerAnswerTwo.getChildAt(0)).setText(question.getAnswer2());
            ((TextView)_Holder.partnerAnswerThree.getChildAt(0)).setText(question.getAnswer3());

            return convertView;
        }
    }

    /**
     * onPreExecute shows a loading dialog on the UI thread, doInBackground fills _QuestionsList,
     * and onPostExecute removes the dialog and attaches the list.
     */
    class AsyncGetQuestions extends AsyncTask<Void, Void, Void> {
        CustomWhiteDialog dialog;

        @Override
        protected Void doInBackground(Void... params) {
            QuestionsDictionary qd = new QuestionsDictionary();
            _QuestionsList = qd.populateQuestionsList();
            return null;
        }

        @Override
        protected void onPreExecute() {
            dialog = new CustomWhiteDialog(_ParentActivity, getResources().getString(R.string.processing));
            dialog.Loading();
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void params) {
            dialog.dismiss();

            // setup the progress bar
            updateTheProgress();

            // When the saved index shows every question answered, no adapter is attached and the
            // list stays empty; the next tap then goes straight to sending.
            if(_CurrentQuestion < Integers.NUMBER_OF_QUESTIONS)
            {
                _QuestionAdapter = new QuestionAdapter();
                _QuestionsListView = (ListView) _RootView.findViewById(R.id.questionsListView);
                _QuestionsListView.setVerticalFadingEdgeEnabled(false);
                _QuestionsListView.setAdapter(_QuestionAdapter);
            }
        }
    }

    /**
     * Sets the filled bar's width to the fraction answered times the background width. For
     * example, with 5 questions done out of 20 and a 400px background, the fraction is 0.25 and
     * the width is 100px. The work is posted to the view's queue so the width is read after
     * layout; before layout, getWidth returns 0.
     */
    private void updateTheProgress() {
        _ProfileCompatibilityProgressBarBackgroundView.post(new Runnable() {
            @Override
            public void run() {
                float newWidth;

                _CompatibilityMaxWidth = _ProfileCompatibilityProgressBarBackgroundView.getWidth();

                if (_CurrentQuestion == 0)
                {
                    newWidth = (float) 0.0;
                }
                else
                {
                    // The cast to float avoids integer division, which would give 0 for every
                    // index below the total.
                    newWidth = (_CurrentQuestion / (float)Integers.NUMBER_OF_QUESTIONS);
                }

                RelativeLayout.LayoutParams pbLayout = (RelativeLayout.LayoutParams) _ProfileCompatibilityProgressBarView.getLayoutParams();
                pbLayout.width = (int) (newWidth * _CompatibilityMaxWidth);
                _ProfileCompatibilityProgressBarView.setLayoutParams(pbLayout);

                // Runs inside the posted Runnable, so the button label changes in step with the
                // bar.
                changeNextButtonText();
            }
        });
    }

    /**
     * Replaces the action bar with a custom layout whose title and right button are found through
     * the activity once it is attached. The right button resets all saved progress.
     */
    public void replaceActionBar() {
        View customActionBarView = _ParentActivity.getLayoutInflater().inflate(R.layout.actionbar_login_create, null);

        ActionBar actionBar = ((ActivityMain)_ParentActivity).getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        TextView ab_title = (TextView)_ParentActivity.findViewById(R.id.title);
        ab_title.setText("Complete Questions");

        TextView ab_rightButton = (TextView)_ParentActivity.findViewById(R.id.actionBarRightButton);
        ab_rightButton.setText(getResources().getString(R.string.reset_answers));
        ab_rightButton.setTextSize(12);
        ab_rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The reset clears the in-memory selections and both stored settings, so the next
                // run of onViewCreated also starts from question 0.
                _CurrentQuestion = 0;
                _Answer = 0;
                _Importance = 0;
                _PartnerAnswer = 0;
                _SharedPreferencesServiceInstance.setUserSetting(_UserId, "QuestionAnswers", "");
                _SharedPreferencesServiceInstance.setUserSetting(_UserId, "CurrentQuestion", "0");
                updateTheProgress();

                _Holder.answerOne.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.answerTwo.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.answerThree.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.importanceNot.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.importanceModerate.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.importanceVery.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.partnerAnswerOne.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.partnerAnswerTwo.getChildAt(1).setVisibility(View.INVISIBLE);
                _Holder.partnerAnswerThree.getChildAt(1).setVisibility(View.INVISIBLE);

                // A new adapter is attached, not just notified, so the row also appears when the
                // questionnaire had finished and no adapter was ever set.
                _QuestionAdapter = new QuestionAdapter();
                _QuestionsListView = (ListView) _RootView.findViewById(R.id.questionsListView);
                _QuestionsListView.setVerticalFadingEdgeEnabled(false);
                _QuestionsListView.setAdapter(_QuestionAdapter);
            }

        });
    }

    /**
     * The label switches to the send text when the last question is on screen, because the next
     * tap on it submits the answers.
     */
    private void changeNextButtonText()
    {
        if (_CurrentQuestion == (_QuestionsList.size() - 1))
        {
            _NextQuestionButton.setText(getString(R.string.send_answers));
        }
        else
        {
            _NextQuestionButton.setText(getString(R.string.next));
        }
    }

    /**
     * Posts the user id, its encoded form from DataUtils and the whole answer string to the
     * "compat" request; this fragment receives the result through onSuccess or onError.
     */
    private void sendResponsesToServer(String responses) {
        HashMap<String, String> paramsPost = new HashMap<String, String>();
        paramsPost.put("id", _UserId);
        paramsPost.put("idenc", _DataUtils.encodeId(paramsPost.get("id")));
        paramsPost.put("compatresult", responses);

        HttpClass rpc = new HttpClass(_ParentActivity);
        rpc.setOnHttpCallEventsListener(this);
        rpc.sendRequest("compat", paramsPost);
    }

    @Override
    public void onSuccess(String result) {
        _Fragment = this;
        // Copies the submitted answer string into the in-memory profile so that it matches what
        // was sent.
        _ProfileModel.setQuestionAnswers(answerString);
        final CustomWhiteDialog successDialog = new CustomWhiteDialog(_ParentActivity, getString(R.string.questionnaire_complete_text));
        successDialog.setFirstButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                FragmentManager fragmentManager = ((ActivityMain) _ParentActivity).getSupportFragmentManager();
                // Closing the dialog pops this fragment off the back stack and restores the
                // activity's usual action bar.
                fragmentManager.popBackStack();

                ((ActivityMain)getActivity()).restoreActionBar();

                successDialog.dismiss();
            }
        });
        successDialog.show();
    }

    @Override
    public void onDestroy() {
        // Whenever this fragment is destroyed, the activity is told that the profile fragment is
        // current and its action bar is restored.
        super.onDestroy();

        ((ActivityMain) getActivity()).setCurrentFragmentIndex(Integers.FRAGMENT_INDEX_PROFILE);
        ((ActivityMain) getActivity()).restoreActionBar();
    }

    @Override
    public void onError(String error) {
        // The server's error text is the dialog message and the error string is its title; saved
        // progress is left as it was, so the user can tap next again to resend.
        CustomWhiteDialog errorDialog = new CustomWhiteDialog(_ParentActivity, error, getResources().getString(R.string.error));
        errorDialog.setDismissButton();
        errorDialog.show();
    }
}
