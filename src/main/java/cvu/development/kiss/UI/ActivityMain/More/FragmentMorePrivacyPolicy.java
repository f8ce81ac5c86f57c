/*
 * Shows the privacy policy by reading a bundled raw text resource into the TextView of the shared
 * terms-and-policy layout. On each resume it asks ActivityMain to replace its action bar.
 */
package cvu.development.kiss.UI.ActivityMain.More;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import java.io.InputStream;

public class FragmentMorePrivacyPolicy extends Fragment {

    ActivityMain _MainActivity;

    TextView privacyPolicyTextView;

    public FragmentMorePrivacyPolicy(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_more_terms_policy, container, false);

        privacyPolicyTextView = (TextView) rootView.findViewById(R.id.EditTermsAndPolicyTextView);

        _MainActivity = (ActivityMain) getActivity();

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The resource is read in onViewCreated, after onCreateView has stored _MainActivity and
        // bound the TextView.
        InputStream
                instream = _MainActivity.getResources().openRawResource(R.raw.blowakissprivacypolicy);

        // DataUtils turns the stream into the string that is displayed.
        privacyPolicyTextView.setText(DataUtils.getInstance().getRawTextFromStream(instream));
    }

    @Override
    public void onResume() {
        super.onResume();
        _MainActivity.replaceActionBar();
    }
}
