/*
 * Fetches matching member profiles from the server as soon as the view is created and shows them
 * as swipeable pages. onCreateView gathers the current user and helpers, then getServerInformation
 * posts the user's partner preferences and own profile fields with the "matchm" action, with this
 * fragment as the listener. The reply arrives in onSuccess. It either shows a no-matches dialog,
 * or fills _SearchResultArrayList and attaches ScreenSlidePagerAdapter, whose pages are built
 * lazily from that list. onError shows a generic error dialog instead.
 */
package cvu.development.kiss.UI.ActivityMain.Match;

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
import cvu.development.kiss.BLL.Utils.XMLParser;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.Search.FragmentSearchPage;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMatch extends Fragment implements OnHttpCallEventsListener
{
    private ViewPager _Pager;
    private PagerAdapter _PagerAdapter;
    /**
     * Page count reported by the adapter; it is read from the reply's totalresults element, not
     * taken from the size of _SearchResultArrayList.
     */
    private int _TotalResults;

    /**
     * One map per "member" element of the reply; the adapter turns entry n into page n.
     */
    private ArrayList<HashMap<String, String>> _SearchResultArrayList;

    private Activity _ParentActivity;
    private BlowAKissApplication _BlowAKissApplication;
    private View _RootView;
    private UserModel _UserModel;
    private DataUtils _DataUtils;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        _BlowAKissApplication = BlowAKissApplication.getInstance();

        _ParentActivity = getActivity();
        _RootView = inflater.inflate( R.layout.fragment_search, container, false );
        _UserModel = _BlowAKissApplication.getCurrentUserModel();
        _DataUtils = DataUtils.getInstance();

        // The request starts before the view is returned, so the pager can only be filled later,
        // in onSuccess, once _RootView exists.
        getServerInformation();

        return _RootView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

    }


    private void getServerInformation()
    {
        // Starts from the partner-preference map and adds the user's own fields; each put replaces
        // any same-named key already in that map.
        HashMap<String, String> parameters = _UserModel.getPartner().dataForMatchHashMap();
        parameters.put( "id", _UserModel.getProfile().getId() );
        parameters.put( "idenc", _DataUtils.encodeId( _UserModel.getProfile().getId()) );
        parameters.put( "country", _UserModel.getProfile().getCountry() );
        parameters.put( "spare1", _UserModel.getAbout().getSpare1() );
        parameters.put( "sex", _UserModel.getProfile().getSex() );
        // Age is sent as the whole years elapsed since the stored date of birth, converted to a
        // string.
        parameters.put( "age", _DataUtils.getYearsSince(_UserModel.getProfile().getDateOfBirth()).toString() );
        parameters.put( "race", _UserModel.getAbout().getRace() );
        parameters.put( "religion", _UserModel.getAbout().getReligion() );
        parameters.put( "height", _UserModel.getAppearence().getHeight() );
        parameters.put( "compat", _UserModel.getProfile().getQuestionAnswers() );

        HttpClass httpRequest  = new HttpClass( _ParentActivity );
        httpRequest.setOnHttpCallEventsListener( this );
        httpRequest.sendRequest( "matchm", parameters, getString( R.string.matching_profiles ) );
    }


    @Override
    public void onSuccess( String result )
    {
        XMLParser xmlParser = new XMLParser();

        // Reads the first "totalresults" element of the reply; Integer.parseInt throws
        // NumberFormatException if that value is not a plain integer.
        _TotalResults = Integer.parseInt( xmlParser.parseMultipleResultsXML( result, "totalresults" ).get( 0 ).get( "totalresults" ) );
        if( _TotalResults == 0 )
        {
            CustomWhiteDialog dialog = new CustomWhiteDialog( _ParentActivity, getString( R.string.no_matches ));
            dialog.setDismissButton();
            dialog.show();
        }
        else
        {
            /** array list for the search results **/
            _SearchResultArrayList = xmlParser.parseMultipleResultsXML( result, "member" );

            /** Instantiating ViewPager and PagerAdapter */
            _Pager = (ViewPager) _RootView.findViewById( R.id.pager );
            // Uses the child fragment manager because the pages live inside this fragment rather
            // than directly in the activity.
            _PagerAdapter = new ScreenSlidePagerAdapter( getChildFragmentManager() );
            _Pager.setAdapter( _PagerAdapter );
        }
    }


    @Override
    public void onError( String result )
    {
        CustomWhiteDialog dialog = new CustomWhiteDialog( _ParentActivity, getString( R.string.generic_error ) );
        dialog.setDismissButton();
        dialog.show();
    }


    /**
     * Inner class extends {@link android.support.v4.app.FragmentStatePagerAdapter}.
     *  A pager adapter that represents FragmentSearchPage objects, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {

        public ScreenSlidePagerAdapter( FragmentManager fm )
        {
            super( fm );
        }

        @Override
        public Fragment getItem( int position )
        {
            UserModel userData;

            // FragmentStatePagerAdapter may destroy off-screen pages and call getItem again for
            // the same position, so a fresh UserModel is built from the list entry each time.
            userData = new UserModel( _SearchResultArrayList.get( position ) );

            return FragmentSearchPage.create( position, userData, "Match" );
        }

        @Override
        public int getCount()
        {
            return _TotalResults;
        }
    }
}
