/*
 * Holds one member profile as about forty string fields, filled from the map in _Values by
 * initProperties and changed through setters. Every field is a plain string; dates, counts and
 * flags are not parsed. IdEnc and FlirtMessage are never read from the map, so they change only
 * through their setters. The compatibility text has two possible source keys, and toString prints
 * every field with the password masked.
 */
package cvu.development.kiss.DAL.Models;

import java.util.HashMap;

/**
 * Extends BaseModel, which receives the map; unlike the two partner models, this class has no
 * method that builds an outgoing map.
 */
public class ProfileModel extends BaseModel {

    /**
     * Id is read from the key id; IdEnc has no map key and stays null until setIdEnc is called.
     */
    private String Id;
    private String IdEnc;

    /**
     * The date fields hold whatever text the map supplied; no format is assumed or checked here.
     */
    private String Viewed;
    private String LastDate;
    private String CreateDate;
    private String LastDateText;
    private String Brand;
    private String Category;
    private String Nickname;
    private String Email;
    private String SearchName;
    private String Country;
    private String City;
    /**
     * Sex is read from the key sex, whereas the partner models use gender and psex for their own
     * fields.
     */
    private String Sex;
    private String DateOfBirth;
    private String Mobile;
    private String Messages;
    private String Pic;
    private String Pich;
    private String HiddenPics;
    private String Paid;
    private String Annual;
    private String MsgNotify;
    private String EmailNotify;
    private String Flirt;
    private String Site;
    private String Status;
    private String Changed;
    /**
     * IPAddress comes from the ipaddress key; its accessors are named setIPAddress and
     * getIPAddress.
     */
    private String IPAddress;
    private String Campaign;
    private String Boost;
    /**
     * Password holds the value read from the password key unchanged; only toString masks it.
     */
    private String Password;
    /**
     * FlirtMessage is not read by initProperties, so it stays null unless setFlirtMessage is
     * called.
     */
    private String FlirtMessage;
    private String QuestionAnswers;
    /**
     * The five C-prefixed fields come from matching lower-case keys such as cdating, read at the
     * end of initProperties.
     */
    private String CDating;
    private String CLifestyle;
    private String CPersonality;
    private String CAboutMe;
    private String COverall;

    /**
     * Forwards the map to BaseModel only; no field is assigned in the constructor itself.
     */
    public ProfileModel(HashMap<String, String> values) {
        super(values);
    }

    /**
     * Copies each field from its key in _Values, replacing earlier values including those set
     * through setters. Each key is read independently, so the order of reads matters only for the
     * compatibility fallback below.
     */
    @Override
    public void initProperties() {

        Country = _Values.get("country");
        Id = _Values.get("id");
        Viewed = _Values.get("viewed");
        LastDate = _Values.get("lastdate");
        CreateDate = _Values.get("createdate");
        LastDateText = _Values.get("lastdatetext");
        Brand = _Values.get("brand");
        Category = _Values.get("category");
        Nickname = _Values.get("nickname");
        Email = _Values.get("email");
        SearchName = _Values.get("searchname");
        City = _Values.get("city");
        Sex = _Values.get("sex");
        // The key read here is dob.
        DateOfBirth = _Values.get("dob");
        Mobile = _Values.get("mobile");
        Messages = _Values.get("messages");
        // Pic, Pich and HiddenPics are read from the keys pic, pich and hiddenpics and kept as raw
        // text.
        Pic = _Values.get("pic");
        Pich = _Values.get("pich");
        HiddenPics = _Values.get("hiddenpics");
        // Paid and Annual are stored as text, not booleans, so callers get the raw map value.
        Paid = _Values.get("paid");
        Annual = _Values.get("annual");
        MsgNotify = _Values.get("msgnotify");
        EmailNotify = _Values.get("emailnotify");
        Flirt = _Values.get("flirt");
        Site = _Values.get("site");
        Status = _Values.get("status");
        Changed = _Values.get("changed");
        IPAddress = _Values.get("ipaddress");
        Campaign = _Values.get("campaign");
        Boost = _Values.get("boost");
        Password = _Values.get("password");
        // QuestionAnswers takes the "compatibility" value when that lookup is non-null, and
        // otherwise falls back to "compatible". Example: a map holding only compatible=X gives X,
        // a map holding both keys gives the compatibility value, and a map holding neither leaves
        // null.
        QuestionAnswers = _Values.get("compatibility");
        if(QuestionAnswers == null) QuestionAnswers = _Values.get("compatible");


        CDating = _Values.get("cdating");
        CLifestyle = _Values.get("clifestyle");
        CPersonality = _Values.get("cpersonality");
        CAboutMe = _Values.get("caboutme");
        COverall = _Values.get("coverall");

    }

    /**
     * Setters only assign the field and do not write into _Values, so a later initProperties call
     * replaces them with what _Values then holds.
     */
    public void setDateOfBirth(String dateOfBirth) {
        DateOfBirth = dateOfBirth;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setViewed(String viewed) {
        Viewed = viewed;
    }

    public void setLastDate(String lastDate) {
        LastDate = lastDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setLastDateText(String lastDateText) {
        LastDateText = lastDateText;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setSearchName(String searchName) {
        SearchName = searchName;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setMessages(String messages) {
        Messages = messages;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public void setPich(String pich) {
        Pich = pich;
    }

    public void setHiddenPics(String hiddenPics) {
        HiddenPics = hiddenPics;
    }

    public void setPaid(String paid) {
        Paid = paid;
    }

    public void setAnnual(String annual) {
        Annual = annual;
    }

    public void setMsgNotify(String msgNotify) {
        MsgNotify = msgNotify;
    }

    public void setEmailNotify(String emailNotify) {
        EmailNotify = emailNotify;
    }

    public void setFlirt(String flirt) {
        Flirt = flirt;
    }

    public void setSite(String site) {
        Site = site;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setChanged(String changed) {
        Changed = changed;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public void setCampaign(String campaign) {
        Campaign = campaign;
    }

    public void setBoost(String boost) {
        Boost = boost;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setFlirtMessage(String flirtMessage) {
        FlirtMessage = flirtMessage;
    }

    /**
     * Replaces the value chosen by the compatibility/compatible fallback, with no fallback of its
     * own.
     */
    public void setQuestionAnswers(String questionAnswers) {
        QuestionAnswers = questionAnswers;
    }

    public String getIdEnc() {
        return IdEnc;
    }

    public void setIdEnc(String idEnc) {
        IdEnc = idEnc;
    }

    /**
     * The C-prefixed accessors each pair a getter with a setter; no value is combined with or
     * derived from the others, so COverall is whatever the map or its setter gave.
     */
    public String getCDating() {
        return CDating;
    }

    public void setCDating(String CDating) {
        this.CDating = CDating;
    }

    public String getCLifestyle() {
        return CLifestyle;
    }

    public void setCLifestyle(String CLifestyle) {
        this.CLifestyle = CLifestyle;
    }

    public String getCPersonality() {
        return CPersonality;
    }

    public void setCPersonality(String CPersonality) {
        this.CPersonality = CPersonality;
    }

    public String getCAboutMe() {
        return CAboutMe;
    }

    public void setCAboutMe(String CAboutMe) {
        this.CAboutMe = CAboutMe;
    }

    public String getCOverall() {
        return COverall;
    }

    public void setCOverall(String COverall) {
        this.COverall = COverall;
    }

    /**
     * Returns the value from the compatibility/compatible lookup unless setQuestionAnswers has
     * replaced it.
     */
    public String getQuestionAnswers() {
        return QuestionAnswers;
    }


    public String getId() {
        return Id;
    }

    public String getViewed() {
        return Viewed;
    }

    public String getLastDate() {
        return LastDate;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getLastDateText() {
        return LastDateText;
    }

    public String getBrand() {
        return Brand;
    }

    public String getCategory() {
        return Category;
    }

    public String getNickname() {
        return Nickname;
    }

    public String getEmail() {
        return Email;
    }

    public String getSearchName() {
        return SearchName;
    }

    public String getCountry() {
        return Country;
    }

    public String getCity() {
        return City;
    }

    public String getSex() {
        return Sex;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getMessages() {
        return Messages;
    }

    public String getPic() {
        return Pic;
    }

    public String getPich() {
        return Pich;
    }

    public String getHiddenPics() {
        return HiddenPics;
    }

    public String getPaid() {
        return Paid;
    }

    public String getAnnual() {
        return Annual;
    }

    public String getMsgNotify() {
        return MsgNotify;
    }

    public String getEmailNotify() {
        return EmailNotify;
    }

    public String getFlirt() {
        return Flirt;
    }

    public String getSite() {
        return Site;
    }

    public String getStatus() {
        return Status;
    }

    public String getChanged() {
        return Changed;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public String getCampaign() {
        return Campaign;
    }

    public String getBoost() {
        return Boost;
    }

    /**
     * Returns the unmasked password; only toString hides it.
     */
    public String getPassword() {
        return Password;
    }

    public String getFlirtMessage() {
        return FlirtMessage;
    }


    /**
     * Prints every field, including IdEnc and FlirtMessage. The password shows as null when the
     * field is null and as four asterisks otherwise, so its length and content never appear in the
     * string.
     */
    @Override
    public String toString() {
        return "ProfileModel{" +
                "Id='" + Id + '\'' +
                ", IdEnc='" + IdEnc + '\'' +
                ", Viewed='" + Viewed + '\'' +
                ", LastDate='" + LastDate + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", LastDateText='" + LastDateText + '\'' +
                ", Brand='" + Brand + '\'' +
                ", Category='" + Category + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", Email='" + Email + '\'' +
                ", SearchName='" + SearchName + '\'' +
                ", Country='" + Country + '\'' +
                ", City='" + City + '\'' +
                ", Sex='" + Sex + '\'' +
                ", DateOfBirth='" + DateOfBirth + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Messages='" + Messages + '\'' +
                ", Pic='" + Pic + '\'' +
                ", Pich='" + Pich + '\'' +
                ", HiddenPics='" + HiddenPics + '\'' +
                ", Paid='" + Paid + '\'' +
                ", Annual='" + Annual + '\'' +
                ", MsgNotify='" + MsgNotify + '\'' +
                ", EmailNotify='" + EmailNotify + '\'' +
                ", Flirt='" + Flirt + '\'' +
                ", Site='" + Site + '\'' +
                ", Status='" + Status + '\'' +
                ", Changed='" + Changed + '\'' +
                ", IPAddress='" + IPAddress + '\'' +
                ", Campaign='" + Campaign + '\'' +
                ", Boost='" + Boost + '\'' +
                ", Password='" + (Password == null ? null : "****") + '\'' +
                ", FlirtMessage='" + FlirtMessage + '\'' +
                ", QuestionAnswers='" + QuestionAnswers + '\'' +
                ", CDating='" + CDating + '\'' +
                ", CLifestyle='" + CLifestyle + '\'' +
                ", CPersonality='" + CPersonality + '\'' +
                ", CAboutMe='" + CAboutMe + '\'' +
                ", COverall='" + COverall + '\'' +
                '}';
    }
}
