/*
 * Shows a fixed list of flirt messages read line by line from a raw resource, lets the user pick
 * one, and sends the picked message to the server. The item listener checks the clicked entry,
 * unchecks the previously selected one, and records the entry's text in _Message and its index in
 * _LastPositionInArray. The button fills _Parameters and posts them through HttpClass, with this
 * fragment as the callback. On success the chosen index is saved to the default SharedPreferences,
 * and onCreateView reads it back to preselect that entry, falling back to index 0.
 */
package cvu.development.kiss.UI.ActivityMain.AutoMegaFLirt;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.MegaFlirtObjectModel;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentAutoMegaFlirt extends Fragment implements OnHttpCallEventsListener
{
    ListView _FlirtListView;
    Button _UpdateFlirtMessagesButton;

    UserModel _UserModel;
    MegaFlirtObjectModel _MegaFlirtObjectModel;
    CustomArrayAdapter _FlirtAdapter;

    DataUtils _DataUtils;
    HashMap<String, String> _Parameters = new HashMap<>();

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    //ARRAY
    List<MegaFlirtObjectModel> _ListArray;

    //AUTOMEGAFLIRT ARRAY INTEGER KEYS
    Integer _LastPositionInArray;

    /**
     * Index of the most recently clicked item; it is null until the first click, unlike
     * _LastPositionInArray, which starts at the restored index.
     */
    public Integer _FlirtPosition;

    //AUTOMEGAFLIRT OBJECTMODEL OBJECTS
    String _Mesaj;
    int _CheckMark;
    Boolean _IsChecked;

    //MESSAGE
    String _Message;

    private AdapterView.OnItemClickListener _FlirtListViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Keep the prior click before overwriting it, so the entry it checked can be unchecked
            // below.
            Integer positionClicked = _FlirtPosition;

            _FlirtPosition = position;

            //EVERY TIME USER CLICK ON AN ELEMENT FROM THE LISTVIEW
            _ListArray.get(_FlirtPosition)._IsChecked = true;

            //IF _LastPositionInArray IS NOT NULL AND IT DOESN'T POINT TO THE CURRENT POSITION THAT HE WAS CLICKED
            if(_LastPositionInArray != null && !_LastPositionInArray.equals(_FlirtPosition))
                _ListArray.get(_LastPositionInArray)._IsChecked = false;

            //IF THE PREVIOUSLY CLICKED POSITION IS NOT NULL AND DOESN'T POINT TO THE CURRENT POSITION THAT HE WAS CLICKED
            if(positionClicked != null && !positionClicked.equals(_FlirtPosition))
                _ListArray.get(positionClicked)._IsChecked = false;

            // Redraws the rows so the check images match the flags. For example, with restored
            // index 2 and a first click on 5, item 5 is checked, item 2 is unchecked through
            // _LastPositionInArray, and the null positionClicked test is skipped.
            _FlirtAdapter.notifyDataSetChanged ();

            _Message = _ListArray.get(_FlirtPosition)._Mesaj;

            Log.i("MESSAGE", _Message + "");

            // This index is the one onSuccess persists and the one the next click unchecks.
            _LastPositionInArray = _FlirtPosition;
        }
    };

    private View.OnClickListener _UpdateFlirtMessagesButtonOnCLickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The same map is reused on each send, so these three keys are overwritten rather than
            // accumulated; idenc is derived from the id by DataUtils.
            _Parameters.put("id", _UserModel.getProfile().getId());
            _Parameters.put("idenc", _DataUtils.encodeId(_Parameters.get("id")));
            _Parameters.put("message", _Message);

            sendMegaFlirtMessageToServer();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_auto_mega_flirt, container, false);

        _FlirtListView = (ListView)rootView.findViewById(R.id.flirtListView);
        _UpdateFlirtMessagesButton = (Button)rootView.findViewById(R.id.updateFlirtButton);

        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();
        _DataUtils = DataUtils.getInstance();
        _ListArray = new ArrayList<>();

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        editor = preferences.edit();

        // This must run before the adapter is built and before the get calls below, since they
        // index into the filled list.
        populateWithElements(R.raw.automegaflirt);

        _FlirtAdapter = new CustomArrayAdapter(getActivity (), R.layout.list_flirt, _ListArray);

        // The value defaults to 0 when nothing was saved, so the first entry starts checked and
        // its text is what gets sent if the user presses the button without choosing.
        _LastPositionInArray = preferences.getInt("PositionOfLastCheckedFLirMessage", 0);
        _ListArray.get(_LastPositionInArray)._IsChecked = true;
        _Message = _ListArray.get(_LastPositionInArray)._Mesaj;

        _FlirtListView.setAdapter (_FlirtAdapter);
        _FlirtListView.setOnItemClickListener (_FlirtListViewOnItemClickListener);

        _UpdateFlirtMessagesButton.setOnClickListener(_UpdateFlirtMessagesButtonOnCLickListener);

        return rootView;
    }

    private void sendMegaFlirtMessageToServer()
    {
        // A new HttpClass is created per send, and this fragment receives its onSuccess or onError
        // callback.
        HttpClass httpRequest = new HttpClass(getActivity());
        httpRequest.setOnHttpCallEventsListener(this);
        httpRequest.sendRequest("changemegaflirtm", _Parameters);
    }

    /**
     * Replaces the list contents with one unchecked model per line of the raw resource. Any
     * exception is printed, and entries added before the failure are kept.
     */
    public void populateWithElements(int resource)
    {
        _ListArray.clear();

        try
        {
            InputStream instream = getResources().openRawResource(resource);

            if (instream != null)
            {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = buffreader.readLine();

                do
                {
                    // The constructor receives the fragment's field values, and then the message
                    // and flag are set directly on the new model.
                    _MegaFlirtObjectModel = new MegaFlirtObjectModel(_Mesaj, _IsChecked, _CheckMark);

                    _MegaFlirtObjectModel._Mesaj = line;
                    _MegaFlirtObjectModel._IsChecked = false;
                    _CheckMark = R.drawable.checked;

                    _ListArray.add(_MegaFlirtObjectModel);

                    line = buffreader.readLine();
                }
                while(line != null);

                instream.close();
            }
        }

        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The profile is updated and the index saved only after the server accepts the change, so a
     * failed request leaves the stored selection as it was.
     */
    @Override
    public void onSuccess(String result)
    {
        CustomWhiteDialog successDialog = new CustomWhiteDialog(getActivity(), getResources().getString(R.string.flirt_message), getResources().getString(R.string.success_exclamation));
        successDialog.setDismissButton();
        successDialog.show();

        _UserModel.getProfile().setFlirtMessage(_Message);

        // commit writes synchronously, so the key is stored before a later onCreateView reads it.
        editor.putInt("PositionOfLastCheckedFLirMessage", _LastPositionInArray);
        editor.commit();
    }

    /**
     * Shows a connectivity message only. The selection stays checked in the list but is neither
     * saved nor applied to the profile.
     */
    @Override
    public void onError(String error)
    {
        CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(), getResources().getString(R.string.flirt_message), getResources().getString(R.string.connectivity_error));
        errorDialog.setDismissButton();
        errorDialog.show();
    }
}
