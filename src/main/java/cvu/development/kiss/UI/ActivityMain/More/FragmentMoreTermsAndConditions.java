/*
 * Shows the terms and conditions by reading a raw text resource, looked up by name at runtime,
 * into the TextView of the shared terms-and-policy layout.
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

import java.io.InputStream;

public class FragmentMoreTermsAndConditions extends Fragment {

    TextView termsAndConditionsTextView;

    public FragmentMoreTermsAndConditions(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_more_terms_policy, container, false);

        termsAndConditionsTextView = (TextView) rootView.findViewById(R.id.EditTermsAndPolicyTextView);

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getIdentifier returns 0 when no raw resource has this name. openRawResource would then
        // throw Resources.NotFoundException.
        int
                resID = getActivity().getResources().getIdentifier("sgddtc", "raw", getActivity().getPackageName());

        InputStream
                instream = getActivity().getResources().openRawResource(resID);

        // DataUtils turns the stream into the string that is displayed.
        termsAndConditionsTextView.setText(DataUtils.getInstance().getRawTextFromStream(instream));
    }

}
