/*
 * Offers view helpers through a lazily created shared instance: one makes a view lose focus, the
 * other hides the soft keyboard for an activity's focused view.
 */
package cvu.development.kiss.UI.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    static ViewUtils _Instance;

    public static ViewUtils getInstance()
    {
        if(_Instance == null)
        {
            _Instance = new ViewUtils();
        }

        return _Instance;
    }

    public void removeFocus(View view) {
        view.clearFocus();
        // Turning focusability off and back on drops the focus while leaving the view able to take
        // focus again later.
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
    }

    public void closeVirtualKeyboardInActivity(Activity activity)
    {
        InputMethodManager inputManager =
                (InputMethodManager) activity.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (focusedView != null) {

            // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
