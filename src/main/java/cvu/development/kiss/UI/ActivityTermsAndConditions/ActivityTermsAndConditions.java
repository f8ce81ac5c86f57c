/*
 * Shows the terms-and-conditions screen by loading a raw text resource into a TextView, then
 * replaces the action bar with a custom view. The resource name is chosen in onCreate, turned into
 * a resource ID, opened as a stream and converted to text through DataUtils; createTheActionBar
 * runs after setContentView so the activity's views exist when it looks up the title.
 */
package cvu.development.kiss.UI.ActivityTermsAndConditions;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.R;

import java.io.InputStream;

public class ActivityTermsAndConditions extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        TextView text = (TextView)findViewById(R.id.tcText);
        // Each check compares two different string literals, so all three are false and the name
        // stays "sgddtc".
        String termfilename = "sgdd".equals("40pl") ? "fypltc" : "sgddtc";
        termfilename = "sgdd".equals("50pl") ? "fipltc" : termfilename;
        termfilename = "sgdd".equals("60pl") ? "sipltc" : termfilename;
        // getIdentifier returns 0 when no raw resource has this name, and openRawResource then
        // throws Resources.NotFoundException.
        int resID = getResources().getIdentifier(termfilename, "raw", getPackageName());

        InputStream instream = getResources().openRawResource(resID);
        text.setText(DataUtils.getInstance().getRawTextFromStream(instream));

        createTheActionBar();
    }

    public void createTheActionBar()
    {

        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_login_create, null);
        ActionBar actionBar = getSupportActionBar();

        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the home icon and
        // default title are not shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customActionBarView,
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT));

        TextView mCurrentTitle = (TextView)findViewById(R.id.title);
        // INVISIBLE hides the title but keeps its space in the layout, unlike GONE.
        mCurrentTitle.setVisibility(View.INVISIBLE);
    }
}
