/*
 * Binds each request item to a list row that shows its message, a profile image and accept and
 * reject buttons. A ListHolder is stored as the tag of the row and of both buttons, and it carries
 * the row's current position and request type. That lets the two shared click listeners pass the
 * type and position on to the FragmentRequests instance. Images load through Picasso into a Target
 * that writes into the holder's ImageView. If there is no image URL, or the load fails, a
 * gender-based resource chosen from pich and sex is loaded instead.
 */
package cvu.development.kiss.UI.ActivityMain.Requests;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.RequestsAndMainObjectModel;
import cvu.development.kiss.R;

import java.util.List;

/**
 * ArrayAdapter keeps a reference to the list given to super, which is the same list stored in
 * _Data. Rows the fragment removes from that list therefore disappear here after
 * notifyDataSetChanged.
 */
public class CustomArrayAdapterForRequests extends ArrayAdapter<RequestsAndMainObjectModel> {

    // Fields //
    private Target _PicassoTarget;
    /**
     * Must be an Activity, because getView casts it to one to get a LayoutInflater.
     */
    Context _Context;
    int _LayoutResourceId;
    List<RequestsAndMainObjectModel> _Data = null;
    PhotoUtils photoUtils;
    FragmentRequests _FragmentRequests;

    // Object constructor //
    public CustomArrayAdapterForRequests(Context context, int layoutResourceId,
                                         List<RequestsAndMainObjectModel> data, FragmentRequests instance) {
        super(context, layoutResourceId, data);
        this._LayoutResourceId = layoutResourceId;
        this._Context = context;
        this._Data = data;
        this._FragmentRequests = instance;
    }

    /// Override method that sets custom items ///
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListHolder holder = null;

            photoUtils = PhotoUtils.getInstance();

        // Only a fresh row is inflated and given a new holder. A recycled row reuses the holder
        // already stored in its tag.
        if(row == null)
        {
            // Get the activity related to the current view //
            LayoutInflater inflater = ((Activity)_Context).getLayoutInflater();
            row = inflater.inflate(_LayoutResourceId, parent, false);
            holder = new ListHolder();
            holder.requestMessage = (TextView)row.findViewById(R.id.requestTextView);
            holder.profileImage = (ImageView)row.findViewById(R.id.requestImageView);
            holder.acceptRequest = (Button)row.findViewById(R.id.requestAcceptButton);
            holder.rejectRequest = (Button)row.findViewById(R.id.requestRejectButton);
            row.setTag(holder);
            // Both buttons share the row's holder object. Later changes to holder.position and
            // holder.type reach the click listeners without tagging the buttons again.
            holder.acceptRequest.setTag(holder);
            holder.rejectRequest.setTag(holder);
        }
        else
        {
            holder = (ListHolder)row.getTag();
        }

        // Recycled rows must point at the position they now show //
        holder.position = position;

        row.setTag(holder);

        // The position indexes _Data directly; this works because the adapter's count comes from
        // the same list.
        final RequestsAndMainObjectModel requestsAndMainObjectModel = _Data.get(position);


        holder.requestMessage.setText(requestsAndMainObjectModel.message);

        // A final copy is needed so the anonymous Target can use this row's holder.
        final ListHolder targetHolder = holder;

        _PicassoTarget = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The bitmap goes into the ImageView of the holder that was bound when this Target
                // was created.
                targetHolder.profileImage.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

                // On failure the gender-based fallback is loaded straight into the ImageView
                // rather than through a Target.
                Picasso.with(BlowAKissApplication.getInstance())
                        .load(PhotoUtils.getInstance().getImageResourceByGender(requestsAndMainObjectModel.getPich(),requestsAndMainObjectModel.getSex()))
                        .into(targetHolder.profileImage);
            }
        };

        // Picasso holds targets weakly: the row keeps its own, and a recycled row stops the load it started for another request //
        Picasso.with(_Context).cancelRequest(holder.target);
        holder.target = _PicassoTarget;

        // The fragment leaves the URL as "" when neither of its image cases applies, so an empty
        // string selects the fallback resource.
        if(requestsAndMainObjectModel.getProfileImage().equals(""))
        {
            Picasso.with(BlowAKissApplication.getInstance())
                    .load(PhotoUtils.getInstance().getImageResourceByGender(requestsAndMainObjectModel.getPich(),requestsAndMainObjectModel.getSex()))
                    .into(_PicassoTarget);
        }
        else
        {
            // The memory cache is skipped, so an earlier in-memory copy for the same URL is not
            // reused.
            Picasso.with(_Context)
                    .load(requestsAndMainObjectModel.profileImage)
                    .skipMemoryCache()
                    .into(_PicassoTarget);
        }

        holder.type = requestsAndMainObjectModel.type;
        // Every row shares the same two listener instances. They identify the row only through the
        // holder tag on the clicked button.
        holder.acceptRequest.setOnClickListener(acceptButtonOnClickListener);
        holder.rejectRequest.setOnClickListener(rejectRequestButtonOnCLickListener);

        return row;
    }


    // Custom Listeners //
    View.OnClickListener acceptButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The holder holds the position of the latest bind, which is an index into the
            // fragment's _ListArray.
            ListHolder holder = (ListHolder)v.getTag();
            int position = holder.position;
            String type = holder.type;
            _FragmentRequests.acceptRequestButtonClick(type,position);
        }
    };
    // Custom Listeners //
    View.OnClickListener rejectRequestButtonOnCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ListHolder holder = (ListHolder)v.getTag();
            int position = holder.position;
            String type = holder.type;
            _FragmentRequests.rejectRequestClick(type, position);
        }
    };

    /**
     * Per-row cache of child views, plus the data the button listeners and the Picasso cancel step
     * need.
     */
    static class ListHolder
    {
        TextView requestMessage;
        ImageView profileImage;
        Button acceptRequest;
        Button rejectRequest;
        String type;
        int position;
        /**
         * Keeps a strong reference to the row's current Target, so the next bind can cancel it.
         */
        Target target;
    }
}
