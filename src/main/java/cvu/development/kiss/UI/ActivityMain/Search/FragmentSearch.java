package cvu.development.kiss.UI.ActivityMain.Search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.SearchCriteriaObject;
import cvu.development.kiss.BLL.Utils.XMLParser;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.ArrayList;
import java.util.HashMap;

/* Runs a search with the current search criteria and
 * shows the matches in a ViewPager, one page per result*/
public class FragmentSearch extends Fragment implements OnHttpCallEventsListener {

    private static final String LOG_TAG = FragmentSearch.class.getName();

    private ViewPager _Pager;
    private PagerAdapter _PagerAdapter;
    private ArrayList<HashMap<String, String>> _SearchResultArrayList;
    private View _RootView;
    private DataUtils _DataUtils;
    private BlowAKissApplication _BlowAKissApplication;
    private UserModel _UserModel;
    private Activity _ParentActivity;
    private int _TotalResults;
    private ActivityMain _ActivityMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* get different objects before you try and inflate */
        _BlowAKissApplication = BlowAKissApplication.getInstance();
        _ParentActivity = getActivity();
        // Kept so the pager adapter can hide this activity's image view later.
        _ActivityMain = _BlowAKissApplication.getMainActivity();

        // Inflate the layout for this fragment
        _RootView = inflater.inflate(R.layout.fragment_search, container, false);
        return _RootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run, so the application object is set. The user model and
        // DataUtils must be set here because getServerInformation reads both.
        _UserModel = _BlowAKissApplication.getCurrentUserModel();
        _DataUtils = DataUtils.getInstance();

        getServerInformation();
    }

    /* This method will create the search parameters and
     * use the server to make the actual search*/
    private void getServerInformation() {
        /*Set the parameters*/
        HashMap<String, String> parameters = SearchCriteriaObject.getInstance().dataToHashMap();
        // These fixed keys are put after the criteria map is built, so they replace any entries of
        // the same name from the criteria.
        parameters.put("id", _UserModel.getProfile().getId());
        parameters.put("idenc",_DataUtils.encodeId(_UserModel.getProfile().getId()));
        // The compat key is sent only when there are answers. If the answers are null or empty,
        // the key is left out entirely.
        if (_UserModel.getProfile().getQuestionAnswers() != null &&
                !_UserModel.getProfile().getQuestionAnswers().equals("")) {
            parameters.put("compat", _UserModel.getProfile().getQuestionAnswers());
        }
        parameters.put("paid", _UserModel.getProfile().getPaid());
        parameters.put("server", "0");
        parameters.put("lite", "n");
        parameters.put("brand", _UserModel.getProfile().getBrand());

        HttpClass httpRequest = new HttpClass(_ParentActivity);
        httpRequest.setOnHttpCallEventsListener(this);
        httpRequest.sendRequest("searchm", parameters, getString(R.string.getting_matches));

    }

    /* This is the response when the server returns OK
     * Action:
     * 1) Parse the total number of results from the XML
     * 2) If there are none, tell the user
     * 3) Otherwise parse the members and set the pager adapter*/
    @Override
    public void onSuccess(String result) {
        // The response must hold at least one totalresults element with an integer value.
        // Otherwise get(0) or parseInt throws before any dialog is shown.
        XMLParser xmlParser = new XMLParser();

        // Get total results
        _TotalResults = Integer.parseInt(xmlParser.parseMultipleResultsXML(result, "totalresults").get(0).get("totalresults"));
        if (_TotalResults == 0) {
            CustomWhiteDialog dialog = new CustomWhiteDialog(_ParentActivity, getString(R.string.no_matches));
            dialog.setDismissButton();
            dialog.show();
        } else {
            // Members are parsed only when the total is nonzero, so the list stays null on the
            // no-matches path.
            _SearchResultArrayList = xmlParser.parseMultipleResultsXML(result, "member");

            // Instantiate a ViewPager and a PagerAdapter.
            _Pager = (ViewPager)  _RootView.findViewById(R.id.pager);
            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            _PagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
            _Pager.setAdapter(_PagerAdapter);
        }
    }

    @Override
    /* This is the result when the call was unsuccessful
     * Tells the user*/
    public void onError(String error) {
        CustomWhiteDialog dialog = new CustomWhiteDialog(_ParentActivity, getString(R.string.generic_error));
        dialog.setDismissButton();
        dialog.show();
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new UserModel built from the member map at that position.
            UserModel userData = new UserModel(_SearchResultArrayList.get(position));
            return FragmentSearchPage.create(position,userData,"Search");

        }

        @Override
        public int getCount() {
            // The pager calls this often, so the image is hidden and its animation stopped once
            // the current page index is 1.
            if(_Pager.getCurrentItem() == 1){
                _ActivityMain.getImageView().setVisibility(View.INVISIBLE);
                _ActivityMain.getImageView().clearAnimation();

            }
            // The page count comes from the server's totalresults, not from the parsed list.
            // getItem indexes that list, so both must agree or getItem goes out of range.
            return _TotalResults;
        }
    }
}
