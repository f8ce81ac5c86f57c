/*
 * Shows, question by question, the current user's answers beside another member's answers.
 * onCreate reads the other member's answer string, name, sex and photo URL from the intent extras
 * and builds the question list. It then fills each question's user answer and partner answer with
 * two calls to populateWithAnswers, and only after that sets the adapter. CompatibilityAdapter
 * draws one row per question: it loads both profile pictures only when a row view is first
 * inflated, and on every bind it turns each stored answer code into its answer text.
 */
package cvu.development.kiss.UI.ActivityCompatibility;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.BLL.Utils.QuestionsDictionary;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Integers;
import cvu.development.kiss.DAL.Models.QuestionsModel;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;

import java.util.ArrayList;

public class ActivityCompatibility extends Activity {

	private UserModel 				_UserModel;
	private ArrayList<QuestionsModel>	_QuestionsList;
	/**
	 * Set only from the intent extras; if the activity starts without extras they stay null.
	 */
	private String 					_CompatibilityAnswers, _CompatibilityUrl, _CompatibilitySex, _CompatibilityName;
	private DataUtils 				_DataUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compatibility);

		_UserModel  = BlowAKissApplication.getInstance().getCurrentUserModel();
		_DataUtils = DataUtils.getInstance();
		
		Bundle extras  =  getIntent().getExtras();
		// Without extras the list gets no adapter and the header labels are not set, so the screen
		// shows only the bare layout.
		if(extras!=null){
			_CompatibilityAnswers = extras.getString("answers");
			_CompatibilityUrl     = extras.getString("picUrl");
			_CompatibilitySex     = extras.getString("sex");
			_CompatibilityName    = extras.getString("name");

			QuestionsDictionary dictionary = new QuestionsDictionary();
			_QuestionsList = dictionary.populateQuestionsList();

			// Both passes must finish before the adapter is attached, because getView reads the
			// user and partner answers straight from _QuestionsList.
			populateWithAnswers(_UserModel.getProfile().getQuestionAnswers(), true);
			populateWithAnswers(_CompatibilityAnswers, false);

			ListView list = (ListView)findViewById(R.id.compatibilityList);
			list.setAdapter(new CompatibilityAdapter());
			
			TextView compatibilityMe = (TextView)findViewById(R.id.compatibilityMe);
			// Falls back to the search name when the profile has no nickname.
			compatibilityMe.setText(new StringBuilder().append(getString(R.string.me)).append(" ").append((_UserModel.getProfile().getNickname() == null) ? _UserModel.getProfile().getSearchName() : _UserModel.getProfile().getNickname()).toString());
			
			TextView compatibilityYou = (TextView)findViewById(R.id.compatibilityYou);
			// Any sex value other than exactly "Female" gets the "him" label.
			compatibilityYou.setText(new StringBuilder().append((_CompatibilitySex.equals("Female")) ? getString(R.string.her) : getString(R.string.him)).append(" ").append(_CompatibilityName).toString());
		}
		
	}

	/**
	 * Splits the answer string on 'x' into one entry per question, then splits each entry on '-'
	 * and stores the second part as the answer code. For example "1-2x2-3" gives answer 2 for the
	 * first question and 3 for the second. The string needs at least as many entries as there are
	 * questions, and each entry needs a numeric part after the dash, or this throws.
	 */
	private void populateWithAnswers(String allAnswersString, boolean mine) {
		String[] parsedQuestionAnswers = allAnswersString.split("[x]");
		for (int i=0; i<_QuestionsList.size(); i++)
		{
			// Entries are matched to questions by position; the question number before the dash is
			// not used.
			String[] aQuestion = parsedQuestionAnswers[i].split("[-]");

			// For current user
			if(mine) {
				//First value is for question number
				//Second value is for question answer
				_QuestionsList.get(i).setUserAnswer(Integer.parseInt(aQuestion[1]));
			}
			//For partner
			else {
				_QuestionsList.get(i).setPartnerAnswer(Integer.parseInt(aQuestion[1]));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Set custom action bar layout
		View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_login_create, null);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The title view is found through the activity only after setCustomView has attached the
		// custom action bar layout.
		TextView titlu = (TextView) findViewById(R.id.title);						
		titlu.setText("Compatibility");
		return super.onCreateOptionsMenu(menu);
	}

	class ViewHolder {
		public 	TextView 	question, answerMe, answerYou;
		public 	ImageView 	picMe, picYou;
	}

	class CompatibilityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 when onCreate skipped building the list because there were no extras.
			return (_QuestionsList == null) ? 0 : _QuestionsList.size();
		}

		@Override
		public Object getItem(int position) {
			return (_QuestionsList == null && _QuestionsList.get(position) == null) ? null : _QuestionsList.get(position);
		}   

		@Override
		public long getItemId(int position) {           
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Pictures are set only when a new row view is inflated. Recycled rows keep their
			// images, which works because both pictures are the same on every row.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(ActivityCompatibility.this, R.layout.list_compatibility, null);
				holder.question = (TextView) convertView.findViewById(R.id.compatibilityQuestion);
				holder.answerMe = (TextView) convertView.findViewById(R.id.compatibilityResponseMe);
				holder.answerYou = (TextView) convertView.findViewById(R.id.compatibilityResponseYou);

				holder.picMe     = (ImageView) convertView.findViewById(R.id.compatibilityImgMe);
				holder.picYou = (ImageView) convertView.findViewById(R.id.compatibilityImgYou);

				// An empty URL shows the gender placeholder for the other member instead of a
				// download.
				if(!_CompatibilityUrl.equals("")){
					Picasso.with(ActivityCompatibility.this).load(_CompatibilityUrl).into(holder.picYou);
				} else {
					holder.picYou.setImageResource(PhotoUtils.getInstance().getImageResourceByGender("0", _CompatibilitySex));
				}

				// The user's own picture comes from the first profile picture field that yields a
				// positive number. If neither getPic nor getPich yields one, the gender
				// placeholder is used.
				String numPhotos = _DataUtils.extractDigits(_UserModel.getProfile().getPic());

				if((_DataUtils.isValidString(numPhotos)) && (Integer.parseInt(numPhotos) != 0)) {
					String profilePhotoURL = _DataUtils.composeMemberImageURLWithTimeout(_UserModel.getProfile().getId(), 1, false, false, 3600000L);
					Picasso.with(ActivityCompatibility.this).load(profilePhotoURL).into(holder.picMe);
				} else {

					String pichPhotos = _DataUtils.extractDigits(_UserModel.getProfile().getPich());

					if((_DataUtils.isValidString(pichPhotos)) && (Integer.parseInt(pichPhotos) > 0))
					{
						String profilePhotoURL = _DataUtils.composeMemberImageURLWithTimeout(_UserModel.getProfile().getId(), 1, true, true, 3600000L);
						Picasso.with(ActivityCompatibility.this).load(profilePhotoURL).into(holder.picMe);
					} else {
						holder.picMe.setImageResource(PhotoUtils.getInstance().getImageResourceByGender(_UserModel.getProfile().getPich(), _UserModel.getProfile().getSex())); 
					}
				}
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			QuestionsModel question = _QuestionsList.get(position);

			// Question texts are stored without their question mark, so one is added here.
			holder.question.setText(question.getQuestion()+"?");

			holder.answerMe.setText(getAnswer(question.getUserAnswer(), position));
			holder.answerYou.setText(getAnswer(question.getPartnerAnswer(), position));

			return convertView;
		}

		/**
		 * Maps an answer code to the question's answer text. Any code that matches neither
		 * QUESTION_ANSWER_1 nor QUESTION_ANSWER_2 gives answer 3.
		 */
		public String getAnswer (int answerId, int position) {
			return (answerId == Integers.QUESTION_ANSWER_1) ? _QuestionsList.get(position).getAnswer1() : (answerId == Integers.QUESTION_ANSWER_2) ? _QuestionsList.get(position).getAnswer2() : _QuestionsList.get(position).getAnswer3();
		}
	}
}
