/*
 * Combines one user's data from a single flat string map. initProperties gives the same _Values
 * map to five section models and starts empty message and request lists. setMessages and
 * setRequests then append one model per incoming map to those lists. The getters hand out the live
 * objects and lists, and toString prints every part on its own line.
 */
package cvu.development.kiss.DAL.Models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class UserModel extends BaseModel implements Serializable {

    private ProfileModel Profile;
    private AppearanceModel Appearence;
    private AboutModel About;
    private PartnerModel Partner;
    private PartnerExtraModel PartnerExtra;
    private ArrayList<MessageModel> Messages;
    private ArrayList<RequestsModel> Requests;


    public UserModel(HashMap<String, String> values) {
        super(values);
    }

    @Override
    public void initProperties() {
        // All five section models are built from the same map, so one map carries the data for
        // every section.
        Profile = new ProfileModel(_Values);
        Appearence = new AppearanceModel(_Values);
        About = new AboutModel(_Values);
        Partner = new PartnerModel(_Values);
        PartnerExtra = new PartnerExtraModel(_Values);
        // Starting with empty lists lets the getters return non-null lists once initProperties has
        // run, even if no messages or requests ever arrive.
        Messages = new ArrayList<>();
        Requests = new ArrayList<>();
    }

    public ProfileModel getProfile() {
        return Profile;
    }

    public AppearanceModel getAppearence() {
        return Appearence;
    }

    public AboutModel getAbout() {
        return About;
    }

    public PartnerModel getPartner() {
        return Partner;
    }

    public PartnerExtraModel getPartnerExtra() {
        return PartnerExtra;
    }

    /**
     * Returns the list itself, so a caller who adds to or clears it changes this user's data.
     */
    public ArrayList<MessageModel> getMessages() {
        return Messages;
    }

    public ArrayList<RequestsModel> getRequests() {
        return Requests;
    }

    /**
     * Appends rather than replaces, and adds nothing when the list is null or empty or when its
     * first map is empty. Only the first map is tested: [{}, {"id":"1"}] adds nothing, while
     * [{"id":"1"}, {}] adds two models.
     */
    public void setMessages(ArrayList<HashMap<String, String>> messagesArrayList) {
        if (messagesArrayList != null) {
            if (messagesArrayList.size() > 0) {
                if (messagesArrayList.get(0).size() > 0) {
                    // Creates the list when initProperties has not yet run or the list was
                    // otherwise never made, so the adds below always have a target.
                    if (Messages == null) {
                        Messages = new ArrayList<>();
                    }
                    for (HashMap<String, String> values : messagesArrayList) {
                        Messages.add(new MessageModel(values));
                    }
                }
            }
        }
    }

    /**
     * Follows the same rules as setMessages: calling it twice with the same list adds every
     * request twice, and only the first map decides whether anything is added.
     */
    public void setRequests(ArrayList<HashMap<String, String>> requestsArraylist) {
        if (requestsArraylist != null) {
            if (requestsArraylist.size() > 0) {
                if (requestsArraylist.get(0).size() > 0) {
                    if (Requests == null) {
                        Requests = new ArrayList<>();
                    }
                    for (HashMap<String, String> values : requestsArraylist) {
                        Requests.add(new RequestsModel(values));
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "UserModel{" + '\n' +
                "Profile=" + Profile + '\n' +
                " Appearence=" + Appearence + '\n' +
                " About=" + About + '\n' +
                " Partner=" + Partner + '\n' +
                " PartnerExtra=" + PartnerExtra + '\n' +
                " Messages=" + Messages + '\n' +
                " Requests=" + Requests +
                '}';
    }

}
