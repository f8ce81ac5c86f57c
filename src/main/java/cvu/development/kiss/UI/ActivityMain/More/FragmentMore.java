/*
 * Shows the "More" menu, a layout of five tappable rows that all use this fragment as their click
 * listener. A tap on a row records the row's menu position and fragment index, then asks the
 * hosting ActivityMain to load the matching sub-page. onCreateView binds the rows and stores the
 * activity, so it must run before onResume or onClick, which both call through _ActivityMain. The
 * index-to-tag map is read from the application singleton when the view is created.
 */
package cvu.development.kiss.UI.ActivityMain.More;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Integers;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import java.util.HashMap;

public class FragmentMore extends Fragment implements View.OnClickListener {

    /**
     * The five menu rows. Each one routes its taps to onClick below, which tells them apart by
     * view id.
     */
    LinearLayout
            _SettingsLinearLayout,
            _PushLinearLayout,
            _TermsLinearLayout,
            _PrivacyPolicyLinearLayout,
            _ContactLinearLayout;

    TextView _TitleTextView;

    ActivityMain _ActivityMain;

    BlowAKissApplication _BlowAKissApplication;

    /**
     * Map from fragment index to fragment tag, taken from the application in onCreateView.
     */
    HashMap<Integer, String> _MapFragmentIndexToFragmentTag;

    /**
     * _SelectedPosition numbers the rows 1 to 5 in menu order and stays 0 until a row is tapped.
     * _CurrentActiveFragment holds the Integers index of the page most recently requested.
     */
    int
            _CurrentActiveFragment,
            _SelectedPosition = 0;

    public FragmentMore(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View _RootView = inflater.inflate(R.layout.fragment_more, container, false);

        _SettingsLinearLayout = (LinearLayout) _RootView.findViewById(R.id.MySettingsLinearLayout);
        _PushLinearLayout = (LinearLayout) _RootView.findViewById(R.id.PushMessageAlertLinearLayout);
        _TermsLinearLayout = (LinearLayout) _RootView.findViewById(R.id.TermsAndConditionsLinearLayout);
        _PrivacyPolicyLinearLayout = (LinearLayout) _RootView.findViewById(R.id.PrivacyPolicyLinearLayout);
        _ContactLinearLayout = (LinearLayout) _RootView.findViewById(R.id.ContactUsLinearLayout);
        _TitleTextView = (TextView) _RootView.findViewById(R.id.title);

        _SettingsLinearLayout.setOnClickListener(this);
        _PushLinearLayout.setOnClickListener(this);
        _TermsLinearLayout.setOnClickListener(this);
        _PrivacyPolicyLinearLayout.setOnClickListener(this);
        _ContactLinearLayout.setOnClickListener(this);

        // The cast assumes the host is ActivityMain. Any other host throws ClassCastException
        // here.
        _ActivityMain = (ActivityMain) getActivity();
        _BlowAKissApplication = BlowAKissApplication.getInstance();

        _MapFragmentIndexToFragmentTag = _BlowAKissApplication.getMapFragmentIndexToFragmentName();
        return _RootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the activity's action bar each time the menu becomes visible, including on
        // returning from a sub-page.
        _ActivityMain.restoreActionBar();
    }

    @Override
    public void onClick(View v) {
        // A view id outside these five cases changes nothing. For example, a tap on the privacy
        // row sets position 4 and loads FRAGMENT_INDEX_MORE_PRIVACY.
        switch (v.getId()){
            case R.id.MySettingsLinearLayout:
                _SelectedPosition = 1;
                _CurrentActiveFragment = Integers.FRAGMENT_INDEX_MORE_SETTINGS;
                _ActivityMain.loadFragment(Integers.FRAGMENT_INDEX_MORE_SETTINGS, true);
                break;
            case R.id.PushMessageAlertLinearLayout:
                _SelectedPosition = 2;
                _CurrentActiveFragment = Integers.FRAGMENT_INDEX_MORE_PUSH_MESSAGES;
                _ActivityMain.loadFragment(Integers.FRAGMENT_INDEX_MORE_PUSH_MESSAGES, true);
                break;
            case R.id.TermsAndConditionsLinearLayout:
                _SelectedPosition = 3;
                _CurrentActiveFragment = Integers.FRAGMENT_INDEX_MORE_TERMS_AND_CONDITIONS;
                _ActivityMain.loadFragment(Integers.FRAGMENT_INDEX_MORE_TERMS_AND_CONDITIONS, true);
                break;
            case R.id.PrivacyPolicyLinearLayout:
                _SelectedPosition = 4;
                _CurrentActiveFragment = Integers.FRAGMENT_INDEX_MORE_PRIVACY;
                _ActivityMain.loadFragment(Integers.FRAGMENT_INDEX_MORE_PRIVACY, true);
                break;
            case R.id.ContactUsLinearLayout:
                _SelectedPosition = 5;
                _CurrentActiveFragment = Integers.FRAGMENT_INDEX_MORE_CONTACT_US;
                _ActivityMain.loadFragment(Integers.FRAGMENT_INDEX_MORE_CONTACT_US, true);
                break;
        }
    }

}
