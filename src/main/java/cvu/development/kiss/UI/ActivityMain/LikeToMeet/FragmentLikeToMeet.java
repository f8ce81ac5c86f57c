/*
 * Runs a member search from the shared SearchCriteriaObject and shows the results one card at a
 * time in a pager that cannot be swiped. Once the activity is created, it sends "searchm" with the
 * criteria plus the user's ID, payment, brand and compatibility data. The XML reply yields a total
 * count and a list of "member" maps. Each card is a FragmentLikeToMeetPage. After that card's yes
 * or no answer succeeds, it calls resetData here, which either moves to the next card or, on the
 * last card, shows a closing dialog and hides this view.
 */
package cvu.development.kiss.UI.ActivityMain.LikeToMeet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import cvu.development.kiss.UI.ActivityMain.Messages.NonSwipeableViewPager;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentLikeToMeet extends Fragment implements OnHttpCallEventsListener {

    public final String LOG_TAG = "Sugar Daddy Dating" + FragmentLikeToMeet.class.getName();

    public static final int LOOPS = 1000;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    /**
     * Derived as 1.0 - 0.7 = 0.3.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    private int _TotalResults;

    private NonSwipeableViewPager _Pager;
    private LikeToMeetPagerAdapter _PagerAdapter;

    private ArrayList<HashMap<String, String>> _SearchResultArrayList;


    private View _RootView;
    private Activity _ParentActivity;
    private UserModel _UserModel;
    private DataUtils _DataUtils;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	_RootView = inflater.inflate(R.layout.fragment_like_to_meet, container, false);
    	
    	return _RootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These fields are set here and must be ready before getServerInformation runs just below.
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();
        _ParentActivity = getActivity();
        _DataUtils = DataUtils.getInstance();

        getServerInformation();
    }
    
    private void getServerInformation() {


        // Starts from the search criteria map and adds the fixed flags pictures=y, server=0 and
        // lite=n.
        HashMap<String, String> parameters = SearchCriteriaObject.getInstance().dataToHashMap();
        parameters.put("pictures", "y");
        parameters.put("id", _UserModel.getProfile().getId());
        parameters.put("idenc", _DataUtils.encodeId(_UserModel.getProfile().getId()));
        // compat is sent only when the question answers are neither null nor empty.
        if(_UserModel.getProfile().getQuestionAnswers() != null && !_UserModel.getProfile().getQuestionAnswers().equals(""))
            parameters.put("compat", _UserModel.getProfile().getQuestionAnswers());
        parameters.put("paid", _UserModel.getProfile().getPaid());
        parameters.put("server", "0");
        parameters.put("lite", "n");
        parameters.put("brand", _UserModel.getProfile().getBrand());
        
        HttpClass httpRequest = new HttpClass(_ParentActivity);
        httpRequest.setOnHttpCallEventsListener(FragmentLikeToMeet.this);
        httpRequest.sendRequest("searchm", parameters, getString(R.string.searching));
    }

    @Override
    public void onSuccess(String result) {

    	XMLParser xmlParser = new XMLParser();
        // The total is read from the first "totalresults" element and parsed as an integer. Zero
        // means no matches, and the pager is never set up.
        _TotalResults = Integer.parseInt(xmlParser.parseMultipleResultsXML(result, "totalresults").get(0).get("totalresults"));
        
        if(_TotalResults==0)  
        {
        	CustomWhiteDialog dialog = new CustomWhiteDialog(_ParentActivity, getString(R.string.no_matches));
            dialog.setDismissButton();
            dialog.show();
        }else
        {
            _SearchResultArrayList = xmlParser.parseMultipleResultsXML(result, "member");
            // A positive total can still arrive with no member elements; that case gets its own
            // dialog.
            if(_SearchResultArrayList.size() >0 )
            {
                // Instantiate a ViewPager and a PagerAdapter.
                _Pager = (NonSwipeableViewPager) _RootView.findViewById(R.id.pager);
                // The adapter holds this same list object, so its page count follows
                // _SearchResultArrayList.
                _PagerAdapter = new LikeToMeetPagerAdapter(getChildFragmentManager(), _SearchResultArrayList);

                _Pager.setAdapter(_PagerAdapter);
            }else
            {
                CustomWhiteDialog errorDialog = new CustomWhiteDialog(_ParentActivity, getString(R.string.no_carousel_matches));
                errorDialog.setDismissButton();
                errorDialog.show();
            }
        }
    }
    

    public void resetData()
    {
        // Requires onSuccess to have set the pager and the list. Advances only while another page
        // remains. With 5 results at item 3, 5 - 3 = 2 > 1, so it moves to item 4. At item 4, 5 -
        // 4 = 1, so the no-more dialog shows instead.
        int current = _Pager.getCurrentItem() ;

        if(_SearchResultArrayList.size() - current > 1)
        {
            _Pager.setCurrentItem(current +1 );
            Log.i(LOG_TAG, "Current pager item: "+current+"search result array list size: "+_SearchResultArrayList.size());
            _PagerAdapter.notifyDataSetChanged();
        } else
            showNoMoreDialog();

    }

    /**
     * Returns null until a reply containing members has set up the pager.
     */
    public ViewPager getPager(){
        return _Pager;
    }

    private void showNoMoreDialog() {
        CustomWhiteDialog noMoreDialog = new CustomWhiteDialog(getActivity(), getString(R.string.carousel_no_more), getString(R.string.carousel_no_more_title));
        noMoreDialog.setDismissButton();
        noMoreDialog.show();
        // Hides the whole fragment view once the last card has been answered.
        _RootView.setVisibility(View.GONE);
    }

    @Override
    public void onError(String error) {
        CustomWhiteDialog dialog = new CustomWhiteDialog(_ParentActivity, getString(R.string.generic_error));
        dialog.setDismissButton();
        dialog.show();
    }
}
