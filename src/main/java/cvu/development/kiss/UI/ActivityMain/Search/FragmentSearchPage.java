/*
 * Shows one search result's profile as a single pager page and lets the signed-in user message,
 * wink at, favorite, block or ask for the private photos of that member. The factory packs the
 * page number, the serialized member and the parent screen's name into arguments; onCreate unpacks
 * them, and onActivityCreated fills the inflated view, picks a profile image, wires click
 * listeners and shows the swipe hint. Each action first stores its event name in _CurrentHttpEvent
 * and then sends a request through serverCall. The shared onSuccess and onError callbacks read
 * that name, show a dialog and update the user's in-memory message list.
 */
package cvu.development.kiss.UI.ActivityMain.Search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.BLL.Utils.SerializableUtils;
import cvu.development.kiss.BLL.Utils.XMLParser;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.AboutModel;
import cvu.development.kiss.DAL.Models.AppearanceModel;
import cvu.development.kiss.DAL.Models.CompatibilityBulletsModel;
import cvu.development.kiss.DAL.Models.MessageModel;
import cvu.development.kiss.DAL.Models.PartnerModel;
import cvu.development.kiss.DAL.Models.ProfileModel;
import cvu.development.kiss.DAL.Models.RequestsModel;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityCompatibility.ActivityCompatibility;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityMain.Photos.FragmentPhotoGallery;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;
import cvu.development.kiss.UI.Utils.ExpandableHeightListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class FragmentSearchPage extends Fragment implements OnHttpCallEventsListener {
	private static final String LOG_TAG = "Fragment Search Page";
	public static final String ARG_PAGE = "page";
	public static final String ARG_USER = "user";
	public static final String ARG_PARENT_FRAGMENT = "parentFragment";
	/**
	 * Host activity captured in onCreate; casts to ActivityMain elsewhere require the host to be
	 * that activity.
	 */
	private Activity _ParentActivity;
	/**
	 * Name of the most recent request; it is both sent as the request's event and read by
	 * onSuccess and onError to decide which result arrived, so each action must set it before
	 * calling serverCall.
	 */
	private String _CurrentHttpEvent;
	private int _PageNumber;
	private ViewGroup _RootView;
	/**
	 * Set by the wink button only; winks reuse the "sendmessagem" event, so this flag is what
	 * tells the callbacks the reply is for a wink. Both callbacks reset it.
	 */
	private Boolean _winkBoolean = false;
	private ActivityMain _ActivityMain;
	private UserModel _UserModel;
	private AppearanceModel _Appearance;
	private AboutModel _AboutModel;
	private PartnerModel _PartnerModel;
	private ProfileModel _ProfileModel;
	private UserModel _SearchResultUser;
	private DataUtils _DataUtils;
	private ModelUtils _ModelUtils;
	private EditText _MessageEditText;
	private TextView _AddToFavorites;
	private BlowAKissApplication _BlowAKissApplication;
	private String _ParentFragmentName;
	private FavoritesRemoverListener _FavoritesRemoverListener;
	/**
	 * Kept in a field because Picasso holds targets weakly; a local target could be collected
	 * before the image arrives.
	 */
	private Target _PicassoTarget;
	private ImageView swipeImage;
	/**
	 * True once the request loop has made the image open the gallery with private photos, so the
	 * later public-gallery listener is not set over it.
	 */
	private boolean _GalleryListenerSet = false;
	/**
	 * Five compatibility rows built in onActivityCreated; stays null when the profile has no
	 * answers or dating score, which the adapter treats as zero rows.
	 */
	ArrayList<CompatibilityBulletsModel> _CompatibilityInfo;

	/**
	 * Serializes the member to a string so all data travels in the argument Bundle, which the
	 * framework restores when the fragment is recreated; onCreate reverses each step with the same
	 * keys.
	 */
	public static FragmentSearchPage create(int pageNumber, UserModel searchResultUser, String parentFragment) {

		FragmentSearchPage fragment = new FragmentSearchPage();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		args.putString(ARG_USER, SerializableUtils.objectToString(searchResultUser));
		args.putString(ARG_PARENT_FRAGMENT, parentFragment);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_ParentActivity = getActivity();
		_BlowAKissApplication = BlowAKissApplication.getInstance();
		_UserModel = _BlowAKissApplication.getCurrentUserModel();
		_ActivityMain = _BlowAKissApplication.getMainActivity();
		_DataUtils = DataUtils.getInstance();
		_ModelUtils = ModelUtils.getInstance();

		_PageNumber = getArguments().getInt(ARG_PAGE);
		_SearchResultUser = (UserModel) SerializableUtils.stringToObject(getArguments().getString(ARG_USER));
		_ParentFragmentName = getArguments().getString(ARG_PARENT_FRAGMENT);
		_ProfileModel = _SearchResultUser.getProfile();
		_AboutModel = _SearchResultUser.getAbout();
		_Appearance = _SearchResultUser.getAppearence();
		_PartnerModel = _SearchResultUser.getPartner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_RootView = (ViewGroup)inflater.inflate(R.layout.fragment_search_item, container, false);
		return _RootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		boolean noImage = true;
		TextView picNr = (TextView) _RootView.findViewById(R.id.searchPhotosTextView);
		// Label built from the public and private photo counts; the negative-count branch below
		// may overwrite it.
		picNr.setText(PhotoUtils.getInstance().getDisplayedNrOfPhotos(_ProfileModel.getPic(), _ProfileModel.getPich()));

		final ImageView profileImage = (ImageView) _RootView.findViewById(R.id.searchProfileImageView);
		_PicassoTarget = new Target() {
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				profileImage.setImageBitmap(bitmap);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				// On a failed download the gender placeholder is loaded straight into the view
				// instead of the target, so a second failure cannot loop back here.
				Picasso.with(getActivity()).load(PhotoUtils.getInstance().getImageResourceByGender("" + _ProfileModel.getPich(), _ProfileModel.getSex())).into(profileImage);
			}
		};

		// Image choice: a positive public count loads the first public photo; otherwise a positive
		// private count with an approved request loads the first hidden photo; otherwise a
		// negative count shows the placeholder. Only the first two set noImage to false.
		if(Integer.parseInt(_ProfileModel.getPic()) > 0) {
			String imageUrl = DataUtils.getInstance().composeMemberImageURL(_ProfileModel.getId(), 1, true, false);
			Picasso.with(getActivity()).load(imageUrl).skipMemoryCache().into(_PicassoTarget);
			noImage = false;
		} else if(Integer.parseInt(_ProfileModel.getPich()) > 0 && ModelUtils.getInstance().isPrivatePhotosRequestApproved(_ProfileModel.getId())) {
			String hiddenImageUrl = DataUtils.getInstance().composeMemberImageURL(_ProfileModel.getId(), 1, true, true);
			Picasso.with(getActivity()).load(hiddenImageUrl).skipMemoryCache().into(_PicassoTarget);
			noImage = false;
		} else if(Integer.parseInt(_ProfileModel.getPic()) < 0) {
			Picasso.with(getActivity()).load(PhotoUtils.getInstance().getImageResourceByGender("" + _ProfileModel.getPich(), _ProfileModel.getSex())).into(_PicassoTarget);
			// A negative count means photos not yet shown; for pic "-3" the label becomes 3
			// followed by the photos and coming-soon strings.
			picNr.setText((0 - Integer.parseInt(_ProfileModel.getPic())) + getString(R.string.photos) + " " + getString(R.string.coming_soon));
		}

		TextView name = (TextView) _RootView.findViewById(R.id.searchNameTextView);
		name.setText(_ProfileModel.getNickname());

		TextView age = (TextView) _RootView.findViewById(R.id.searchAgeTextView);
		// Age in years, then ", " and the city only when the city is not null, giving text like
		// "34, <city>".
		age.setText(_DataUtils.getYearsSince(_ProfileModel.getDateOfBirth()) + (_ProfileModel.getCity() == null ? "" : (", " + _ProfileModel.getCity())));

		TextView lastDateSeen = (TextView) _RootView.findViewById(R.id.searchWithinTextView);
		lastDateSeen.setText(_ProfileModel.getLastDateText());

		_AddToFavorites = (TextView) _RootView.findViewById(R.id.searchAddToFavoriteTextView);
		// A member already in favorites gets the disabled style at once; otherwise the text acts
		// as the add button.
		if(isResultAddedToFavorites()) {
			disableAddToFavoritesTextView();
		} else {
			_AddToFavorites.setOnClickListener(addToFavoritesListener);
		}

		TextView wink = (TextView) _RootView.findViewById(R.id.searchWinkTextView);
		wink.setOnClickListener(winkListener);

		_MessageEditText = ((EditText)_RootView.findViewById(R.id.searchMessageEditText));

		TextView sendMessage = ((TextView)_RootView.findViewById(R.id.searchSendMessageTextView));
		sendMessage.setOnClickListener(sendMessageListener);

		TextView clearMessage = ((TextView)_RootView.findViewById(R.id.searchClearMessageTextView));
		clearMessage.setOnClickListener(clearMessageListener);

		TextView story = (TextView) _RootView.findViewById(R.id.searchStoryTextView);

		if(_AboutModel.getDescription1()!=null) {
			// Stored text encodes line breaks as "%0A"; each one becomes a real newline. A null
			// story hides the whole container.
			story.setText(_AboutModel.getDescription1().replace("%0A", "\n"));
		}
		else{
			LinearLayout storyContainerLayout = (LinearLayout) _RootView.findViewById(R.id.searchStoryContainer);
			storyContainerLayout.setVisibility(View.GONE);
		}

		TextView basicsTextView = (TextView) _RootView.findViewById(R.id.searchBasicsTextView);
		basicsTextView.setText(getBasicsText());

		TextView perfectMatch = (TextView) _RootView.findViewById(R.id.searchPerfectMatchTextView);
		perfectMatch.setText(getPerfectMatchText());

		TextView blockMember = (TextView) _RootView.findViewById(R.id.searchBlockMemberTextView);
		blockMember.setOnClickListener(blockMemberListener);

		TextView requestPrivate = (TextView) _RootView.findViewById(R.id.privateGalleryRequestTextView);
		// The request button appears only when the member has private photos; with a zero or
		// negative count it is removed from the layout.
		if(Integer.parseInt(_SearchResultUser.getProfile().getPich()) > 0) {
			requestPrivate.setOnClickListener(requestPrivateListener);
		} else {
			requestPrivate.setVisibility(View.GONE);
		}

		// Takes the first request the user sent for this member's photos and stops there. Status
		// "p" shows the pending style; status "y" hides the button and, when private photos exist,
		// makes the image open the gallery including them. Other statuses change nothing.
		for(RequestsModel request : _UserModel.getRequests()) {
			if(request.getId().equals(_SearchResultUser.getProfile().getId()) && request.getType().equals("photo") && request.getSent().equals("y")) {
				if(request.getStatus().equals("p")) {
					switchGalleryRequestToPending();
				} else if(request.getStatus().equals("y")) {
					requestPrivate.setVisibility(View.GONE);

					if(Integer.parseInt(_SearchResultUser.getProfile().getPich()) > 0) {
						profileImage.setOnClickListener(showAllGalleryListener);
						_GalleryListenerSet = true;
					}
				}
				break;
			}
		}

		// Without an approved gallery, a positive public count makes the image open the public
		// gallery, and a profile with no image loaded gets the gender placeholder. With an
		// approved gallery but no image yet, the first hidden photo is loaded through the target.
		if(!_GalleryListenerSet) {
			if(Integer.parseInt(_SearchResultUser.getProfile().getPic()) > 0) {
				profileImage.setOnClickListener(showGalleryListener);
			}
			if(noImage){
				Picasso.with(getActivity()).load(PhotoUtils.getInstance().getImageResourceByGender(_ProfileModel.getPich(), _ProfileModel.getSex())).into(profileImage);
			}
		} else if(noImage) {
			String imageUrl = DataUtils.getInstance().composeMemberImageURL(_ProfileModel.getId(), 1, true, true);
			Picasso.with(getActivity()).load(imageUrl).into(_PicassoTarget);
		}

		// Needs both the answers and the dating score; otherwise the compatibility section is
		// hidden. The five rows are overall, dating, personality, about me and lifestyle, in that
		// order.
		if(_ProfileModel.getQuestionAnswers() != null && _ProfileModel.getCDating() != null) {
			_CompatibilityInfo = new ArrayList<CompatibilityBulletsModel>();
			_CompatibilityInfo.add(new CompatibilityBulletsModel(getString(R.string.compatibility), _ProfileModel.getCOverall()));
			_CompatibilityInfo.add(new CompatibilityBulletsModel(getString(R.string.dating), _ProfileModel.getCDating()));
			_CompatibilityInfo.add(new CompatibilityBulletsModel(getString(R.string.personality), _ProfileModel.getCPersonality()));
			_CompatibilityInfo.add(new CompatibilityBulletsModel(getString(R.string.more_about_me), _ProfileModel.getCAboutMe()));
			_CompatibilityInfo.add(new CompatibilityBulletsModel(getString(R.string.lifestyle), _ProfileModel.getCLifestyle()));
			ListView compatibilityBullets = (ListView) _RootView.findViewById(R.id.compatibilityBulletListView);
			((ExpandableHeightListView)compatibilityBullets).setExpanded(true);
			compatibilityBullets.setAdapter(new CompatibilityBulletsAdapter());

			Button compatibilityCompareButton = (Button) _RootView.findViewById(R.id.compatibilityCompareButton);
			compatibilityCompareButton.setOnClickListener(CompatibilityListener);
		} else {
			LinearLayout compatibilityBulletsContainer = (LinearLayout) _RootView.findViewById(R.id.compatibilityContainer);
			compatibilityBulletsContainer.setVisibility(View.GONE);
		}

		swipeImage = (ImageView) _RootView.findViewById(R.id.swipeImageView);
		swipeImage.setImageResource(R.drawable.swipe);

		// Only page 0 touches the hint. With the activity's swipe flag set, the hint starts, the
		// flag is cleared so later first pages skip it, and this image is handed to the activity
		// so a later page 0 can stop it. Other pages keep the layout's visibility.
		if((_PageNumber==0)&&(_ActivityMain.getSwipe())){
			startAnimation();
			_ActivityMain.setSwipe(false);
			_ActivityMain.setImageView(swipeImage);
		}
		else if((_PageNumber==0)&&(_ActivityMain.getSwipe()==false)){
			stopAnimation(_ActivityMain.getImageView()); // also stops the swipe hint registered with the activity
			stopAnimation(swipeImage);
		}

		// Inside the Match screen the hint is always hidden, whatever the page or flag.
		if(_ParentFragmentName.equals("Match")){
			swipeImage.clearAnimation();
			swipeImage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		// Clears the flag CompatibilityListener sets, so returning from the comparison screen
		// marks it as no longer shown.
		super.onResume();
		((ActivityMain)_ParentActivity).setIsViewingCompatibility(false);
	}

	/**
	 * Opens the comparison screen with the member's answers, sex, display name and an image URL.
	 * Any nonzero public count, including a negative one, gives the public URL; otherwise an
	 * approved request and a nonzero private count give the hidden URL; otherwise the URL is
	 * empty.
	 */
	View.OnClickListener CompatibilityListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String profileImageUrl = "";
			if(Math.abs(Integer.parseInt(_ProfileModel.getPic())) > 0) {
				profileImageUrl = _DataUtils.composeMemberImageURL(_ProfileModel.getId(), 1, false, false);
			} else if((ModelUtils.getInstance().isPrivatePhotosRequestApproved(_ProfileModel.getId())) && (Integer.parseInt(_ProfileModel.getPich()) != 0)) {
				profileImageUrl = _DataUtils.composeMemberImageURL(_ProfileModel.getId(), 1, false, true);
			}
			Intent intent = new Intent(_ParentActivity, ActivityCompatibility.class);
			intent.putExtra("answers", _ProfileModel.getQuestionAnswers());
			intent.putExtra("picUrl", profileImageUrl);
			intent.putExtra("sex", _ProfileModel.getSex());
			// Falls back to the search name when the nickname is null.
			intent.putExtra("name", _ProfileModel.getNickname() == null? _ProfileModel.getSearchName() : _ProfileModel.getNickname());

			startActivity(intent);
			((ActivityMain)_ParentActivity).setIsViewingCompatibility(true);
		}
	};

	/**
	 * Set only when the private request is approved; the last argument is true here and false in
	 * showGalleryListener, which is the only difference between them.
	 */
	View.OnClickListener showAllGalleryListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Fragment fragment = FragmentPhotoGallery.newInstance(true, Integer.parseInt(_SearchResultUser.getProfile().getPic()), Integer.parseInt(_SearchResultUser.getProfile().getPich()), false, _SearchResultUser.getProfile().getId(), true);
			openFragment(fragment);
		}
	};

	View.OnClickListener showGalleryListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Fragment fragment = FragmentPhotoGallery.newInstance(true, Integer.parseInt(_SearchResultUser.getProfile().getPic()), Integer.parseInt(_SearchResultUser.getProfile().getPich()), false, _SearchResultUser.getProfile().getId(), false);
			openFragment(fragment);
		}
	};

	/**
	 * Adds the gallery on top of R.id.container instead of replacing it, so this page stays under
	 * it. The back stack entry carries the parent screen's name, and Back removes the gallery
	 * again.
	 */
	private void openFragment(Fragment fragment) {
		FragmentManager publicFragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = publicFragmentManager.beginTransaction();
		transaction.addToBackStack(_ParentFragmentName);
		transaction.add(R.id.container, fragment);
		transaction.commit();
	}

	/**
	 * True when the user's messages hold an entry of type "FAV" for this member; a null list
	 * counts as not added.
	 */
	private boolean isResultAddedToFavorites() {
		if(_UserModel.getMessages() != null) {
			for (int i = 0; i < _UserModel.getMessages().size(); i++) {
				if (_UserModel.getMessages().get(i).getId().equals(_ProfileModel.getId()) && _UserModel.getMessages().get(i).getType().equals("FAV"))
					return true;
			}
		}
		return false;
	}

	/**
	 * An empty box shows an error dialog and sends nothing. Longer texts get a short subject:
	 * above 30 characters the subject is the first 25 plus "...", so a 40-character message gets a
	 * 28-character subject, while 26 to 30 characters stay whole.
	 */
	View.OnClickListener sendMessageListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String messageText = _MessageEditText.getText().toString();
			if(messageText.length()>0) {
				String messageSubject = _MessageEditText.getText().toString();
				if(messageSubject.length() > 30) {
					messageSubject = messageText.substring(0, 25) + "...";
				}
				setMessageOrWinkCall(messageSubject, messageText, getString(R.string.new_message));
			}
			else {
				dismissDialog("", getString(R.string.error_empty_message));
			}
		}
	};

	/**
	 * Messages and winks share one request and event name; only subject, body and dialog title
	 * differ. The membership field takes the premium or standard string from the activity's static
	 * account flag at send time.
	 */
	private void setMessageOrWinkCall(String messageSubject, String messageText, String title) {
		_CurrentHttpEvent = "sendmessagem";

		String membershipType;
		if (ActivityMain._HasPremiumAccount) {
			membershipType = getString(R.string.premium_membership);
		} else {
			membershipType = getString(R.string.standard_membership);
		}

		HashMap<String, String> httpCallParameterHashMap = new HashMap <String, String>();
		httpCallParameterHashMap.put("fromid", _UserModel.getProfile().getId());
		httpCallParameterHashMap.put("fromidenc", _DataUtils.encodeId(_UserModel.getProfile().getId()));
		httpCallParameterHashMap.put("fromname", _UserModel.getProfile().getNickname());
		httpCallParameterHashMap.put("fromsex", _UserModel.getProfile().getSex());
		httpCallParameterHashMap.put("frompic", _UserModel.getProfile().getPic());
		httpCallParameterHashMap.put("frompich", _UserModel.getProfile().getPich());
		httpCallParameterHashMap.put("fromcountry", _UserModel.getProfile().getCountry());
		httpCallParameterHashMap.put("toid", _ProfileModel.getId());
		httpCallParameterHashMap.put("toname", _ProfileModel.getNickname());
		httpCallParameterHashMap.put("tosex", _ProfileModel.getSex());
		httpCallParameterHashMap.put("topic", _ProfileModel.getPic());
		httpCallParameterHashMap.put("topich", _ProfileModel.getPich());
		httpCallParameterHashMap.put("tobrand", _ProfileModel.getBrand());
		httpCallParameterHashMap.put("toemail", _ProfileModel.getEmail());
		httpCallParameterHashMap.put("emailnotify", _ProfileModel.getEmailNotify());
		httpCallParameterHashMap.put("body", messageText);
		httpCallParameterHashMap.put("subject", messageSubject);
		httpCallParameterHashMap.put("type", membershipType);

		serverCall(httpCallParameterHashMap, title);
	}

	View.OnClickListener winkListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Raised before sending so the callbacks report a wink rather than a message.
			_winkBoolean = true;
			setMessageOrWinkCall(getString(R.string.Wink), getString(R.string.Wink), getString(R.string.sending_wink));
		}
	};

	/**
	 * Sends the user's and the member's details with a private photo request. On success the
	 * button turns into the pending label.
	 */
	View.OnClickListener requestPrivateListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			_CurrentHttpEvent = "sendpicrq";

			HashMap<String, String> httpCallParameterHashMap = new HashMap<String, String>();
			httpCallParameterHashMap.put("fromid", _UserModel.getProfile().getId());
			httpCallParameterHashMap.put("fromidenc", _DataUtils.encodeId(_UserModel.getProfile().getId()));
			httpCallParameterHashMap.put("fromemail", _UserModel.getProfile().getEmail());
			httpCallParameterHashMap.put("fbrand", _UserModel.getProfile().getBrand());
			httpCallParameterHashMap.put("fnickname", _UserModel.getProfile().getNickname());
			httpCallParameterHashMap.put("fcountry", _UserModel.getProfile().getCountry());
			httpCallParameterHashMap.put("fcity", _UserModel.getProfile().getCity());
			httpCallParameterHashMap.put("fsex", _UserModel.getProfile().getSex());
			httpCallParameterHashMap.put("fpic", _UserModel.getProfile().getPic());
			httpCallParameterHashMap.put("fpich", _UserModel.getProfile().getPich());
			httpCallParameterHashMap.put("fage", String.valueOf(_DataUtils.getYearsSince(_UserModel.getProfile().getDateOfBirth())));
			httpCallParameterHashMap.put("toid", _ProfileModel.getId());
			httpCallParameterHashMap.put("toemail", _ProfileModel.getEmail());
			httpCallParameterHashMap.put("tnickname", _ProfileModel.getNickname());
			httpCallParameterHashMap.put("tcountry", _ProfileModel.getCountry());
			httpCallParameterHashMap.put("tcity", _ProfileModel.getCity());
			httpCallParameterHashMap.put("tsex", _ProfileModel.getSex());
			httpCallParameterHashMap.put("tpic", _ProfileModel.getPic());
			httpCallParameterHashMap.put("tpich", _ProfileModel.getPich());

			serverCall(httpCallParameterHashMap, getString(R.string.sending_request));
		}
	};

	/**
	 * On success the callbacks add a "FAV" entry to the local messages and restyle this text, so
	 * isResultAddedToFavorites finds the member next time.
	 */
	View.OnClickListener addToFavoritesListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			_CurrentHttpEvent = "addfavm";

			HashMap<String, String> httpCallParameterHashMap = new HashMap<String, String>();
			httpCallParameterHashMap.put("fromid", _UserModel.getProfile().getId());
			httpCallParameterHashMap.put("fromidenc", _DataUtils.encodeId(_UserModel.getProfile().getId()));
			httpCallParameterHashMap.put("fromname", _UserModel.getProfile().getNickname());
			httpCallParameterHashMap.put("toid", _ProfileModel.getId());
			httpCallParameterHashMap.put("toname", _ProfileModel.getNickname());

			serverCall(httpCallParameterHashMap, getString(R.string.adding_person_favorites));
		}
	};

	/**
	 * Wired only by disableAddToFavoritesTextView when the parent screen is Favorites. A
	 * successful removal calls _FavoritesRemoverListener, so the parent must have set it through
	 * setFavoritesRemoverListener first.
	 */
	View.OnClickListener removeFromFavoritesListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			_CurrentHttpEvent = "removefavm";

			HashMap<String, String> httpCallParameterHashMap = new HashMap <String, String>();
			httpCallParameterHashMap.put("fromid", _UserModel.getProfile().getId());
			httpCallParameterHashMap.put("fromidenc", _DataUtils.encodeId(_UserModel.getProfile().getId()));
			httpCallParameterHashMap.put("toid", _ProfileModel.getId());

			serverCall(httpCallParameterHashMap, getString(R.string.removing_person_from_favorites));
		}
	};

	View.OnClickListener clearMessageListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			_MessageEditText.setText("");
		}
	};

	/**
	 * Asks for confirmation first; only Yes closes the dialog and sends the block request, while
	 * No just closes it.
	 */
	View.OnClickListener blockMemberListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String dialogText = getString(R.string.sure_block_question) + " " + _ProfileModel.getNickname() + "?";
			final CustomWhiteDialog confirmationDialog = new CustomWhiteDialog(_ParentActivity, dialogText, getString(R.string.sure_question));
			confirmationDialog.setDismissButton();
			confirmationDialog.setFirstButton(getString(R.string.yes), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmationDialog.dismiss();

					_CurrentHttpEvent = "blockmemberm";
					HashMap<String, String> httpCallParameterHashMap = new HashMap<String, String>();
					httpCallParameterHashMap.put("fromid", _UserModel.getProfile().getId());
					httpCallParameterHashMap.put("fromidenc", _DataUtils.encodeId(_UserModel.getProfile().getId()));
					httpCallParameterHashMap.put("fromname", _UserModel.getProfile().getNickname());
					httpCallParameterHashMap.put("toid", _ProfileModel.getId());
					httpCallParameterHashMap.put("toname", _ProfileModel.getNickname());

					serverCall(httpCallParameterHashMap, getString(R.string.blocking_member));
				}
			});
			confirmationDialog.setSecondButton(getString(R.string.no), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmationDialog.dismiss();
				}
			});
			confirmationDialog.show();
		}
	};

	@Override
	public void onSuccess(String result) {
		Log.d(LOG_TAG, result);
		String dialogTitle = getString(R.string.success_exclamation);
		String dialogText = "";
		if(_CurrentHttpEvent.equals("blockmemberm")) {
			dialogText = _ProfileModel.getNickname() + " " + getString(R.string.block_member_success);
		} else if(_winkBoolean) {
			dialogText = getString(R.string.send_wink_success);
			// The wink flag is cleared only after the entry is stored, so the next plain message
			// is not reported as a wink.
			addMessageToModel("Wink", result);
			_winkBoolean = false;
		} else if(_CurrentHttpEvent.equals("sendmessagem")) {
			dialogText = getString(R.string.send_message_success);
			addMessageToModel("Standard", result);
		} else if(_CurrentHttpEvent.equals("addfavm")) {
			dialogText = _ProfileModel.getNickname() + " " + getString(R.string.has_been_added_favorites);
			addMessageToModel("FAV", result);
			disableAddToFavoritesTextView();
		} else if(_CurrentHttpEvent.equals("removefavm")) {
			dialogText = _ProfileModel.getNickname() + " " + getString(R.string.has_been_removed_favorites);
			removeMessageFromModel("FAV");
			// Tells the parent list to drop this member; this listener must have been set
			// beforehand.
			_FavoritesRemoverListener.removeFavorite(_ProfileModel.getId());
		} else if(_CurrentHttpEvent.equals("sendpicrq")) {
			dialogText = getString(R.string.request_sent);
			switchGalleryRequestToPending();
		}
		dismissDialog(dialogTitle, dialogText);
	}

	@Override
	public void onError(String error) {
		Log.d(LOG_TAG, error);
		String dialogTitle = getString(R.string.error);
		String dialogText = "";
		if(_CurrentHttpEvent.equals("blockmemberm")) {
			dialogText = getString(R.string.block_member_error);
		} else if(_winkBoolean) {
			dialogText = getString(R.string.send_wink_fail);
			_winkBoolean = false;
		} else if(_CurrentHttpEvent.equals("sendmessagem")) {
			dialogText = getString(R.string.send_message_error);
		} else if(_CurrentHttpEvent.equals("addfavm")) {
			dialogText = getString(R.string.error_adding) + " " + _ProfileModel.getNickname() + " " + getString(R.string.to_favorites);
		} else if(_CurrentHttpEvent.equals("removefavm")) {
			dialogText = getString(R.string.error_removing) + " " + _ProfileModel.getNickname() + " " + getString(R.string.from_favorites);
		} else if(_CurrentHttpEvent.equals("sendpicrq")) {
			dialogText = error;
		}
		dismissDialog(dialogTitle, dialogText);
	}

	/**
	 * Removes only the first entry matching this member and type; breaking right after the removal
	 * avoids reading past the shifted list.
	 */
	private void removeMessageFromModel(String type) {
		ArrayList<MessageModel> messages = _UserModel.getMessages();
		for(int i=0; i<messages.size(); i++) {
			if(messages.get(i).getId().equals(_ProfileModel.getId()) && messages.get(i).getType().equals(type)) {
				messages.remove(i);
				break;
			}
		}
	}

	/**
	 * Builds a message map for this member in the shape MessageModel reads and adds it to the
	 * user's list. Winks use "Wink" for subject and body; standard messages take the text box and
	 * then clear it; "FAV" entries get empty subject and body.
	 */
	private void addMessageToModel(String type, String result) {
		String messageSubject ="";
		String messageText="";
		HashMap<String, String> newMessage = new HashMap<String, String>();

		if(type.equals("Wink")){
			messageSubject="Wink";
			messageText="Wink";
		}
		else if(type.equals("Standard")){
			// The text is read before the box is cleared; clearing first would store an empty
			// message.
			messageText = _MessageEditText.getText().toString();
			messageSubject = _MessageEditText.getText().toString();
			_MessageEditText.setText("");

			// Same subject rule as sendMessageListener: above 30 characters, the first 25 plus
			// "...".
			if(messageSubject.length() > 30) {
				messageSubject = messageText.substring(0, 25) + "...";
			}
		}

		newMessage.put("id",_ProfileModel.getId());
		newMessage.put("type",type);
		newMessage.put("nickname",_ProfileModel.getNickname());
		newMessage.put("sent","y");
		newMessage.put("read","0");
		newMessage.put("status","0");
		newMessage.put("gender",_ProfileModel.getSex());
		newMessage.put("body",messageText);
		newMessage.put("subject",messageSubject);
		newMessage.put("pic",_ProfileModel.getPic());
		newMessage.put("pich",_ProfileModel.getPich());

		// The message id comes from the first "response" element of the server's XML reply.
		newMessage.put("messageid",new XMLParser().parseMultipleResultsXML(result, "response").get(0).get("messageid"));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		calendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis() - TimeZone.getTimeZone("GMT").getOffset(Calendar.getInstance().getTimeInMillis()));

		// The "00" pattern pads day and month to two digits; MONTH is zero-based, hence the +1.
		// Day 5 of month index 2 gives "05/03/" followed by the year.
		DecimalFormat mFormat = new DecimalFormat("00");
		mFormat.setRoundingMode(RoundingMode.DOWN);
		newMessage.put("createdate",mFormat.format(Double.valueOf(calendar.get(Calendar.DAY_OF_MONTH)))+"/"+mFormat.format(Double.valueOf(calendar.get(Calendar.MONTH)+1))+"/"+mFormat.format(Double.valueOf(calendar.get(Calendar.YEAR))));
		_UserModel.getMessages().add(new MessageModel(newMessage));
		Log.e("MAU","messags model after add: "+_UserModel.getMessages().toString());
	}

	/**
	 * Turns the add button into a plain label. Padding is saved first and restored after because
	 * setting a background resource can replace the view's padding with the drawable's.
	 */
	private void disableAddToFavoritesTextView() {
		int pL = _AddToFavorites.getPaddingLeft();
		int pT = _AddToFavorites.getPaddingTop();
		int pR = _AddToFavorites.getPaddingRight();
		int pB = _AddToFavorites.getPaddingBottom();

		_AddToFavorites.setText(getString(R.string.added_to_favorites));
		// setTextSize takes sp, so the pixel dimension is divided by density: 28 px at density 2
		// gives 14.
		_AddToFavorites.setTextSize(getResources().getDimension(R.dimen.small_text_size) / getResources().getDisplayMetrics().density);
		_AddToFavorites.setTextColor(getResources().getColor(R.color.text_color));
		_AddToFavorites.setBackgroundResource(R.drawable.rounded_corner_white);
		_AddToFavorites.setPadding(pL, pT, pR, pB);
		// In the Favorites screen the label becomes a remove button; elsewhere its click listener
		// is dropped.
		if(_ParentFragmentName.equals("Favorites")) {
			_AddToFavorites.setText(getString(R.string.remove_from_favorites));
			_AddToFavorites.setOnClickListener(removeFromFavoritesListener);
		} else {
			_AddToFavorites.setOnClickListener(null);
		}
	}

	/**
	 * Greys out the request button and drops its click. It is made visible because the caller may
	 * run after the button was hidden.
	 */
	private void switchGalleryRequestToPending() {
		TextView requestPrivate = (TextView) _RootView.findViewById(R.id.privateGalleryRequestTextView);
		requestPrivate.setText(" " + getString(R.string.pending_private_pictures) + " ");
		requestPrivate.setVisibility(View.VISIBLE);
		requestPrivate.setTextColor(getResources().getColor(R.color.text_color_grey));
		requestPrivate.setBackgroundResource(R.drawable.rounded_corner_grey);
		requestPrivate.setPadding(5, 10, 5, 10);
		requestPrivate.setOnClickListener(null);
	}

	/**
	 * Uses a new HttpClass for each request, with this fragment as listener and the current event
	 * name as the request's name.
	 */
	private void serverCall(HashMap<String, String> httpCallParametersHashMap, String title) {
		HttpClass httpRequest = new HttpClass(_ParentActivity);
		httpRequest.setOnHttpCallEventsListener(this);
		httpRequest.sendRequest(_CurrentHttpEvent, httpCallParametersHashMap, title);
	}

	/**
	 * Shows the result as a dialog with the given text and title and a single dismiss button.
	 */
	private void dismissDialog(String dialogTitle, String dialogText) {
		CustomWhiteDialog errorDialog = new CustomWhiteDialog(_ParentActivity, dialogText, dialogTitle);
		errorDialog.setDismissButton();
		errorDialog.show();
	}

	/**
	 * Country always comes first. Religion and cast share a line, with the newline added when
	 * either exists, so cast alone yields ", Cast: ..."; height and weight share another line.
	 * Height and weight appear only when above zero and are mapped through the heightlist and
	 * weightlist raw dictionaries.
	 */
	private String getBasicsText() {
		String basics;
		basics = getString(R.string.country) + ": " + _ProfileModel.getCountry() + "\n";
		if(_AboutModel.getRace() != null)
		{basics += getString(R.string.race) + ": " + _AboutModel.getRace() + "\n";}
		if(_AboutModel.getReligion() != null)
		{basics += getString(R.string.religion) + ": " + _AboutModel.getReligion();}
		if(_AboutModel.getCast() != null)
		{basics += ", " + getString(R.string.cast) + ": " + _AboutModel.getCast();}
		if(_AboutModel.getReligion() != null || _AboutModel.getCast() != null) {basics += "\n";}
		if(_Appearance.getHeight() != null && Double.parseDouble(_Appearance.getHeight()) > 0)
		{basics += getString(R.string.height) + ": " + _ModelUtils.dictionaryValue(_ParentActivity, R.raw.heightlist, _Appearance.getHeight());}
		if(_Appearance.getWeight() != null && Double.parseDouble(_Appearance.getWeight()) > 0)
		{basics += ", " + getString(R.string.weight) + " "+_ModelUtils.dictionaryValue(_ParentActivity, R.raw.weightlist, _Appearance.getWeight());}
		// Added unconditionally, so a profile with neither height nor weight gets an empty line
		// here.
		basics +="\n";
		if(_AboutModel.getStarSign() != null)
		{basics += getString(R.string.star_sign) + ": " + _AboutModel.getStarSign() + "\n";}
		if(_AboutModel.getMarital() != null)
		{basics += getString(R.string.marital_status) + ": " + _AboutModel.getMarital() + "\n";}
		if(_AboutModel.getKids() != null)
		{basics += getString(R.string.has_children) + ": " + _AboutModel.getKids() + "\n";}
		if(_Appearance.getHairColour() != null)
		{basics += getString(R.string.hair_colour) + ": " + _Appearance.getHairColour() + "\n";}
		if(_Appearance.getEye() != null)
		{basics += getString(R.string.eye_colour) + ": " + _Appearance.getEye() + "\n";}
		if(_AboutModel.getOccupation() != null)
		{basics += getString(R.string.occupation) + ": " + _AboutModel.getOccupation() + "\n";}
		if(_AboutModel.getEducation() != null)
		{basics += getString(R.string.education) + ": " + _AboutModel.getEducation() + "\n";}
		return basics;
	}

	/**
	 * Adds one line per preference that is set; the age range needs both ends, and the height
	 * range needs both ends above zero before the dictionary lookup. With nothing set it hides the
	 * container and returns "", so it must run after the view is inflated.
	 */
	private String getPerfectMatchText() {
		String perfectMatch = "";
		if(_PartnerModel.getPCountry() != null) {perfectMatch += getString(R.string.country) + ": " + _PartnerModel.getPCountry() + "\n";}
		if(_PartnerModel.getPRace() != null) {perfectMatch += getString(R.string.race) + ": " + _PartnerModel.getPRace() + "\n";}
		if(_PartnerModel.getPReligion() != null) {perfectMatch += getString(R.string.religion) + ": " + _PartnerModel.getPReligion() + "\n";}
		if(_PartnerModel.getPAgeMin() != null && _PartnerModel.getPAgeMax() != null) {perfectMatch += getString(R.string.age_between) + " " + _PartnerModel.getPAgeMin() + " " + getString(R.string.and) + " " + _PartnerModel.getPAgeMax() + "\n";}
		if(_PartnerModel.getPHeightMin() != null && Double.parseDouble(_PartnerModel.getPHeightMin()) > 0 && _PartnerModel.getPHeightMax() != null && Double.parseDouble(_PartnerModel.getPHeightMax()) > 0) {perfectMatch += getString(R.string.height_between) + " " + _ModelUtils.dictionaryValue(_ParentActivity, R.raw.heightlist, _PartnerModel.getPHeightMin()) + " " + getString(R.string.and) + " " + _ModelUtils.dictionaryValue(_ParentActivity, R.raw.heightlist, _PartnerModel.getPHeightMax()) + "\n";}
		if(perfectMatch.equals("")) {
			LinearLayout perfectMatchContainer = (LinearLayout) _RootView.findViewById(R.id.searchPerfectMatchContainer);
			perfectMatchContainer.setVisibility(View.GONE);
		}

		return perfectMatch;
	}

	public void setFavoritesRemoverListener(FavoritesRemoverListener favoritesRemoverListener) {
		_FavoritesRemoverListener = favoritesRemoverListener;
	}
	/**
	 * Adapter for the five compatibility rows; each row shows the label, the percentage and five
	 * dots.
	 */
	class CompatibilityBulletsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return _CompatibilityInfo == null ? 0 : _CompatibilityInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return _CompatibilityInfo == null ? 0 : _CompatibilityInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated only when there is no recycled view; the holder is stored as
				// the tag so recycled rows skip the lookups.
				convertView = View.inflate(_ParentActivity, R.layout.list_circle_compatibility, null);
				holder.info = (TextView)convertView.findViewById(R.id.compatibilityTitle);
				holder.percent = (TextView)convertView.findViewById(R.id.compatibilityPercent);
				holder.circle1 = (ImageView)convertView.findViewById(R.id.compatibilityCircle1);
				holder.circle2 = (ImageView)convertView.findViewById(R.id.compatibilityCircle2);
				holder.circle3 = (ImageView)convertView.findViewById(R.id.compatibilityCircle3);
				holder.circle4 = (ImageView)convertView.findViewById(R.id.compatibilityCircle4);
				holder.circle5 = (ImageView)convertView.findViewById(R.id.compatibilityCircle5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CompatibilityBulletsModel compatibilityElement = _CompatibilityInfo.get(position);
			holder.info.setText(compatibilityElement.getText() + ":");
			holder.percent.setText(compatibilityElement.getPercent() + "%");
			// one circle per 20 percent, rounded
			double fullCircles = Double.parseDouble(_DataUtils.extractDigits(compatibilityElement.getPercent())) / 20.0;
			for(ImageView circle : new ImageView[]{holder.circle1, holder.circle2, holder.circle3, holder.circle4, holder.circle5}) {
				circle.setImageDrawable(getResources().getDrawable(R.drawable.dot_off)); // a recycled row still shows the dots of its last row
			}

			if(fullCircles > 0.5) {
				holder.circle1.setImageDrawable(getResources().getDrawable(R.drawable.dot_on));
			}
			if(fullCircles > 1.5) {
				holder.circle2.setImageDrawable(getResources().getDrawable(R.drawable.dot_on));
			}
			if(fullCircles > 2.5) {
				holder.circle3.setImageDrawable(getResources().getDrawable(R.drawable.dot_on));
			}
			if(fullCircles > 3.5) {
				holder.circle4.setImageDrawable(getResources().getDrawable(R.drawable.dot_on));
			}
			if(fullCircles > 4.5) {
				holder.circle5.setImageDrawable(getResources().getDrawable(R.drawable.dot_on));
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's seven child views so getView finds each only once per row.
	 */
	private class ViewHolder {
		private TextView info;
		private TextView percent;
		private ImageView circle1;
		private ImageView circle2;
		private ImageView circle3;
		private ImageView circle4;
		private ImageView circle5;
	}

	/**
	 * Public so ActivityMain can start it too. Screen width is read with getSize on newer
	 * platforms and getWidth on older ones.
	 */
	public void startAnimation() {
		// slides the swipe hint back and forth across the screen width minus the image width
		int swipeImageSize = 0;
		int width;
		WindowManager wm;
		Display display;
		Point size;

		wm = _ParentActivity.getWindowManager();
		display = wm.getDefaultDisplay();
		size = new Point();

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
			width = size.x;
		}
		else {
			width = display.getWidth();
		}

		// Three width bands: up to 540 px uses a 75 px image and 750 ms; 541 to 1080 uses 137 px
		// and 750 ms; above 1080 uses 137 px and 1000 ms. A 720 px screen moves the hint from 0 to
		// 583 px and back, repeating forever.
		if ((width <= 1080) && (width > 540)) {
			swipeImage.setVisibility(View.VISIBLE);
			swipeImageSize = 137;
			TranslateAnimation animation = new TranslateAnimation(0, width - swipeImageSize, 0, 0);
			animation.setDuration(750);  // duration of one pass in one direction
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			swipeImage.startAnimation(animation);
		} else if (width > 1080){
			swipeImage.setVisibility(View.VISIBLE);
			swipeImageSize = 137;
			TranslateAnimation animation = new TranslateAnimation(0, width - swipeImageSize, 0, 0);
			animation.setDuration(1000);  // duration of one pass in one direction
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			swipeImage.startAnimation(animation);
		} else if (width <= 540) {
			swipeImage.setVisibility(View.VISIBLE);
			swipeImageSize = 75;
			TranslateAnimation animation = new TranslateAnimation(0, width - swipeImageSize, 0, 0);
			animation.setDuration(750);  // duration of one pass in one direction
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			swipeImage.startAnimation(animation);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the hint's space in the layout.
	 */
	public void stopAnimation(ImageView imageView) {
		imageView.clearAnimation();
		imageView.setVisibility(View.INVISIBLE);
	}
}
