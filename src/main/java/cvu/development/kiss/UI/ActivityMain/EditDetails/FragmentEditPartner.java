/*
 * Lets the user view and edit partner preferences: country, ancestral country, race, religion, and
 * age and height ranges. onCreateView fills the fields from the application's current UserModel
 * and wires a click listener to each field. Tapping a field loads the lines of a raw resource into
 * _DialogElements, records the target field's id in _DialogReturnTo, and opens a list dialog that
 * writes the tapped line back into that field. Saving copies the field texts into the shared
 * string fields and posts them with HttpClass as "editpartnerm". The HTTP callbacks then either
 * copy those same strings into the partner model and go back, or show an error.
 */
package cvu.development.kiss.UI.ActivityMain.EditDetails;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityTermsAndConditions.ActivityTermsAndConditions;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FragmentEditPartner extends Fragment implements OnHttpCallEventsListener
{

	/**
	 * Filled in by listToBig, which showCustomDialog calls before reading this value to size the
	 * dialog.
	 */
	private int mScreenHeight;
	/**
	 * Row index highlighted in the choice dialog, where -1 means none. It is set on item click and
	 * reset by the Done button, and the dialog cannot be cancelled any other way, so each dialog
	 * opens with no highlight.
	 */
	private int mDialogSelectedElement = -1;
	private UserModel _UserModel;
	private TextView _saveTextView;

	private DataUtils _DataUtils;
	private ModelUtils _ModelUtils;
	/**
	 * View id of the EditText that receives the chosen row. It is resolved through
	 * getActivity().findViewById, so the id must be unique within the activity's whole view tree.
	 */
	private int _DialogReturnTo;
	private EditText countryEditText;
	private EditText parentCountryEditText;
	private EditText raceEditText;
	private EditText religionEditText;
	private EditText minAgeEditText;
	private EditText maxAgeEditText;
	private EditText minHeightEditText;
	private EditText maxHeightEditText;

	/**
	 * Hold the display values: first from the model in populateStrings, then from the fields in
	 * updateInformation. onSuccess writes whatever they hold at response time back into the model.
	 */
	private String country;
	private String parentCountry;
	private String race;
	private String religion;
	private String minAge;
	private String maxAge;
	private String minHeight;
	private String maxHeight;

	/**
	 * Backing list read live by CustomDialogAdapter and the item-click handler;
	 * populateWithElements refills it before each dialog.
	 */
	private ArrayList<String> _DialogElements = new ArrayList<String>();
	/**
	 * Reused across saves; every key is rewritten on each call, so no value from an earlier save
	 * survives.
	 */
	private HashMap<String, String> _Parameters = new HashMap<String, String>();

	private OnClickListener saveListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			updateInformation();

		}
	};
	private OnClickListener countryEditListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The list must be loaded before showCustomDialog, because listToBig sizes the dialog
			// from its length and the adapter reads it directly.
			populateWithElements(R.raw.sc_countries);

			_DialogReturnTo = R.id.editCountryPartnerEditText;
			showCustomDialog((String) getResources().getText(R.string.country));
		}
	};
	private OnClickListener parentCountryEditListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.sc_countries);

			_DialogReturnTo = R.id.editAncestralPartnerEditText;
			showCustomDialog((String) getResources().getText(
					R.string.ancestral));
		}
	};
	private OnClickListener raceEditListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.sc_race);

			_DialogReturnTo = R.id.editRacePartnerEditText;
			showCustomDialog((String) getResources().getText(R.string.race));
		}
	};
	private OnClickListener religionEditListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.sc_religion);

			_DialogReturnTo = R.id.editReligionPartnerEditText;
			showCustomDialog((String) getResources().getText(
					R.string.religion));
		}
	};
	private OnClickListener minAgeEditListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.age);

			_DialogReturnTo = R.id.editMinAgeEditText;
			showCustomDialog((String) getResources().getText(R.string.min_age));
		}
	};
	private OnClickListener maxAgeEditListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.age);

			_DialogReturnTo = R.id.editMaxAgeEditText;
			showCustomDialog((String) getResources().getText(R.string.max_age));
		}
	};
	private OnClickListener minHeightEditListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.height);

			_DialogReturnTo = R.id.editMinHeightEditText;
			showCustomDialog((String) getResources().getText(
					R.string.min_height));
		}
	};
	private OnClickListener maxHeightEditListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			populateWithElements(R.raw.height);

			_DialogReturnTo = R.id.editMaxHeightEditText;
			showCustomDialog((String) getResources().getText(
					R.string.max_height));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_edit_partner,
				container, false);

		countryEditText = (EditText) rootView
				.findViewById(R.id.editCountryPartnerEditText);
		parentCountryEditText = (EditText) rootView
				.findViewById(R.id.editAncestralPartnerEditText);
		raceEditText = (EditText) rootView
				.findViewById(R.id.editRacePartnerEditText);
		religionEditText = (EditText) rootView
				.findViewById(R.id.editReligionPartnerEditText);
		minAgeEditText = (EditText) rootView
				.findViewById(R.id.editMinAgeEditText);
		maxAgeEditText = (EditText) rootView
				.findViewById(R.id.editMaxAgeEditText);
		minHeightEditText = (EditText) rootView
				.findViewById(R.id.editMinHeightEditText);
		maxHeightEditText = (EditText) rootView
				.findViewById(R.id.editMaxHeightEditText);

		// Looked up in the activity rather than rootView, since the save button lives in the
		// action bar.
		_saveTextView = ((TextView) getActivity().findViewById(
				R.id.actionBarRightButton));

		// When the activity's action bar has no such button, replaceActionBar installs a custom
		// view. The second lookup relies on that view providing R.id.actionBarRightButton;
		// otherwise the later setText would fail on null.
		if (_saveTextView == null) {
			replaceActionBar();
			_saveTextView = ((TextView) getActivity().findViewById(
					R.id.actionBarRightButton));
		}

		_UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();

		_DataUtils = DataUtils.getInstance();
		_ModelUtils = ModelUtils.getInstance();

		// The order matters: populateStrings needs _UserModel, initializeEditTexts needs those
		// strings and _saveTextView, and setOnClick needs the views.
		populateStrings();
		initializeEditTexts();
		setOnClick();

		return rootView;
	}

	private void updateInformation() {

		// The fields are copied into the shared strings, not locals, so onSuccess can later store
		// exactly what was sent.
		country = countryEditText.getText().toString();
		parentCountry = parentCountryEditText.getText().toString();
		race = raceEditText.getText().toString();
		religion = religionEditText.getText().toString();
		minAge = minAgeEditText.getText().toString();
		maxAge = maxAgeEditText.getText().toString();
		minHeight = minHeightEditText.getText().toString();
		maxHeight = maxHeightEditText.getText().toString();

		_Parameters.put("id", _UserModel.getProfile().getId());
		// The raw id is sent together with the value DataUtils.encodeId derives from it.
		_Parameters.put("idenc", _DataUtils.encodeId(_Parameters.get("id")));
		_Parameters.put("pcountry", country);
		_Parameters.put("pancestral", parentCountry);
		_Parameters.put("prace", race);
		_Parameters.put("preligion", religion);
		_Parameters.put("agefrom", minAge);
		_Parameters.put("ageto", maxAge);
		// The height text shown in the field is translated through the heightlist resource by
		// ModelUtils before sending.
		_Parameters.put(
				"heightfrom",
				_ModelUtils.dictionaryValue(getActivity(), R.raw.heightlist,
						minHeight));
		_Parameters.put(
				"heightto",
				_ModelUtils.dictionaryValue(getActivity(), R.raw.heightlist,
						maxHeight));
		_Parameters.put("brand", _UserModel.getProfile().getBrand());

		// A fresh client is created on each save, and the reply arrives at this fragment's
		// onSuccess or onError.
		HttpClass httpRequest = new HttpClass(getActivity());
		httpRequest.setOnHttpCallEventsListener(this);
		httpRequest.sendRequest("editpartnerm", _Parameters);
	}

	private void populateStrings() {
		this.country = _UserModel.getPartner().getPCountry();
		this.parentCountry = _UserModel.getPartner().getPOrigin();
		this.race = _UserModel.getPartner().getPRace();
		this.religion = _UserModel.getPartner().getPReligion();
		this.minAge = _UserModel.getPartner().getPAgeMin();
		this.maxAge = _UserModel.getPartner().getPAgeMax();
		// The stored heights are used as keys into heightlist to get display text. An unknown key
		// gives "", and a parse failure gives null.
		this.minHeight = dictionaryValue(R.raw.heightlist, _UserModel
				.getPartner().getPHeightMin());
		this.maxHeight = dictionaryValue(R.raw.heightlist, _UserModel
				.getPartner().getPHeightMax());

	}

	private void initializeEditTexts() {
		countryEditText.setText(country);
		parentCountryEditText.setText(parentCountry);
		raceEditText.setText(race);
		religionEditText.setText(religion);
		minAgeEditText.setText(minAge);
		maxAgeEditText.setText(maxAge);
		minHeightEditText.setText(minHeight);
		maxHeightEditText.setText(maxHeight);
		_saveTextView.setText(getResources().getString(R.string.save));

	}

	private void setOnClick() {
		_saveTextView.setOnClickListener(saveListener);
		countryEditText.setOnClickListener(countryEditListener);
		parentCountryEditText.setOnClickListener(parentCountryEditListener);
		raceEditText.setOnClickListener(raceEditListener);
		religionEditText.setOnClickListener(religionEditListener);
		minAgeEditText.setOnClickListener(minAgeEditListener);
		maxAgeEditText.setOnClickListener(maxAgeEditListener);
		minHeightEditText.setOnClickListener(minHeightEditListener);
		maxHeightEditText.setOnClickListener(maxHeightEditListener);
	}

	/**
	 * Clears the list, then adds each line of the raw resource in order. Because the first
	 * readLine result is added before any null check, an empty resource yields a single null
	 * entry. An exception is printed, and the list keeps whatever lines were read before it.
	 */
	public void populateWithElements(int resource) {
		this._DialogElements.clear();
		try {
			InputStream instream = getResources().openRawResource(resource);

			if (instream != null) {

				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = buffreader.readLine();

				do {
					_DialogElements.add(line);
					line = buffreader.readLine();
				} while (line != null);

				instream.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	static class ViewHolder {
		TextView dialogElement;
	}

	/**
	 * Adapts _DialogElements to the dialog's ListView. Each row is inflated anew, because
	 * convertView is not reused, and only the row at mDialogSelectedElement gets the pressed
	 * colour.
	 */
	private class CustomDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return _DialogElements == null ? 0 : _DialogElements.size();
		}

		@Override
		public Object getItem(int position) {
			return _DialogElements == null ? null : _DialogElements
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = new ViewHolder();

			View view = View.inflate(getActivity(),
					R.layout.list_dialog_create, null);

			holder.dialogElement = (TextView) view
					.findViewById(R.id.dialogElement);

			String element = _DialogElements.get(position);

			// The tag records the row's position on its TextView.
			holder.dialogElement.setTag(position);
			holder.dialogElement.setText(element);

			if (mDialogSelectedElement == position) {
				holder.dialogElement.setBackgroundColor(getResources()
						.getColor(R.color.pressed_list_color));
			}

			return view;
		}

	}

	/**
	 * Builds a title-less dialog on a transparent background from dialog_create, lists
	 * _DialogElements in it, and shows it with the given title.
	 */
	private void showCustomDialog(String title) {

		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_create);

		LinearLayout linearLayoutData = (LinearLayout) dialog
				.findViewById(R.id.relativeLayoutData);

		// For long lists the data area is capped at the screen height minus the reduce margin, so
		// the Done button stays on screen.
		if (listToBig()) {

			// Only the first three characters of the dimension string are parsed. For example, a
			// string beginning "150" gives 150. The string must therefore start with three digits,
			// or parseInt throws.
			int reduce = Integer.parseInt(getResources().getString(
					R.dimen.reduce_value_for_fullscreen_in_dialog).substring(0,
					3));
			linearLayoutData.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mScreenHeight - reduce));
		}

		ListView listView = (ListView) dialog.findViewById(R.id.dialogData);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only the rows currently attached to the list are recoloured, so off-screen rows
				// take their colour from the adapter when they are drawn again.
				mDialogSelectedElement = position;

				int color = getResources().getColor(R.color.list_color);
				int pressed_color = getResources().getColor(
						R.color.pressed_list_color);

				for (int i = 0; i < parent.getChildCount(); i++) {
					parent.getChildAt(i).setBackgroundColor(color);
				}
				view.setBackgroundColor(pressed_color);

				// The choice goes straight into the field recorded by the listener that opened
				// this dialog.
				EditText selectedText = (EditText) getActivity().findViewById(
						_DialogReturnTo);
				selectedText.setText(_DialogElements.get(position));

			}
		});

		Button dialogButton = (Button) dialog
				.findViewById(R.id.buttonDialogDone);
		// Outside touches and the back key are both disabled, so the Done button is the way out,
		// and it clears the highlight.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogSelectedElement = -1;

				dialog.dismiss();
			}
		});

		CustomDialogAdapter listAdapter = new CustomDialogAdapter();
		listView.setAdapter(listAdapter);

		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
		dialogTitle.setText(title);
		// This is an identity comparison, not equals. None of this fragment's listeners passes the
		// accept_terms text, so here the terms button stays hidden.
		if (title == this.getResources().getText(R.string.accept_terms)) {
			Button termsButton = (Button) dialog
					.findViewById(R.id.buttonDialogTermsAndConditions);
			termsButton.setVisibility(View.VISIBLE);

			termsButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FragmentEditPartner.this
							.getActivity(), ActivityTermsAndConditions.class);
					FragmentEditPartner.this.startActivity(intent);
				}
			});
		}

		dialog.show();
	}

	/**
	 * Estimates 70 pixels per row plus the reduce margin and compares the total with the display
	 * height, storing that height in mScreenHeight as a side effect. For example, on a 1920-pixel
	 * screen with a margin of 150, 5 rows give 500 (fits), while 200 rows give 14150 (too big).
	 */
	private boolean listToBig() {
		mScreenHeight = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

		int reduce = Integer.parseInt(getResources().getString(
				R.dimen.reduce_value_for_fullscreen_in_dialog).substring(0, 3));
		return (_DialogElements.size() * 70 + reduce > mScreenHeight);

	}

	/**
	 * The reply is only logged and not inspected, so any success callback commits the edited
	 * strings to the model.
	 */
	@Override
	public void onSuccess(String result) {
		Log.i("Log", "" + result);

		_UserModel.getPartner().setPCountry(country);
		_UserModel.getPartner().setPOrigin(parentCountry);
		_UserModel.getPartner().setPRace(race);
		_UserModel.getPartner().setPReligion(religion);
		_UserModel.getPartner().setPAgeMin(minAge);
		_UserModel.getPartner().setPAgeMax(maxAge);
		// Heights are stored as the result of looking up the displayed height text as a key in
		// heightlist through the local dictionaryValue.
		_UserModel.getPartner().setPHeightMin(
				dictionaryValue(R.raw.heightlist, minHeight));
		_UserModel.getPartner().setPHeightMax(
				dictionaryValue(R.raw.heightlist, maxHeight));

		CustomWhiteDialog successDialog = new CustomWhiteDialog(getActivity(),
				getResources().getString(R.string.updating_edit_partner),
				getResources().getString(R.string.success_exclamation));
		successDialog.setDismissButton();
		successDialog.show();

		// Leaves the edit screen after showing the confirmation dialog.
		getActivity().onBackPressed();

	}

	/**
	 * The model is left unchanged and the fields keep the user's edits, so saving again resends
	 * them.
	 */
	@Override
	public void onError(String error) {
		CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(),
				getResources().getString(R.string.updating_edit_partner),
				getResources().getString(R.string.connectivity_error));
		errorDialog.setDismissButton();
		errorDialog.show();

	}

	/**
	 * Parses the whole XML resource into a map on every call and returns the entry for raw. A
	 * missing key gives "", and an XML or I/O failure gives null.
	 */
	private String dictionaryValue(int resource, String raw) {

		try {
			XmlPullParserFactory pullParserFactory;

			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			InputStream in_s = getResources().openRawResource(resource);
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in_s, null);
			HashMap<String, String> dictionary = parseXML(parser);
			in_s.close();

			return (dictionary.get(raw) != null) ? dictionary.get(raw) : "";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Reads entries of the form element containing key and string, matching tag names
	 * case-insensitively, and stores each pair when its element end tag is reached.
	 */
	private HashMap<String, String> parseXML(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int eventType = -1;
		String key = null;
		String value = null;
		HashMap<String, String> dictionary = new HashMap<String, String>();
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (name.equalsIgnoreCase("element")) {
					// Resetting both parts at each element start means a missing key or string is
					// stored as "". A repeated key overwrites the earlier entry.
					key = "";
					value = "";
				} else if (name.equalsIgnoreCase("key")) {
					// nextText leaves the parser on this tag's end tag, so the next() at the
					// bottom of the loop moves past it.
					key = parser.nextText();
				} else if (name.equalsIgnoreCase("string")) {
					value = parser.nextText();
				}

				break;

			case XmlPullParser.END_TAG:
				if (parser.getName().equalsIgnoreCase("element")) {
					dictionary.put(key, value);
				}
				break;
			}
			eventType = parser.next();
		}
		return dictionary;

	}

	/**
	 * Replaces the support action bar's content with the actionbar_login_create view. Passing only
	 * DISPLAY_SHOW_CUSTOM turns the other display options off. The title view is then found in the
	 * activity and given fixed English text.
	 */
	public void replaceActionBar() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View customActionBarView = inflater.inflate(
				R.layout.actionbar_login_create, null);

		ActionBar actionBar = ((ActivityMain) getActivity())
				.getSupportActionBar();
		actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBar.setCustomView(customActionBarView,
				new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		TextView textView = (TextView) getActivity().findViewById(R.id.title);
		textView.setText("Edit Partner");
	}
}
