/*
 * Holds one request record filled from a string-to-string map held by BaseModel. initProperties
 * copies thirteen lowercase-keyed entries from the inherited _Values map into capitalised fields,
 * and the getters and setters then work only on those copies. A setter never writes back to
 * _Values, so a later run of initProperties would put the map's values back over any set value.
 * UserModel builds one of these from each map it is handed in setRequests.
 */
package cvu.development.kiss.DAL.Models;

import java.util.HashMap;

public class RequestsModel extends BaseModel {

    private String Id, Email, Brand, Nickname, CreateDate, Sent, Status, Pic, Pich, FromAge, ToAge, Type, Sex;

    /**
     * Only passes the map up to BaseModel; this constructor reads no key itself, so filling the
     * fields depends on initProperties being run.
     */
    public RequestsModel(HashMap<String, String> values) {
        super(values);
    }

    @Override
    public void initProperties() {
        // HashMap.get returns null for a key that is absent, so a missing entry leaves that field
        // null rather than failing: a map of just {"id":"7"} gives Id "7" and twelve null fields.
        // Keys must match these lowercase spellings exactly.
        Id = _Values.get("id");
        Email = _Values.get("email");
        Brand = _Values.get("brand");
        Nickname = _Values.get("nickname");
        CreateDate = _Values.get("createdate");
        Sent = _Values.get("sent");
        Status = _Values.get("status");
        Pic = _Values.get("pic");
        Pich = _Values.get("pich");
        FromAge = _Values.get("fromage");
        ToAge = _Values.get("toage");
        Type = _Values.get("type");
        Sex = _Values.get("sex");
    }

    public void setId(String id) {
        Id = id;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setSent(String sent) {
        Sent = sent;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public void setPich(String pich) {
        Pich = pich;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public void setFromAge(String fromAge) {
        FromAge = fromAge;
    }

    public void setToAge(String toAge) {
        ToAge = toAge;
    }

    public String getId() {

        return Id;
    }

    public String getEmail() {
        return Email;
    }

    public String getBrand() {
        return Brand;
    }

    public String getNickname() {
        return Nickname;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getSent() {
        return Sent;
    }

    public String getStatus() {
        return Status;
    }

    public String getPic() {
        return Pic;
    }

    public String getPich() {
        return Pich;
    }

    public String getType() {
        return Type;
    }

    public String getSex() {
        return Sex;
    }

    public String getFromAge() {
        return FromAge;
    }

    public String getToAge() {
        return ToAge;
    }

    @Override
    public String toString() {
        // Unlike the row model, all thirteen fields are printed here, under the label
        // RequestModel, after a leading newline.
        return "\nRequestModel{" +
                "Id='" + Id + '\'' +
                ", Email='" + Email + '\'' +
                ", Brand='" + Brand + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", Sent='" + Sent + '\'' +
                ", Status='" + Status + '\'' +
                ", Pic='" + Pic + '\'' +
                ", Pich='" + Pich + '\'' +
                ", FromAge='" + FromAge + '\'' +
                ", ToAge='" + ToAge + '\'' +
                ", Type='" + Type + '\'' +
                ", Sex='" + Sex + '\'' +
                '}';
    }

}
