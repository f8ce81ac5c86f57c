package cvu.development.kiss.UI.Utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Date picker shown as a dialog fragment. The caller passes the starting date
 * as the int arguments "year", "month" (0-based) and "day", and receives the
 * picked date through the listener given to setCallBack.
 */
public class FragmentDatePicker extends DialogFragment {

    /**
     * Not kept in the arguments, so it is lost when the fragment is recreated and must be set
     * again.
     */
    private DatePickerDialog.OnDateSetListener callBack;

    public void setCallBack(DatePickerDialog.OnDateSetListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before showing. A missing key reads as 0.
        Bundle args = getArguments();
        int year = args.getInt("year");
        int month = args.getInt("month");
        int day = args.getInt("day");

        return new DatePickerDialog(getActivity(), callBack, year, month, day);
    }
}
