/*
 * Binds each RequestsAndMainObjectModel in the supplied list to a row showing its message and a
 * profile image, and reuses recycled rows through a ListHolder stored as the view tag. Rows are
 * inflated from the layout id given to the constructor, using the host activity's inflater. Unread
 * "Standard" or "Wink" items get a highlighted background. The image is loaded from the item's
 * URL, or from a gender-based resource picked by PhotoUtils when that URL is empty, and taps on
 * the message go to the item's own click listener.
 */
package cvu.development.kiss.UI.ActivityMain;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.DAL.Models.RequestsAndMainObjectModel;
import cvu.development.kiss.R;

import java.util.List;

public class ActivityMainAdapter extends ArrayAdapter<RequestsAndMainObjectModel>{

    // resource id of the layout to inflate
    private int _LayoutResourceId;
    private Context _Context;
    // a reference to the activity hosting the list
    private ActivityMain _ActivityMain;
    private PhotoUtils _PhotoUtils;

    // list that contains all the objects that will be displayed in the list
    private List<RequestsAndMainObjectModel> _Data = null;

    public ActivityMainAdapter(Context context, int layoutResourceId, List<RequestsAndMainObjectModel> myData, ActivityMain instance) {
        super(context, layoutResourceId, myData);
        this._LayoutResourceId = layoutResourceId;
        this._Context = context;
        this._Data = myData;
        this._ActivityMain = instance;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListHolder holder = null;
        _PhotoUtils = PhotoUtils.getInstance();

        // A null convertView means no recycled row exists, so one is inflated and its child views
        // are looked up once and cached in a new holder; otherwise the cached holder is reused,
        // which avoids findViewById on every scroll.
        if (row == null) {
            LayoutInflater inflater = _ActivityMain.getLayoutInflater();
            row = inflater.inflate(_LayoutResourceId, parent, false);

            holder = new ListHolder();
            holder.requestMessage = (TextView) row.findViewById(R.id.activitymainTextView);
            holder.profileImage = (ImageView) row.findViewById(R.id.activitymainImageView);
            row.setTag(holder);
        }
        else {
            holder = (ListHolder) row.getTag();
        }

        row.setTag(holder);
        RequestsAndMainObjectModel listItem = _Data.get(position);

        holder.requestMessage.setText(listItem.getMessage());

        // Only unread items (read flag "0") of type "Standard" or "Wink" are highlighted; every
        // other case must reset to transparent because a recycled row may still carry an earlier
        // item's highlight.
        if((listItem.getType().equals("Standard") || listItem.getType().equals("Wink")) && listItem.getRead().equals("0"))
        {
            holder.requestMessage.setBackgroundColor(holder.requestMessage.getResources().getColor(R.color.pale_background));
        }
        else {
            holder.requestMessage.setBackgroundColor(Color.TRANSPARENT);
        }

        // An empty image string means there is no URL, so the drawable is chosen from getPich and
        // getSex instead.
        if(!listItem.getProfileImage().equals(""))
        {
            Picasso.with(_Context)
                    .load(listItem.getProfileImage())
                    .into(holder.profileImage);
        }
        else {
            Picasso.with(_Context)
                    .load(_PhotoUtils.getImageResourceByGender(listItem.getPich(), listItem.getSex()))
                    .into(holder.profileImage);
        }

        // The listener is set on every bind so a recycled row never keeps the previous item's
        // handler.
        holder.requestMessage.setOnClickListener(listItem.getClickListener());

        return row;
    }


    /**
     * Caches a row's two child views so rebinding a recycled row needs no lookups.
     */
    static class ListHolder {
        ImageView profileImage;
        TextView requestMessage;
    }

}
