/*
 * One card of the like-to-meet carousel. It shows another member's name, age, photo count and
 * picture, and sends the user's yes or no answer about that member. create packs the page number
 * and the member, serialized to a string, into the arguments, which onCreateView restores, so the
 * fragment has to be built through create. The picture is loaded with Picasso into a rounded
 * bitmap, taken from the public album, from the private album if access is approved, or from a
 * gender-based default. Each button posts "sendmeetrq", and on success the parent
 * FragmentLikeToMeet advances.
 */
package cvu.development.kiss.UI.ActivityMain.LikeToMeet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.BLL.Utils.SerializableUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.HashMap;

public class FragmentLikeToMeetPage extends Fragment implements OnHttpCallEventsListener {

    public final String LOG_TAG = "Sugar Daddy Dating" + FragmentLikeToMeetPage.class.getName();

    public static final String ARG_PAGE = "page";
    public static final String ARG_USER = "user";

    private Activity _ParentActivity;

    private UserModel _UserModel;
    private UserModel _SearchResultUser;

    private View _RootView;
    private int _PageNumber;

    private Transformation _PicassoTransformation;
    /**
     * Both are shared by the three load paths below; the failure fallback reuses the same
     * transformation.
     */
    private Target _PicassoTarget;

    public static FragmentLikeToMeetPage create(int page, UserModel user) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        // The member is stored in the Bundle as a string; onCreateView turns it back into a
        // UserModel with stringToObject.
        args.putString(ARG_USER, SerializableUtils.objectToString(user));
        FragmentLikeToMeetPage fragment = new FragmentLikeToMeetPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _ParentActivity = getActivity();
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();

        _PageNumber = getArguments().getInt(ARG_PAGE);
        _SearchResultUser = (UserModel) SerializableUtils.stringToObject(getArguments().getString(ARG_USER));
        Log.i(LOG_TAG, "user: " + _SearchResultUser.toString());

        _RootView = inflater.inflate(R.layout.fragment_like_to_meet_item, container, false);
        return _RootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        TextView nameView = (TextView) _RootView.findViewById(R.id.likeToMeetName);
        // Falls back to the search name when the nickname is null.
        nameView.setText(_SearchResultUser.getProfile().getNickname() == null ?
                _SearchResultUser.getProfile().getSearchName() : _SearchResultUser.getProfile().getNickname());
        TextView ageView = (TextView) _RootView.findViewById(R.id.likeToMeetAgeTextView);
        int age = DataUtils.getInstance().getYearsSince(_SearchResultUser.getProfile().getDateOfBirth());
        ageView.setText(String.valueOf(age));
        final ImageView image = (ImageView) _RootView.findViewById(R.id.likeToMeetImageView);
        TextView picsView = (TextView) _RootView.findViewById(R.id.likeToMeetPhotosTextView);
        // Both counts are parsed as integers and made non-negative with Math.abs, so "-3" counts
        // as 3. pic drives the public-album branch and pich drives the private one.
        int pics = Math.abs(Integer.parseInt(_SearchResultUser.getProfile().getPic()));
        final int pich = Math.abs(Integer.parseInt(_SearchResultUser.getProfile().getPich()));
        final String sex = _SearchResultUser.getProfile().getSex();

        _PicassoTransformation = new Transformation() {
            @Override public Bitmap transform(Bitmap source) {
                // Rounds the image using the larger side, so a 400x300 source uses 400. The source
                // is recycled because only the new bitmap is returned.
                Bitmap bmp = Bitmap.createBitmap(PhotoUtils.getRoundedRectBitmap(source, source.getHeight() < source.getWidth()? source.getWidth() : source.getHeight()));
                source.recycle();
                return bmp;
            }
            @Override public String key() { return null; }
        };

        _PicassoTarget = new Target() {
            @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                image.setImageBitmap(bitmap);
            }
            @Override public void onBitmapFailed(Drawable errorDrawable) {
                // If the photo URL fails, the gender default image is loaded directly into the
                // ImageView with the same rounding.
                Picasso.with(getActivity()).load(PhotoUtils.getInstance().getImageResourceByGender(pich + "", sex)).transform(_PicassoTransformation).into(image);
            }
            @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };

        // Public photos take priority. The private album is used only when there are no public
        // photos and the private photo request for this member is approved.
        if(pics > 0) {
            picsView.setText(pics+"");

            String photoPath = DataUtils.getInstance().composeMemberImageURL(
                    _SearchResultUser.getProfile().getId(),
                    1,
                    true,
                    false); // Public album
            // Requests photo 1 of the public album, bypassing Picasso's memory cache.
            Picasso.with(getActivity()).load(photoPath).transform(_PicassoTransformation).skipMemoryCache().into(_PicassoTarget);

        } else if(pich > 0 && ModelUtils.getInstance().isPrivatePhotosRequestApproved(_SearchResultUser.getProfile().getId())) {
            picsView.setText(pich+"");

            String hiddenPhotoPath = DataUtils.getInstance().composeMemberImageURL(
                    _SearchResultUser.getProfile().getId(),
                    1,
                    true,
                    true); // Private album
            Picasso.with(getActivity()).load(hiddenPhotoPath).transform(_PicassoTransformation).skipMemoryCache().into(_PicassoTarget);
        } else {
            // Shows 0 even when pich is positive but access has not been approved.
            picsView.setText("0");
            Picasso.with(getActivity()).load(PhotoUtils.getInstance().getImageResourceByGender(pich + "", sex)).transform(_PicassoTransformation).into(_PicassoTarget);
        }

        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        Button yesButton = (Button) _RootView.findViewById(R.id.likeToMeetYesButton);
        Button noButton = (Button) _RootView.findViewById(R.id.likeToMeetNoButton);

        yesButton.setOnClickListener(yesButtonListener);
        noButton.setOnClickListener(noButtonListener);
    }
    /**
     * Created as field initializers, so they already exist when onActivityCreated attaches them to
     * the buttons.
     */
    View.OnClickListener yesButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRequest("y");
        }
    };
    View.OnClickListener noButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRequest("n");
        }
    };

    /**
     * answer is "y" or "n". The request carries the sender's profile under f-prefixed keys and the
     * target's under t-prefixed keys; the sender's age is computed from the date of birth.
     */
    private void sendRequest(String answer) {
        HashMap<String, String> httpCallParameterHashMap = new HashMap<String, String>();
        httpCallParameterHashMap.put("fromid", _UserModel.getProfile().getId());
        httpCallParameterHashMap.put("fromidenc", DataUtils.getInstance().encodeId(_UserModel.getProfile().getId()));
        httpCallParameterHashMap.put("fnickname", _UserModel.getProfile().getNickname());
        httpCallParameterHashMap.put("fromemail", _UserModel.getProfile().getEmail());
        httpCallParameterHashMap.put("fbrand", _UserModel.getProfile().getBrand());
        httpCallParameterHashMap.put("fcountry", _UserModel.getProfile().getCountry());
        httpCallParameterHashMap.put("fcity", _UserModel.getProfile().getCity());
        httpCallParameterHashMap.put("fsex", _UserModel.getProfile().getSex());
        httpCallParameterHashMap.put("fpic", _UserModel.getProfile().getPic());
        httpCallParameterHashMap.put("fpich", _UserModel.getProfile().getPich());
        httpCallParameterHashMap.put("fage", String.valueOf(DataUtils.getInstance().getYearsSince(_UserModel.getProfile().getDateOfBirth())));
        httpCallParameterHashMap.put("toid", _SearchResultUser.getProfile().getId());
        httpCallParameterHashMap.put("tnickname", _SearchResultUser.getProfile().getNickname());
        httpCallParameterHashMap.put("toemail", _SearchResultUser.getProfile().getEmail());
        httpCallParameterHashMap.put("tcountry", _SearchResultUser.getProfile().getCountry());
        httpCallParameterHashMap.put("tcity", _SearchResultUser.getProfile().getCity());
        httpCallParameterHashMap.put("tsex", _SearchResultUser.getProfile().getSex());
        httpCallParameterHashMap.put("tpic", _SearchResultUser.getProfile().getPic());
        httpCallParameterHashMap.put("tpich", _SearchResultUser.getProfile().getPich());
        httpCallParameterHashMap.put("answer", answer);

        // Only "y" shows the requesting-meeting text; any other answer shows the removing text.
        serverCall(httpCallParameterHashMap, answer.equals("y")? getString(R.string.requesting_meeting) : getString(R.string.removing_this_user));
    }

    private void serverCall(HashMap<String, String> httpCallParametersHashMap, String title){
        HttpClass httpRequest = new HttpClass(_ParentActivity);
        httpRequest.setOnHttpCallEventsListener(this);
        httpRequest.sendRequest("sendmeetrq", httpCallParametersHashMap, title);
    }

    @Override
    public void onSuccess(String result) {
        // Only a page hosted as a child of FragmentLikeToMeet advances the carousel; with no
        // parent fragment, nothing happens.
        FragmentLikeToMeet fragmentParent = (FragmentLikeToMeet)getParentFragment();
        if(fragmentParent != null)
            fragmentParent.resetData();
    }

    @Override
    public void onError(String error) {
        // The error is logged and shown in a dialog, and the carousel stays on this card.
        Log.i(LOG_TAG, "like to meet err: " + error);
        dismissDialog(getString(R.string.error), getString(R.string.generic_error));
    }

    private void dismissDialog(String dialogTitle, String dialogText){
        CustomWhiteDialog errorDialog = new CustomWhiteDialog(_ParentActivity, dialogText, dialogTitle);
        errorDialog.setDismissButton();
        errorDialog.show();
    }
    
    
}
