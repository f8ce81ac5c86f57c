/*
 * Shows one message from the current user's stored message list, marks it read and lets the user
 * open the other member's profile or send a reply. onActivityCreated finds the message named by
 * the "MessageID" and "MessageType" arguments, builds the HTTP listeners, fires a read request if
 * needed and fills the views. The profile image and the send button each start their own server
 * request, and the reply listeners drop responses once the fragment is detached. A successful
 * reply is also appended to the user's local message list by addMessageToModel, and the screen is
 * closed with a back press.
 */
package cvu.development.kiss.UI.ActivityMain.Messages;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.BLL.Utils.XMLParser;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Integers;
import cvu.development.kiss.DAL.Models.MessageModel;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityMain.Search.FragmentSearchPage;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class FragmentMessageDetail extends Fragment
{
    private static final String LOG_TAG = "BlowAKiss" + FragmentMessageDetail.class.getName();
    private View _RootView;
    private EditText _ReplyText;
    private TextView _SendButton;
    private TextView _ClearButton;

    private String _MessagesType;

    private boolean _SetRead = false;

    private UserModel _UserModel;

    /**
     * Message being shown; it is chosen in onActivityCreated and read by the profile, send and
     * HTTP listeners, so it must be set before any of them runs.
     */
    private MessageModel _CurrentMessage;

    private Activity _ParentActivity;

    private OnHttpCallEventsListener _ReplyOnHttpCallListener;
    private OnHttpCallEventsListener _ReadOnHttpCallListener;
    private OnHttpCallEventsListener _MessageUserProfileOnHttpCallListener;

    /**
     * Built in setupProfileImageOnClickListener, which also creates the HTTP listener this click
     * handler passes to its request.
     */
    private View.OnClickListener _ProfileImageOnClickListener;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Taken from the application's stored main activity rather than getActivity(), and cast to
        // ActivityMain below, so that stored activity must be an ActivityMain.
        _ParentActivity = BlowAKissApplication.getInstance().getMainActivity();

        ( (ActivityMain) _ParentActivity ).setCurrentFragmentIndex( Integers.FRAGMENT_INDEX_MESSAGES_DETAIL );

        _RootView = inflater.inflate( R.layout.fragment_message_detail, container, false );

        return _RootView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        /** getting current user data **/
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();

        // The arguments must carry both "MessageType" and "MessageID"; both are read below.
        Bundle passedBundle = getArguments();

        String sent;
        // Only the type "sent" maps to the flag "y"; every other type maps to "n".
        if (passedBundle.getString( "MessageType" ).equals( "sent" ))
        {
            //Set the flag "Sent" to "y".
            sent = "y";
        }
        else
        {
            //Otherwise it is not sent and the flag will be "n".
            sent = "n";
        }

        /** going through the array list and comparing to the MessageID that was
         passed. **/
        for (MessageModel mess : _UserModel.getMessages())
        {
            // A message is identified by the concatenation of messageId, body, id, createDate and
            // subject, and it must also have the matching sent flag. If several match, the last
            // one in the list wins. The arguments are expected to name a message in the list,
            // since later steps dereference _CurrentMessage directly.
            if (( mess.getMessageId() + mess.getBody() + mess.getId() + mess.getCreateDate() + mess.getSubject() ).equals( passedBundle.getString( "MessageID" ) ) && mess.getSent().equals( sent ))
            {
                _CurrentMessage = mess;
            }
        }

        _MessagesType = passedBundle.getString( "MessageType" );

        // The listeners must exist before the read request below, which passes
        // _ReadOnHttpCallListener.
        setupOnHttpListeners();
        /** marking the message as read on the server **/
        if (!_CurrentMessage.getRead().equals( "1" ))
        {
            // The local model is marked read before the server answers, so a failed request is
            // only logged and the message stays read locally.
            _CurrentMessage.setRead( "1" );

            HashMap<String, String> httpCallParameterHashMap = new HashMap<>();
            httpCallParameterHashMap.put( "id", _UserModel.getProfile().getId() );
            httpCallParameterHashMap.put( "idenc", DataUtils.getInstance().encodeId( _UserModel.getProfile().getId() ) );
            httpCallParameterHashMap.put( "fromid", _CurrentMessage.getId() );
            httpCallParameterHashMap.put( "subject", _CurrentMessage.getSubject() );
            // The stored date is dd/MM/yyyy and the server is sent yyyy/MM/dd, so "07/03/yyyy"
            // becomes "yyyy/03/07".
            httpCallParameterHashMap.put( "createdate", DataUtils.changeDateFormat( _CurrentMessage.getCreateDate(), "dd/MM/yyyy", "yyyy/MM/dd" ) );

            //Create the HttpClass request.
            HttpClass httpRequest = new HttpClass( _ParentActivity );

            httpRequest.setOnHttpCallEventsListener( _ReadOnHttpCallListener );
            // The reply goes to _ReadOnHttpCallListener, which only logs the outcome.
            httpRequest.sendRequest( "readmessagem", httpCallParameterHashMap, false );
        }

        /** restoring action bar **/

        ( (ActivityMain) getActivity() ).restoreActionBar();

        /** retrieving UI Elements and setting the data. **/
        TextView subject = (TextView) _RootView.findViewById( R.id.messageSubjectTextView );
        TextView messageText = (TextView) _RootView.findViewById( R.id.messageTextView );
        ImageView profilePic = (ImageView) _RootView.findViewById( R.id.messageUserImageView );

        // A public photo count above zero loads the member's public image. Otherwise the private
        // image (last flag true) is loaded only if this user's private-photo request is approved
        // and the private count is above zero. Failing both, a gender-based placeholder resource
        // is shown. pic and pich must be integer strings, or parseInt throws.
        if (Integer.parseInt(_CurrentMessage.getPic()) > 0)
        {
            String galleryPath = DataUtils.getInstance().composeMemberImageURL( _CurrentMessage.getId(), 1, false, false );
            Picasso.with( getActivity() ).load( galleryPath ).into( profilePic );
        }
        else if ( ModelUtils.getInstance().isPrivatePhotosRequestApproved( _CurrentMessage.getId() ) && Integer.parseInt(_CurrentMessage.getPich()) > 0)
        {
            String galleryPath = DataUtils.getInstance().composeMemberImageURL( _CurrentMessage.getId(), 1, false, true );
            Picasso.with( getActivity() ).load( galleryPath ).into( profilePic );
        }
        else
        {
            profilePic.setImageResource( PhotoUtils.getInstance().getImageResourceByGender(_CurrentMessage.getPich(), _CurrentMessage.getGender() ) );
        }

        setupProfileImageOnClickListener();
        profilePic.setOnClickListener( _ProfileImageOnClickListener );

        // The header is "nickname - subject", followed on a new line by the create date as
        // converted by DataUtils.turnDateIntoNumber.
        subject.setText( _CurrentMessage.getNickname() + " - " + _CurrentMessage.getSubject() + "\n" + DataUtils.turnDateIntoNumber( _CurrentMessage.getCreateDate() ) );
        messageText.setText( _CurrentMessage.getBody() );

        /** sets up reply elements
        and it's on click listener **/
        _ReplyText = (EditText) _RootView.findViewById( R.id.messageReplyText );
        _SendButton = (Button) _RootView.findViewById( R.id.messageSend );
        _ClearButton = (Button) _RootView.findViewById( R.id.messageClear );

        _SendButton.setOnClickListener( sendMessageListener );
        _ClearButton.setOnClickListener( clearMessageListener );

        // Sent messages get no reply area; the whole layout is hidden, so its buttons can't be
        // reached.
        if (_MessagesType.equals( "sent" ))
        {
            //Hide the view.
            LinearLayout replyLayout = (LinearLayout) _RootView.findViewById( R.id.messageReplyLayout );
            replyLayout.setVisibility( View.GONE );
        }

    }


    public void setupProfileImageOnClickListener()
    {
        _MessageUserProfileOnHttpCallListener = new OnHttpCallEventsListener()
        {
            @Override
            public void onSuccess( String result )
            {
                //a reply for a fragment that is no longer shown is dropped
                if ( !isAdded() )
                    return;

                XMLParser xmlParser = new XMLParser();
                ArrayList<HashMap<String, String>> XMLData;

                /** Building profile from server response **/
                XMLData = xmlParser.parseMultipleResultsXML( result, "member" );

                // An empty member list is reported to the user in the same dialog as a failed
                // call.
                if ( XMLData.size() != 0 )
                {
                    UserModel user = new UserModel(XMLData.get(0));

                    // Builds a profile page for the first "member" element. It replaces whatever
                    // is in R.id.container and is pushed on the back stack as "User Profile", so
                    // Back returns to this message.
                    Fragment userDetailFragment = FragmentSearchPage.create( 1, user, "Message Detail");

                    // we get the fragment manager
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    // we start a transaction with the fragment manager
                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    //check if the fragment is already added
                    if (userDetailFragment.isAdded())
                    {
                        //Remove it.
                        transaction.remove(userDetailFragment);
                    }

                    // we replace the fragment
                    transaction.replace(R.id.container, userDetailFragment);

                    //Add the fragment to the back stack
                    transaction.addToBackStack("User Profile");

                    //commit the changes we made
                    transaction.commit();

                    ((ActivityMain) getActivity())._CurrentFragmentIndex = Integers.FRAGMENT_INDEX_MESSAGE_DETAIL_PROFILE;
                    ( (ActivityMain) getActivity() ).restoreActionBar();
                }
                else
                {
                    Log.e( LOG_TAG, "There was an error while trying to retrieve user profile" );
                    sendMessageResponse( "", getString( R.string.error_while_retrieving_profile ) );
                }
            }

            @Override
            public void onError( String error )
            {
                // Same guard as in onSuccess: getString needs the fragment to be attached.
                if ( !isAdded() )
                    return;

                Log.e( LOG_TAG, "There was an error while trying to retrieve user profile: " + error );
                sendMessageResponse( "", getString( R.string.error_while_retrieving_profile ) );
            }
        };

        _ProfileImageOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Our own id and encoded id identify the caller; toid is the other member of the
                // message, whose profile is requested with "getmemberm".
                HashMap<String, String> httpCallParameterHashMap = new HashMap<>();
                httpCallParameterHashMap.put( "id", _UserModel.getProfile().getId() );
                httpCallParameterHashMap.put( "idenc", DataUtils.getInstance().encodeId( _UserModel.getProfile().getId() ) );
                httpCallParameterHashMap.put( "toid", _CurrentMessage.getId() );

                HttpClass httpRequest = new HttpClass( _ParentActivity );
                httpRequest.setOnHttpCallEventsListener( _MessageUserProfileOnHttpCallListener );
                httpRequest.sendRequest( "getmemberm", httpCallParameterHashMap );
            }
        };
    }


    View.OnClickListener clearMessageListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            _ReplyText.setText( "" );
        }
    };

    View.OnClickListener sendMessageListener = new View.OnClickListener()
    {

        @Override
        public void onClick( View v )
        {
            String messageText = _ReplyText.getText().toString();
            final String messageSubject;
            String membershipType;

            // An empty reply is refused with a dialog and no request is sent.
            if (messageText.length() > 0)
            {
                /** asighning subject **/
                if (_CurrentMessage.getSubject().contains( getString( R.string.re ) ))
                {
                    // The localised reply prefix is added only once; a subject that already
                    // contains it anywhere is kept as is.
                    messageSubject = _CurrentMessage.getSubject();
                }
                else
                {
                    messageSubject = getString( R.string.re ) + " " + _CurrentMessage.getSubject();
                }

                /** shortening subjects longer than 30 chars **/
                String sub = messageSubject;

                // Subjects over 30 characters are cut to their first 25 plus "...", so 28 in all;
                // a 40-character subject is sent as 28 characters.
                if (sub.length() > 30)
                {
                    sub = sub.substring( 0, 25 ) + "...";
                }

                // The membership label sent with the message comes from the activity's static
                // premium flag.
                if (ActivityMain._HasPremiumAccount == true)
                {
                    membershipType = getString( R.string.premium_membership );
                }
                else
                {
                    membershipType = getString( R.string.standard_membership );
                }

                HashMap<String, String> httpCallParameterHashMap = new HashMap<>();
                httpCallParameterHashMap.put( "fromid", _UserModel.getProfile().getId() );
                httpCallParameterHashMap.put( "fromidenc", DataUtils.getInstance().encodeId( _UserModel.getProfile().getId() ) );
                httpCallParameterHashMap.put( "fromname", _UserModel.getProfile().getNickname() );
                httpCallParameterHashMap.put( "fromsex", _UserModel.getProfile().getSex() );
                httpCallParameterHashMap.put( "frompic", _UserModel.getProfile().getPic() );
                httpCallParameterHashMap.put( "frompich", _UserModel.getProfile().getPich() );
                httpCallParameterHashMap.put( "fromcountry", _UserModel.getProfile().getCountry() );

                httpCallParameterHashMap.put( "toid", _CurrentMessage.getId() );
                httpCallParameterHashMap.put( "toname", _CurrentMessage.getNickname() );
                httpCallParameterHashMap.put( "tosex", _CurrentMessage.getGender() );
                httpCallParameterHashMap.put( "topic", _CurrentMessage.getPic() );
                httpCallParameterHashMap.put( "topich", _CurrentMessage.getPich() );
                httpCallParameterHashMap.put( "tobrand", _UserModel.getProfile().getBrand() );

                httpCallParameterHashMap.put( "body", messageText );
                httpCallParameterHashMap.put( "subject", sub );
                httpCallParameterHashMap.put( "type", membershipType );
                httpCallParameterHashMap.put( "android", "y" );

                //Create the HttpClass request.
                HttpClass httpRequest = new HttpClass( _ParentActivity );

                httpRequest.setOnHttpCallEventsListener( _ReplyOnHttpCallListener );
                httpRequest.sendRequest( "sendmessagem", httpCallParameterHashMap, getString( R.string.new_message ) );

            }
            else
            {
                dismissDialog( "", getString( R.string.error_empty_message ) );
            }
        }
    };


    /**
     * Shows dialogContent in a white dialog with a dismiss button, and does nothing if there is no
     * parent activity. Callers in this file pass an empty title, so the title branch does not run
     * for them.
     */
    void sendMessageResponse( String title, String dialogContent )
    {
        if ( _ParentActivity != null )
        {
            CustomWhiteDialog responseDialog = new CustomWhiteDialog( _ParentActivity, dialogContent );

            if ( title != null && !title.equals("") )
            {
                responseDialog.setDialogTitle( dialogContent );
                responseDialog.setDialogText( title );
            }
            responseDialog.setDismissButton();
            responseDialog.show();
        }
    }


    private void setupOnHttpListeners()
    {
        _ReplyOnHttpCallListener = new OnHttpCallEventsListener()
        {
            @Override
            public void onSuccess(String result)
            {
                //a reply for a fragment that is no longer shown is dropped
                if (!isAdded())
                    return;

                String dialogTitle = getString(R.string.success_exclamation);
                String dialogText = getString(R.string.send_message_success);

                // Takes messageid from the first "response" element and records the reply locally.
                // This must run before anything clears _ReplyText, because addMessageToModel reads
                // the body from it.
                addMessageToModel( new XMLParser().parseMultipleResultsXML( result, "response" ).get( 0 ).get( "messageid" ) );

                dismissDialog(dialogTitle, dialogText);
                // Leaves the detail screen once the success dialog has been shown.
                getActivity().onBackPressed();
            }


            @Override
            public void onError( String error )
            {
                if ( !isAdded() )
                    return;

                String dialogTitle = getString( R.string.error );
                String dialogText = getString( R.string.send_message_error );

                dismissDialog( dialogTitle, dialogText );
                Log.i( LOG_TAG, "result: " + error );
            }
        };

        _ReadOnHttpCallListener = new OnHttpCallEventsListener()
        {

            @Override
            public void onSuccess( String result )
            {
                // The read flag was already set locally, so both outcomes only log.
                Log.i( LOG_TAG, "Successful set message " + _CurrentMessage + " as read" );
            }


            @Override
            public void onError( String result )
            {
                Log.i( LOG_TAG, "Failed to set message " + _CurrentMessage + " as read" );
            }
        };
    }


    /**
     * Builds and shows a dialog with the given title and text plus a dismiss button; it is used
     * for the empty-reply, success and error results alike.
     */
    private void dismissDialog( String dialogTitle, String dialogText )
    {
        //Create a new dialog.
        CustomWhiteDialog errorDialog = new CustomWhiteDialog( _ParentActivity, dialogText, dialogTitle );

        //Set the dismiss button.
        errorDialog.setDismissButton();

        //Show dialog.
        errorDialog.show();
    }


    /**
     * Rebuilds the sent reply as a MessageModel and appends it to the user's message list, marked
     * as sent ("y") and unread, using the server's messageid.
     */
    private void addMessageToModel( String messageId )
    {
        // The body is read from the text box before it is cleared below.
        String messageText = _ReplyText.getText().toString();
        String messageSubject;


        /** asighning subject **/
        if (_CurrentMessage.getSubject().contains( getString( R.string.re ) ))
        {
            messageSubject = _CurrentMessage.getSubject();
        }
        else
        {
            messageSubject = getString( R.string.re ) + " " + _CurrentMessage.getSubject();
        }

        /** shortening subjects longer than 30 chars **/
        String sub = messageSubject;

        if (sub.length() > 30)
        {
            sub = sub.substring( 0, 25 ) + "...";
        }

        _ReplyText.setText( "" );

        /** creating a Hash Map with the sent message details **/
        HashMap<String, String> newMessage = new HashMap<>();

        // The map uses the keys MessageModel is built from: the other member's id, nickname,
        // gender and picture counts, with sent "y", read "0" and status "0".
        newMessage.put( "id", _CurrentMessage.getId() );
        newMessage.put( "type", "Standard" );
        newMessage.put( "nickname", _CurrentMessage.getNickname() );
        newMessage.put( "sent", "y" );
        newMessage.put( "read", "0" );
        newMessage.put( "status", "0" );
        newMessage.put( "gender", _CurrentMessage.getGender() );
        newMessage.put( "body", messageText );
        newMessage.put( "subject", sub );
        newMessage.put( "pic", _CurrentMessage.getPic() );
        newMessage.put( "pich", _CurrentMessage.getPich() );

        newMessage.put( "messageid", messageId );

        // The current time is read with the calendar set to GMT, so the day, month and year below
        // are GMT calendar fields.
        final Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.setTimeInMillis( Calendar.getInstance().getTimeInMillis() -
                TimeZone.getTimeZone( "GMT" ).getOffset( Calendar.getInstance().getTimeInMillis() ) );

        // The pattern "00" pads day and month to two digits, while the year keeps all its digits.
        // Day 5 with MONTH index 2 gives "05/03/", since MONTH is zero-based, hence the +1.
        DecimalFormat mFormat= new DecimalFormat( "00" );
        mFormat.setRoundingMode( RoundingMode.DOWN );

        newMessage.put( "createdate", mFormat.format( Double.valueOf( c.get( Calendar.DAY_OF_MONTH ) )) + "/" + mFormat.format( Double.valueOf( ( c.get( Calendar.MONTH ) + 1 )))
                + "/" + mFormat.format( Double.valueOf( c.get( Calendar.YEAR ) )) );


        /** Add the message to the users messages object **/
        _UserModel.getMessages().add( new MessageModel( newMessage ) );

        Log.e( "MAU", "messages model after add: " + _UserModel.getMessages().toString() );
    }
}
