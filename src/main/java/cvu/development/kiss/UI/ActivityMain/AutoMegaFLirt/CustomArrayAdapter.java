/*
 * Binds each MegaFlirtObjectModel in a list to a row view that shows its message text and a check
 * image, which is visible only when the item's _IsChecked flag is set. Rows are recycled through a
 * ListHolder stored as the view tag, so the child views are looked up only when a row is first
 * inflated.
 */
package cvu.development.kiss.UI.ActivityMain.AutoMegaFLirt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cvu.development.kiss.DAL.Models.MegaFlirtObjectModel;
import cvu.development.kiss.R;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<MegaFlirtObjectModel>
{
    Context _Context;

    int _LayoutResourceId;
    List<MegaFlirtObjectModel> _Data = null;

    public CustomArrayAdapter(Context context, int layoutResourceId, List<MegaFlirtObjectModel> data) {
        super(context, layoutResourceId, data);
        _LayoutResourceId = layoutResourceId;
        _Context = context;
        _Data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ListHolder holder;

        if(row == null)
        {
            // The context is cast to Activity to reach its inflater, so the adapter must be
            // constructed with an Activity context.
            LayoutInflater inflater = ((Activity)_Context).getLayoutInflater();
            row = inflater.inflate(_LayoutResourceId, parent, false);

            holder = new ListHolder();
            holder.flirtMessage = (TextView)row.findViewById(R.id.text1);
            holder.checkedImageView = (ImageView)row.findViewById(R.id.checkImage);

            row.setTag(holder);
        }
        else
        {
            holder = (ListHolder)row.getTag();
        }

        // Reads from the list passed to the constructor, so changes the owner makes to that list
        // appear after notifyDataSetChanged.
        MegaFlirtObjectModel megaFlirtObjectModel = _Data.get(position);

        holder.checkedImageView.setImageResource(R.drawable.checked);

        if (megaFlirtObjectModel._IsChecked) {
            holder.checkedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.flirtMessage.setBackgroundColor(Color.WHITE);
            holder.checkedImageView.setVisibility(View.INVISIBLE);
        }
        holder.flirtMessage.setText(megaFlirtObjectModel._Mesaj);
        return row;
    }

    /**
     * Caches the two child views of a row so recycled rows skip findViewById.
     */
    static class ListHolder
    {
        TextView flirtMessage;
        ImageView checkedImageView;
    }
}
