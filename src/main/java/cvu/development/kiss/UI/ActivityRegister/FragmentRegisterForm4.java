/*
 * Fourth registration step: inflates a free-text description form, blanks the activity's skip
 * label and hands key events on the description field to a listener owned by ActivityRegister. It
 * reads activity views inside onCreateView, so the host must already contain skipTextView and must
 * be an ActivityRegister.
 */
package cvu.development.kiss.UI.ActivityRegister;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cvu.development.kiss.R;

public class FragmentRegisterForm4 extends Fragment{

    View _RootView;
    EditText _DescriptionEditText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _RootView = inflater.inflate(R.layout.fragment_register4, container, false);

        TextView skipTextView = ((TextView)getActivity().findViewById(R.id.skipTextView));
        skipTextView.setText("");
        _DescriptionEditText = (EditText) _RootView.findViewById(R.id.register4DescriptionEditText);
        _DescriptionEditText.setOnKeyListener(((ActivityRegister) getActivity()).descriptionEditTextOnKeyListener);
        return _RootView;
    }

}
