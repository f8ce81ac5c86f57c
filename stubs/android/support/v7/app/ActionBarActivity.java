/*
 * Stand-in for appcompat-v7's ActionBarActivity (the library is not served in a registry):
 * a support-v4 FragmentActivity whose support action bar hands on to the framework action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    private ActionBar mActionBar;

    public ActionBar getSupportActionBar() {
        if (mActionBar == null && getActionBar() != null)
            mActionBar = new ActionBar(getActionBar());
        return mActionBar;
    }
}
