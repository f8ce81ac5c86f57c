/*
 * Loads the questions in the raw XML resource questionlist into QuestionsModel objects.
 * populateQuestionsList resets QuestionsList, opens the resource through the application instance
 * taken in the constructor, and hands a non-namespace pull parser to parseXML, which fills that
 * same field and returns it. The stream is closed in every case, and a parse or IO error makes the
 * method return null.
 */
package cvu.development.kiss.BLL.Utils;

import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.QuestionsModel;
import cvu.development.kiss.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class QuestionsDictionary {

	BlowAKissApplication blowAKissApplication;
	ArrayList<QuestionsModel> QuestionsList;
	
	public QuestionsDictionary() {
		if (blowAKissApplication == null)
			blowAKissApplication = BlowAKissApplication.getInstance();
		QuestionsList = new ArrayList<QuestionsModel>();
	}

	public ArrayList<QuestionsModel> populateQuestionsList() {

		ArrayList<QuestionsModel> list = null;
		InputStream inputStream = null;
		// Reset so a repeated call doesn't append to the earlier result; the list returned is this
		// field itself.
		QuestionsList = new ArrayList<QuestionsModel>();
		
		try {
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			inputStream = blowAKissApplication.getResources()
					.openRawResource(R.raw.questionlist);

			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(inputStream, null);

			list = parseXML(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { if (inputStream != null) inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
		}

		return list;
	}

	private ArrayList<QuestionsModel> parseXML(XmlPullParser parser)
			throws XmlPullParserException, IOException {

		int eventType = parser.getEventType();

		// Starts non-null, so answer tags seen before any element tag still have a target.
		QuestionsModel question = new QuestionsModel();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:

				break;

			case XmlPullParser.START_TAG:

				String name = parser.getName();

				if (name == "element") {
					question = new QuestionsModel();
				} else if (name.equalsIgnoreCase("question")) {
					// nextText reads the text and leaves the parser on the matching END_TAG, so
					// the END_TAG case below never sees these tags.
					question.setQuestion(parser.nextText());
				} else if (name.equalsIgnoreCase("ans1")) {
					question.setAnswer1(parser.nextText());
				} else if (name.equalsIgnoreCase("ans2")) {
					question.setAnswer2(parser.nextText());
				} else if (name.equalsIgnoreCase("ans3")) {
					question.setAnswer3(parser.nextText());
				}

				break;

			case XmlPullParser.END_TAG:

				// Each closing element tag appends the current question and starts a fresh one,
				// giving one model per element in document order.
				if (parser.getName().equalsIgnoreCase("element")) {
					QuestionsList.add(question);
					question = new QuestionsModel();
				}

				break;
			}

			eventType = parser.next();
		}

		return QuestionsList;
	}
}
