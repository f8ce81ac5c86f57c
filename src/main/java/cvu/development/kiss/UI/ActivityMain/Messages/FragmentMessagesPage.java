/*
 * Shows one list of messages, inbox or sent, as chosen by the MESSAGE_TYPE argument, taken from
 * the current user's message list held by the application. On each resume the list is rebuilt: it
 * keeps messages that are not "FAV", have status "0" or "1", and match the sent flag ("n" for
 * inbox, "y" for sent). It is then sorted by age, and a one-time "no messages" popup appears when
 * the active tab is empty. A row tap is matched back to a message through a composite tag and
 * opens the detail screen or a premium prompt. A delete tap sends a server request; onSuccess then
 * marks the message deleted locally, using the row position saved at click time. The two tab
 * labels switch pages through the parent FragmentMessages.
 */
package cvu.development.kiss.UI.ActivityMain.Messages;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Integers;
import cvu.development.kiss.DAL.Models.MessageModel;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityMain.FragmentInAppBilling;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Fragment that displays the messages list
 */
public class FragmentMessagesPage extends Fragment implements OnHttpCallEventsListener
{

   private static final String LOG_TAG = "Sugar Daddy Dating"+FragmentMessagesPage.class.getName ();
   /**
    * Bundle key for the clicked row's tag given to the detail screen. The value stored under it is
    * the row's composite tag, built in getView from message id, body, id, create date and subject.
    */
   public static final String MESSAGE_ID = "MessageID";
   private View _RootView;

   private TextView _Inbox;
   private TextView _Sent;

   /**
    * Dialog reused for the "no messages" popup. It is created in onCreateView and dismissed in
    * onPause if it is showing.
    */
   Dialog _AlertDialog;

   private Activity _ParentActivity;

   private ListView _ListView;
   private MessagesAdapter _MessagesAdapter;
   private DataUtils _DataUtils;
   private ModelUtils _ModelUtils;
   private PhotoUtils _PhotoUtils;

   private ArrayList<MessageModel> _MessagesList;
   private UserModel _UserModel;

   /**
    * Index into _MessagesList of the row whose delete request was last sent. onSuccess reads it,
    * so a second delete tap before the response arrives replaces it.
    */
   private int _PositionToDelete;

   //Either "inbox" or "sent" - based on this data all message features will be calculated and presented to user
   private String _MessagesType;


   @Override
   public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      super.onCreateView (inflater, container, savedInstanceState);

      _AlertDialog = new Dialog (getActivity ());
      // Dialog requires window features to be requested before content is set, and
      // showSearchDialog sets the content later.
      _AlertDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);

      _RootView = inflater.inflate (R.layout.fragment_messages_page, container, false);

      _ParentActivity = getActivity ();
      _UserModel = BlowAKissApplication.getInstance ().getCurrentUserModel ();
      // Arguments are always supplied by MessagePagerAdapter.getItem, and the value is "inbox" or
      // "sent".
      _MessagesType = getArguments ().getString (FragmentMessages.MESSAGE_TYPE);

      _DataUtils = DataUtils.getInstance ();
      _PhotoUtils = PhotoUtils.getInstance ();
      _ModelUtils = ModelUtils.getInstance ();

      return _RootView;
   }

   /**
    * We initialize the inbox and sent TextView
    *
    * @param savedInstanceState Bundle
    */
   @Override
   public void onActivityCreated (Bundle savedInstanceState)
   {
      super.onActivityCreated (savedInstanceState);
      _Inbox = (TextView) _RootView.findViewById (R.id.messagesInboxTextView);
      _Sent = (TextView) _RootView.findViewById (R.id.messagesSentTextView);

      _Inbox.setOnClickListener (inboxTabListener);
      _Sent.setOnClickListener (sentTabListener);

      // setButtonsLayout uses _Inbox and _Sent, so it must run after they are looked up.
      setButtonsLayout ();

      _ListView = (ListView) _RootView.findViewById (R.id.messagesList);

      // The adapter is attached before onResume fills _MessagesList, which is why its getCount and
      // getItem treat a null list as empty.
      _MessagesAdapter = new MessagesAdapter ();
      _ListView.setAdapter (_MessagesAdapter);

      BlowAKissApplication._SavedBitmapList.clear ();
   }

   /**
    * Method used to populate the messages list when we go on this page
    */
   @Override
   public void onResume ()
   {
      super.onResume ();
      // _MessagesList must be rebuilt before the log line below, because the log calls toString on
      // it.
      populateMessagesList ();

      Log.i (LOG_TAG, _MessagesType + ": \n" + _MessagesList.toString ());

      if (_MessagesAdapter != null)
      {
         _MessagesAdapter.notifyDataSetChanged ();
      }
   }

   @Override
   public void onPause (){
      super.onPause ();
      // The popup is closed when the page pauses so it does not stay attached to a window that is
      // going away.
      if (_AlertDialog.isShowing ())
      {
         _AlertDialog.dismiss ();
      }
   }

   /**
    * A method that shows the "No messages found" popup, if it hasn't been shown yet
    */
   private void showSearchDialog (){
      // The flag is static on ActivityMain and shared by both pages. Once it is true, neither page
      // shows the popup again.
      if (!ActivityMain._NoMessagesAlertDialogShown)
      {
         // Transparent background and no dimming, so only the popup layout's own content is
         // visible over the list.
         _AlertDialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
         _AlertDialog.getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_DIM_BEHIND);
         _AlertDialog.setContentView (R.layout.no_messages_dialog);
         _AlertDialog.setCancelable (true);

         Button searchButton = (Button) _AlertDialog.findViewById (R.id.NoMessageSearchButton);

         searchButton.setOnClickListener (new View.OnClickListener ()
         {

            @Override
            public void onClick (View v){
               _AlertDialog.dismiss ();
               ActivityMain._NoMessagesAlertDialogShown = true;
               ((ActivityMain) getActivity ()).loadFragment (Integers.FRAGMENT_INDEX_SEARCH, true);
            }
         });

         // The flag is set before showing, so the popup is counted as shown even if the user
         // cancels it without tapping search.
         ActivityMain._NoMessagesAlertDialogShown = true;
         _AlertDialog.show ();
      }
   }

   /**
    * A method that populates the messages list according to which tab we have selected
    */
   private void populateMessagesList (){

      // A new list is built on every call. The adapter reads the field directly, so it picks up
      // the new instance on the next notifyDataSetChanged.
      _MessagesList = new ArrayList<> ();

      for (int i = 0; i < _UserModel.getMessages ().size (); i++)
      {
         // Filter kept in step with computeNumberOfMessages. Example: a message with status "0"
         // and sent "n" lands in inbox; after a delete, onSuccess sets it to "4" and this filter
         // drops it.
         if(!_UserModel.getMessages ().get (i).getType ().equals ("FAV"))
         {
            if (_UserModel.getMessages ().get (i).getStatus ().equals ("0") || _UserModel.getMessages ().get (i).getStatus ().equals ("1"))
            {
               if (_MessagesType.equals ("inbox"))
               {
                  if (_UserModel.getMessages ().get (i).getSent ().equals ("n"))
                  {
                     _MessagesList.add (_UserModel.getMessages ().get (i));
                  }
               }
               else if(_MessagesType.equals ("sent"))
               {
                  if (_UserModel.getMessages ().get (i).getSent ().equals ("y"))
                  {
                     _MessagesList.add (_UserModel.getMessages ().get (i));
                  }
               }
            }
         }
      }

      if (_MessagesList.size () > 0)
      {
         // CustomComparator orders by days since creation, smallest first, so the newest messages
         // appear on top.
         Collections.sort (_MessagesList, new CustomComparator());
      }

      // The popup check uses the activity's active tab, not this page's own type. Counts come from
      // the full user list, so either page can trigger the popup for either tab.
      if (((ActivityMain) getActivity ())._ActiveMessageTab.equals ("inbox"))
      {
         if (computeNumberOfMessages ("inbox") <= 0)
         {
            showSearchDialog ();
         }
      }
      else if(((ActivityMain) getActivity ())._ActiveMessageTab.equals ("sent"))
      {
         if (computeNumberOfMessages ("sent") <= 0)
         {
            showSearchDialog ();
         }
      }
   }

   /**
    * This returns the number of messages to be displayed
    *
    * @param messagesType String
    * @return int
    */
   private int computeNumberOfMessages (String messagesType)
   {
      // Applies the same filter as populateMessagesList but only counts matches. Any messagesType
      // other than "inbox" or "sent" yields 0.
      int count = 0;

      for (int i = 0; i < _UserModel.getMessages ().size (); i++)
      {

         if(!_UserModel.getMessages ().get (i).getType ().equals ("FAV"))
         {
            if (_UserModel.getMessages ().get (i).getStatus ().equals ("0") || _UserModel.getMessages ().get (i).getStatus ().equals ("1"))
            {
               if (messagesType.equals ("inbox"))
               {
                  if (_UserModel.getMessages ().get (i).getSent ().equals ("n"))
                  {
                     count++;
                  }
               }
               else if(messagesType.equals ("sent"))
               {
                  if (_UserModel.getMessages ().get (i).getSent ().equals ("y"))
                  {
                     count++;
                  }
               }
            }
         }

      }

      return count;
   }

   /**
    * Called after the server deleted the message: mark it as deleted locally, then update the list
    */
   @Override
   public void onSuccess (String response){

      // Every user message equal to the deleted row is updated. Status "0" becomes "4" and "1"
      // becomes "5"; both fall outside the list filter, so the message stays hidden after later
      // rebuilds.
      for (MessageModel currentMessageModel : _UserModel.getMessages ())
      {
         if (currentMessageModel.equals (_MessagesList.get (_PositionToDelete)))
         {
            if (currentMessageModel.getStatus ().equals ("0"))
            {
               currentMessageModel.setStatus ("4");
            }
            else if(currentMessageModel.getStatus ().equals ("1"))
            {
               currentMessageModel.setStatus ("5");
            }
         }
      }
      // The row is removed only after the loop, because the loop compares against it.
      _MessagesList.remove (_PositionToDelete);

      // Once the last row is deleted, the popup is offered, unless it has already been shown.
      if (_MessagesList.size () <= 0 && !ActivityMain._NoMessagesAlertDialogShown)
      {
         showSearchDialog ();
      }

      _MessagesAdapter.notifyDataSetChanged ();
   }

   /**
    * Every response failure from this fragment's requests lands here. The lists and statuses are
    * left unchanged; only an error dialog is shown.
    */
   @Override
   public void onError (String error){
      //Delete on error
      CustomWhiteDialog errorDialog = new CustomWhiteDialog (_ParentActivity, error, getResources ().getString (R.string.error));

      errorDialog.setDismissButton ();
      errorDialog.show ();

      Log.e (LOG_TAG, "Delete message error: " + error);
   }

   /**
	 * Δημιουργεί bundle για τον MessageDetail Fragment και τον εκκινεί
	 * @param v View :τι έχει γίνει click
	 */
   private void goToMessageDetail (View v){
      // The bundle is not set as fragment arguments. It is handed over through
      // ActivityMain._MessageDetailBundle before loadFragment opens the detail screen.
      Bundle bundle = new Bundle ();
      bundle.putString (FragmentMessages.MESSAGE_TYPE, _MessagesType);
      bundle.putString (MESSAGE_ID, v.getTag ().toString ());
      ((ActivityMain) getActivity ())._MessageDetailBundle = bundle;

      ((ActivityMain) _ParentActivity).setActiveMessageTab (_MessagesType);

      ((ActivityMain) getActivity ()).loadFragment (Integers.FRAGMENT_INDEX_MESSAGES_DETAIL, true);
   }

   View.OnClickListener deleteMessageListener = new View.OnClickListener ()
   {
      @Override
      public void onClick (View v){
         //Get the position
         int position = (int) v.getTag ();

         if (_MessagesList.get (position) != null)
         {
            HashMap<String, String> httpCallParameterHashMap = new HashMap<String, String> ();
            httpCallParameterHashMap.put ("id", _UserModel.getProfile ().getId ());
            // Request parameters: the user's id, that id encoded by DataUtils.encodeId, and the
            // message id of the tapped row.
            httpCallParameterHashMap.put ("idenc", _DataUtils.encodeId (_UserModel.getProfile ().getId ()));
            httpCallParameterHashMap.put ("messageid", _MessagesList.get (position).getMessageId ());

            String recsent;
            // recsent is "s" for messages we sent and "r" otherwise. readstatus is "1" only when
            // getRead is exactly "1"; any other value is sent as "0".
            if (_MessagesList.get (position).getSent ().equals ("y"))
            {
               recsent = "s";
            }
            else
            {
               recsent = "r";
            }

            String readstatus;
            if (_MessagesList.get (position).getRead ().equals ("1"))
            {
               readstatus = "1";
            }
            else
            {
               readstatus = "0";
            }

            httpCallParameterHashMap.put ("recsent", recsent);
            httpCallParameterHashMap.put ("readstatus", readstatus);

            //Delete message everywhere
            serverCall ("deletemessagesinglem", httpCallParameterHashMap, getString (R.string.deleting));

            //Store the position to be used for updating the array in onSuccess
            _PositionToDelete = position;
         }
      }
   };

   View.OnClickListener viewMessageListener = new View.OnClickListener ()
   {
      @Override
      public void onClick (View v){
         // The tag rebuilt here must be concatenated in the same order as in getView. The first
         // message producing the same string is used, and the loop breaks after it.
         for (MessageModel currentMessage : _UserModel.getMessages ())
         {
            String entryTag = currentMessage.getMessageId () +
                    currentMessage.getBody () +
                    currentMessage.getId () +
                    currentMessage.getCreateDate () +
                    currentMessage.getSubject ();

            if (entryTag.equals (v.getTag ().toString ()))
            {
               // Decision order: messages we sent open directly, then "Premium" type messages
               // open. Otherwise a premium account opens anything not of type "block"; blocked
               // ones do nothing. Non-premium users get the subscribe dialog.
               if (currentMessage.getSent ().equals ("y"))
               {
                  //If message is sent by us, then we allow viewing it.
                  goToMessageDetail (v);
               }
               else if(currentMessage.getType ().equals ("Premium"))
               {
                  //Premium messages can always be viewed
                  goToMessageDetail (v);
               }
               else
               {
                  //Premium users may view any message that isn't blocked, others get a subscribe popup
                  if (ActivityMain._HasPremiumAccount)
                  {
                     boolean isABlockedPopup = false;
                     if (currentMessage.getType ().equals ("block"))
                     {
                        isABlockedPopup = true;
                     }
                     if (!isABlockedPopup)
                     {
                        goToMessageDetail (v);
                     }
                  }
                  else
                  {
                     final CustomWhiteDialog subscribeDialog = new CustomWhiteDialog (getActivity (), getString (R.string.must_be_premium_user));

                     subscribeDialog.setSecondButton (getString (R.string.buy_membership), new View.OnClickListener ()
                     {
                        @Override
                        public void onClick (View v){
                           // The billing screen replaces the R.id.container content directly with
                           // a fragment transaction, rather than going through loadFragment.
                           Fragment fragment = new FragmentInAppBilling ();
                           FragmentManager fragmentManager = getActivity ().getSupportFragmentManager ();
                           FragmentTransaction transaction = fragmentManager.beginTransaction ();
                           transaction.replace (R.id.container, fragment, null);
                           transaction.commit ();

                           subscribeDialog.dismiss ();
                        }
                     });

                     subscribeDialog.setFirstButton (getString (R.string.cancel), new View.OnClickListener ()
                     {
                        @Override
                        public void onClick (View v){
                           subscribeDialog.dismiss ();
                        }
                     });

                     subscribeDialog.show ();
                  }
               }


               break;
            }
         }
      }
   };

   private void serverCall (String requestType, HashMap<String, String> httpCallParametersHashMap, String dialogText)
   {
      // A new HttpClass is created per request, and dialogText is passed along with the request.
      // Since this fragment is the listener, every response is handled by onSuccess/onError as a
      // delete result.
      HttpClass httpRequest = new HttpClass (_ParentActivity);

      httpRequest.setOnHttpCallEventsListener (this);
      httpRequest.sendRequest (requestType, httpCallParametersHashMap, dialogText);
   }


   View.OnClickListener inboxTabListener = new View.OnClickListener ()
   {
      @Override
      public void onClick (View v)
      {
         // Only tapping the other page's label needs to move the pager. Tapping this page's own
         // label just records the active tab and may show the popup.
         if (_MessagesType.equals ("sent"))
         {
            //Set the page to inbox in the FragmentMessages - don't smooth-scroll
            FragmentMessages fragmentParent = (FragmentMessages) getParentFragment ();
            fragmentParent.setCurrentItem (0, false);
         }

         ((ActivityMain) getActivity ())._ActiveMessageTab = "inbox";

         if (computeNumberOfMessages ("inbox") <= 0)
         {
            showSearchDialog ();
         }
      }
   };

   View.OnClickListener sentTabListener = new View.OnClickListener ()
   {
      @Override
      public void onClick (View v)
      {

         if (_MessagesType.equals ("inbox"))
         {
            //Set the page to sent in the fragmentMessages - don't smooth-scroll
            FragmentMessages fragmentParent = (FragmentMessages) getParentFragment ();
            fragmentParent.setCurrentItem (1, false);
         }

         ((ActivityMain) getActivity ())._ActiveMessageTab = "sent";

         if (computeNumberOfMessages ("sent") <= 0)
         {
            showSearchDialog ();
         }
      }
   };

   public void setButtonsLayout (){

      // The active tab gets white text on a red background, and the other gets text_color on a
      // white background. API 16 and above use setBackground; older versions use
      // setBackgroundDrawable.
      if (_MessagesType.equals ("inbox"))
      {
         //Change text color and bg on left TextView
         _Inbox.setTextColor (getResources ().getColor (R.color.white));

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
         {
            _Inbox.setBackground (getResources ().getDrawable (R.drawable.red_border_red_bg_left_rounded_corners));
         }
         else
         {
            _Inbox.setBackgroundDrawable (getResources ().getDrawable (R.drawable.red_border_red_bg_left_rounded_corners));
         }

         //Change text color and bg on right TextView
         _Sent.setTextColor (getResources ().getColor (R.color.text_color));

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
         {
            _Sent.setBackground (getResources ().getDrawable (R.drawable.red_border_white_bg_right_rounded_corners));
         }
         else
         {
            _Sent.setBackgroundDrawable (getResources ().getDrawable (R.drawable.red_border_white_bg_right_rounded_corners));
         }
      }
      else
      {
         //Change text color and bg on left TextView
         _Inbox.setTextColor (getResources ().getColor (R.color.text_color));

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
         {
            _Inbox.setBackground (getResources ().getDrawable (R.drawable.red_border_white_bg_left_rounded_corners));
         }
         else
         {
            _Inbox.setBackgroundDrawable (getResources ().getDrawable (R.drawable.red_border_white_bg_left_rounded_corners));
         }

         //Change text color and bg on right TextView
         _Sent.setTextColor (getResources ().getColor (R.color.white));

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
         {
            _Sent.setBackground (getResources ().getDrawable (R.drawable.red_border_red_bg_right_rounded_corners));
         }
         else
         {
            _Sent.setBackgroundDrawable (getResources ().getDrawable (R.drawable.red_border_red_bg_right_rounded_corners));
         }
      }
   }

   class MessagesAdapter extends BaseAdapter
   {

      /**
       * _MessagesList is null until the first onResume, and the adapter may be queried before
       * that.
       */
      @Override
      public int getCount (){
         //Return number of items
         return _MessagesList == null ? 0 : _MessagesList.size ();
      }

      @Override
      public Object getItem (int position){
         //Return item at position
         return _MessagesList == null ? null : _MessagesList.get (position);
      }

      @Override
      public long getItemId (int position){
         //Return item ID
         return position;
      }

      @Override
      public View getView (int position, View convertView, ViewGroup parent){
         ViewHolder holder;

         // View holder pattern: click listeners are attached once when a row is inflated. Tags are
         // refreshed on every bind because recycled rows show different positions.
         if (convertView == null)
         {
            //Fill holder
            holder = new ViewHolder ();

            //Inflate new view from custom layout
            convertView = View.inflate (_ParentActivity, R.layout.list_messages, null);

            holder.messageImage = (ImageView) convertView.findViewById (R.id.messageUserImageView);
            holder.messageText = (TextView) convertView.findViewById (R.id.messageTextView);
            holder.messageDeleteText = (TextView) convertView.findViewById (R.id.messageDeleteTextView);

            holder.messagesListContainer = (LinearLayout) convertView.findViewById (R.id.messagesListContainer);

            holder.messageText.setOnClickListener (viewMessageListener);
            holder.messageDeleteText.setOnClickListener (deleteMessageListener);

            //Set holder as view tag
            convertView.setTag (holder);
         }
         else
         {
            holder = (ViewHolder) convertView.getTag ();
         }

         //The delete listener reads the list position from this tag
         holder.messageDeleteText.setTag (position);

         int bgResource;

         MessageModel message = _MessagesList.get (position);

         // Only unread received messages are highlighted. Sent messages always use the normal
         // background.
         if (message.getRead ().equals ("0") &&  message.getSent ().equals ("n"))
         {
            //message hasn't been read - display highlighted background
            bgResource = R.drawable.pale_background;
         }
         else
         {
            //We have read the message - display messages normally
            bgResource = R.drawable.bg_key;
         }

         String subject = "";
         String createDate = "";

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
         {
            holder.messagesListContainer.setBackground (getResources ().getDrawable (bgResource));
         }
         else
         {
            //noinspection deprecation
            holder.messagesListContainer.setBackgroundDrawable (getResources ().getDrawable (bgResource));
         }

         String nickname = message.getNickname ();

         // A null subject shows as an empty string in the row text.
         if (message.getSubject ()!= null)
         {
            subject = message.getSubject ();
         }

         createDate = DataUtils.turnDateIntoNumber (message.getCreateDate ());

         String finalString = nickname + " - " + subject + "\n" + createDate;

         holder.messageText.setText (finalString);
         // The message-id tag is immediately replaced by the composite tag, which is the value
         // viewMessageListener and goToMessageDetail read.
         holder.messageText.setTag (message.getMessageId ());
         holder.messageText.setTag (message.getMessageId ()
                 + message.getBody ()
                 + message.getId ()
                 + message.getCreateDate ()
                 + message.getSubject ());


         // getPic must be a numeric string; anything else throws NumberFormatException.
         int picNo = Integer.parseInt (message.getPic ());

         String messageImageUrl;

         // Image choice: pic above 0 loads the member image URL with the fourth flag false.
         // Otherwise, if private photo access to this id is approved and pich is non-zero, the URL
         // is built with that flag true. All other cases load a gender placeholder. Picasso's
         // memory cache is skipped, so every bind loads the image again.
         if (picNo > 0)
         {

            messageImageUrl = _DataUtils.composeMemberImageURLWithTime (
                    message.getId (), 1, false, false, BlowAKissApplication._PublicTime);

            Picasso.with (getActivity ()).load (messageImageUrl).skipMemoryCache ().into (holder.messageImage);
         }
         else
         {
            if(ModelUtils.getInstance ().isPrivatePhotosRequestApproved (message.getId ()))
            {
               if (Integer.parseInt (message.getPich ()) != 0)
               {
                  messageImageUrl = _DataUtils.composeMemberImageURLWithTime (
                          message.getId (), 1, false, true, BlowAKissApplication._PublicTime);
                  Picasso.with (getActivity ()).load (messageImageUrl).skipMemoryCache ().into (holder.messageImage);
               }
               else
               {
                  Picasso.with (getActivity ()).load (PhotoUtils.getInstance ().getImageResourceByGender (message.getPich (), message.getGender ())).into (holder.messageImage);
               }
            }
            else
            {
               Picasso.with (getActivity ()).load (PhotoUtils.getInstance ().getImageResourceByGender (message.getPich (), message.getGender ())).into (holder.messageImage);
            }
         }

         //Return the view
         return convertView;
      }


   }

   public class CustomComparator implements Comparator<MessageModel>
   {
      @Override
      public int compare (MessageModel o1, MessageModel o2)
      {
         // Compares absolute day counts. Example: 2 days versus 10 days gives -8, so the 2-day-old
         // message sorts first.
         return Math.abs (DataUtils.getNumberOfDaysSinceDate (o1.getCreateDate ())) - Math.abs (DataUtils.getNumberOfDaysSinceDate (o2.getCreateDate ()));
      }
   }

   /**
    * Caches a row's child views so recycled rows skip findViewById.
    */
   static class ViewHolder
   {

      ImageView messageImage;
      TextView messageText;
      TextView messageDeleteText;

      //Background needs to be set differently, based on read state
      LinearLayout messagesListContainer;
   }
}
