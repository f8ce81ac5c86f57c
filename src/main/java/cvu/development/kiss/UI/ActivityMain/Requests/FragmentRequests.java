/*
 * Lists the current user's received requests that are still pending, and sends the user's approval
 * or rejection of each one. onCreateView reads the user model, fills _ListArray and hands that
 * same list to CustomArrayAdapterForRequests. The adapter's buttons call back into
 * acceptRequestButtonClick or rejectRequestClick with a row index. Each click sends an HTTP call,
 * marks the matching request in the user model, removes the row and refreshes the adapter. The
 * server's answer arrives in onSuccess or onError. These read _Answer and _AnswerType, which the
 * most recent click set, so a later click overwrites them before an earlier response is handled.
 */
package cvu.development.kiss.UI.ActivityMain.Requests;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.ModelUtils;
import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.RequestsAndMainObjectModel;
import cvu.development.kiss.DAL.Models.RequestsModel;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FragmentRequests extends Fragment implements OnHttpCallEventsListener
{
    // Fields //
    private ListView _RequestsListView;
    private DataUtils _DataUtils;
    private View _RootView;
    private List<RequestsAndMainObjectModel> _ListArray;
    PhotoUtils _PhotoUtils;
    Resources _Resources;

    // Fields //
    private CustomArrayAdapterForRequests _CustomArrayAdapterForRequests;
    private UserModel _UserModel;
    // Local Fields //
    private String _Answer;
    /**
     * Request type from the most recent click; onSuccess uses "photo" to pick the gallery wording
     * and any other value to pick the meet wording.
     */
    private String _AnswerType;
    /**
     * Scratch value that is reset to "" for every request while the list is built.
     */
    String _ProfileImageUrl = "";


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentRequests()
    {
    }

    /// Creates the view, sets the values for the ListView, sets the values for the adapter, sets the adapter ///

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        _RootView = inflater.inflate(R.layout.fragment_requests, container, false);

        // Get the list view //
        _RequestsListView = (ListView)_RootView.findViewById(R.id.requestsListView);
        // The user model is read once per view creation, so the list shows the requests as they
        // were at that moment.
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();
        _DataUtils = DataUtils.getInstance();
        _PhotoUtils = PhotoUtils.getInstance();
        _Resources = getResources();

        // Create the list //
        _ListArray = new ArrayList<RequestsAndMainObjectModel>();

        // Fill the list from the user's requests //
        populateListViewWithRequests();

        // Create the adapter //
        _CustomArrayAdapterForRequests = new CustomArrayAdapterForRequests(getActivity(),R.layout.list_requests,_ListArray,this);

        // Associate the adapter with the list view //
        _RequestsListView.setAdapter(_CustomArrayAdapterForRequests);
        //To allow buttons in each element //
        _RequestsListView.setItemsCanFocus(true);
        return _RootView;
    }

    /// Builds the list items from the pending received photo and meet requests ///

    private void populateListViewWithRequests()
    {
        // Clearing first keeps repeated calls from adding duplicate rows.
        _ListArray.clear();

        // Only requests of type "photo" or "meet" whose status is "p" and sent is "n" get a
        // message, and only those are kept.
        for (int i = 0; i < _UserModel.getRequests().size(); i++)
        {
            String message = "";
            _ProfileImageUrl = "";
            RequestsAndMainObjectModel requestsAndMainObjectModel = new RequestsAndMainObjectModel();

            // Set the message
            if (_UserModel.getRequests().get(i).getType().equals("photo") && _UserModel.getRequests().get(i).getStatus().equals("p") && _UserModel.getRequests().get(i).getSent().equals("n"))
            {
                // The text is the nickname, a space, then a localized string.
                message = _UserModel.getRequests().get(i).getNickname() + " " + getResources().getText(R.string.request_private_photos);
            }
            else if (_UserModel.getRequests().get(i).getType().equals("meet") && _UserModel.getRequests().get(i).getStatus().equals("p") && _UserModel.getRequests().get(i).getSent().equals("n"))
            {
                message = _UserModel.getRequests().get(i).getNickname() + " " + getResources().getText(R.string.request_meet);
            }


            // Set the profile image //
            if(Integer.parseInt(_UserModel.getRequests().get(i).getPic()) > 0)
            {
                 // getPic is parsed as an integer for every request, including ones later dropped
                 // for having no message. A value above zero gives the member image URL with the
                 // last argument false.
                 _ProfileImageUrl = _DataUtils.composeMemberImageURL(_UserModel.getRequests().get(i).getId(),1,false,false);
            }
            else if(ModelUtils.getInstance().isPrivatePhotosRequestApproved(_UserModel.getRequests().get(i).getId()) && Integer.parseInt(_UserModel.getRequests().get(i).getPich()) != 0)
            {
                // Otherwise an approved private-photos request together with a non-zero pich gives
                // the URL with the last argument true. If neither case holds, the URL stays "" and
                // the adapter shows the gender fallback.
                _ProfileImageUrl = _DataUtils.composeMemberImageURL(_UserModel.getRequests().get(i).getId(),1,false,true);
            }

            // Set the data into the list //
            if(!message.equals(""))
            {
                requestsAndMainObjectModel.setMessage(message);
                requestsAndMainObjectModel.setId(_UserModel.getRequests().get(i).getId());
                requestsAndMainObjectModel.setPics(_UserModel.getRequests().get(i).getPic());
                requestsAndMainObjectModel.setProfileImage(_ProfileImageUrl);
                requestsAndMainObjectModel.setType(_UserModel.getRequests().get(i).getType());
                requestsAndMainObjectModel.setSex(_UserModel.getRequests().get(i).getSex());
                requestsAndMainObjectModel.setEmail(_UserModel.getRequests().get(i).getEmail());
                requestsAndMainObjectModel.setBrand(_UserModel.getRequests().get(i).getBrand());
                requestsAndMainObjectModel.setPich(_UserModel.getRequests().get(i).getPich());

                // Kept items are added in model order and then reversed, so kept requests A, B, C
                // are shown as C, B, A.
                _ListArray.add(requestsAndMainObjectModel);
            }
        }

        // To ensure the order //
        Collections.reverse(_ListArray);
    }

    // This method is used to send a request for accepting a private gallery or to meet //
    public void acceptRequestButtonClick(String type, int position)
    {
        // The parameters combine the user's own id, encoded id, email and nickname with the
        // requester's id, email and brand, all taken from the row at position.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("id",_UserModel.getProfile().getId());
        parameters.put("idenc", _DataUtils.encodeId(_UserModel.getProfile().getId()));
        parameters.put("approval","y");
        parameters.put("memberemail", _UserModel.getProfile().getEmail());
        parameters.put("membernickname", _UserModel.getProfile().getNickname());
        parameters.put("rid", _ListArray.get(position).getId());
        parameters.put("remail", _ListArray.get(position).getEmail());
        parameters.put("rbrand", _ListArray.get(position).getBrand());

        // These are recorded before sending, because onSuccess later builds its message from them.
        _Answer = "y";
        _AnswerType = type;

        // "photo" goes to approvephotom, and any other type goes to approvemeetm.
        if(type.equals("photo"))
        {
            HttpClass httpRequest = new HttpClass(getActivity());
            httpRequest.setOnHttpCallEventsListener(this);
            httpRequest.sendRequest("approvephotom",parameters);
        }
        else
        {
            HttpClass httpRequest = new HttpClass(getActivity());
            httpRequest.setOnHttpCallEventsListener(this);
            httpRequest.sendRequest("approvemeetm",parameters);
        }

        // Change the status of the request model //
        requestAt(position).setStatus("y");

        // Refresh the action bar //
        ((ActivityMain) getActivity()).restoreActionBar();

        // Remove the request from the current list //
        _ListArray.remove(position);
        // The local update runs right after sending, without waiting for the reply. requestAt had
        // to run before remove, since it reads _ListArray at position. After the notify, the rows
        // rebind, so each holder's position matches the shortened list.
        _CustomArrayAdapterForRequests.notifyDataSetChanged();
    }

    // The same approach as above for rejecting a request //
    public void rejectRequestClick(String type, int position)
    {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("id",_UserModel.getProfile().getId());
        parameters.put("idenc", _DataUtils.encodeId(_UserModel.getProfile().getId()));
        // Same parameters as accept except for the approval flag.
        parameters.put("approval","n");
        parameters.put("memberemail", _UserModel.getProfile().getEmail());
        parameters.put("membernickname", _UserModel.getProfile().getNickname());
        parameters.put("rid", _ListArray.get(position).getId());
        parameters.put("remail", _ListArray.get(position).getEmail());
        parameters.put("rbrand", _ListArray.get(position).getBrand());
        _Answer = "n";
        _AnswerType = type;

        // Unlike accept, a type that is neither "photo" nor "meet" sends nothing here, yet the
        // request is still marked and removed locally.
        if(type.equals("photo"))
        {
            HttpClass httpRequest = new HttpClass(getActivity());
            httpRequest.setOnHttpCallEventsListener(this);
            httpRequest.sendRequest("approvephotom",parameters);
        }
        else if(type.equals("meet"))
        {
            HttpClass httpRequest = new HttpClass(getActivity());
            httpRequest.setOnHttpCallEventsListener(this);
            httpRequest.sendRequest("approvemeetm",parameters);
        }

        // Change the status of the request model //
        requestAt(position).setStatus("n");

        // Refresh the action bar //
        ((ActivityMain) getActivity()).restoreActionBar();

        // Remove the request from the current list //
        _ListArray.remove(position);
        _CustomArrayAdapterForRequests.notifyDataSetChanged();
    }

    // The user's request shown in the given row of the filtered, reversed list //
    private RequestsModel requestAt(int position)
    {
        // Matches the row by id and type, and only among requests that are still pending ("p") and
        // received ("n"). When one member has both a photo and a meet request, they are two rows
        // that only the type tells apart. Returns null if nothing matches.
        for (RequestsModel request : _UserModel.getRequests())
        {
            if (request.getId().equals(_ListArray.get(position).getId()) && request.getType().equals(_ListArray.get(position).getType())
                    && request.getStatus().equals("p") && request.getSent().equals("n"))
                return request;
        }
        return null;
    }

    /// On Success of both approving and rejecting the request ///

    @Override
    public void onSuccess(String result) {
        // The server result is not read; the text comes from the stored fields. For example,
        // "photo" with "y" gives the private_gallery string, a space, the request string, a space,
        // then approved.
        String message;

        if(_AnswerType.equals("photo"))
        {
            message = getString(R.string.private_gallery);
        }
        else
        {
            message = getString(R.string.meet);
        }

        message = message + " " + getString(R.string.request) + " ";

        if(_Answer.equals("y"))
        {
            message = message + getString(R.string.approved);
        }
        else
        {
            message = message + getString(R.string.rejected);
        }

        CustomWhiteDialog successDialog = new CustomWhiteDialog(getActivity(), message);
        successDialog.setDismissButton();
        successDialog.show();
    }

    /// On Fail of both approving and rejecting a request ///

    @Override
    public void onError(String error) {
        // The same connectivity message is shown whatever error text arrives.
        CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(),getString(R.string.error), getString(R.string.connectivity_error));
        errorDialog.setDismissButton();
        errorDialog.show();
    }
}
