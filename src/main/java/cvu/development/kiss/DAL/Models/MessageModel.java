/*
 * Holds one message record as string fields copied from a key/value map during construction,
 * through BaseModel calling initProperties. Equality and hashing use the thirteen fields instead
 * of object identity or the backing map, so two instances built from equal maps compare equal.
 * Setters change the fields only, and with them the results of equals and hashCode.
 */
package cvu.development.kiss.DAL.Models;

import java.util.HashMap;

public class MessageModel extends BaseModel {
    /**
     * Fields carry no initializers because the superclass constructor fills them through
     * initProperties first, and an initializer would then overwrite the value read from the map.
     */
    private String MessageId,Id,Nickname,Gender,CreateDate,Sent,Type,Status,Subject,Body,Read,Pic,Pich;

    public MessageModel(HashMap<String,String> values){
        super(values);
    }

    /**
     * Each key is the field name in lowercase, for example "messageid" fills MessageId and "pich"
     * fills Pich; a missing key gives null.
     */
    @Override
    public void initProperties() {
        MessageId=_Values.get("messageid");
        Id=_Values.get("id");
        Nickname=_Values.get("nickname");
        Gender=_Values.get("gender");
        CreateDate=_Values.get("createdate");
        Sent=_Values.get("sent");
        Type=_Values.get("type");
        Status=_Values.get("status");
        Subject=_Values.get("subject");
        Body=_Values.get("body");
        Read=_Values.get("read");
        Pic=_Values.get("pic");
        Pich=_Values.get("pich");
    }

    /**
     * Setters do no checking and leave _Values untouched; since the fields feed hashCode, changing
     * one while the object sits in a HashSet or as a HashMap key makes it unfindable there.
     */
    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setSent(String sent) {
        Sent = sent;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public void setBody(String body) {
        Body = body;
    }

    public void setRead(String read) {
        Read = read;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public void setPich(String pich) {
        Pich = pich;
    }

    /**
     * Getters return the current field, which is null when neither the map nor a setter supplied a
     * value.
     */
    public String getMessageId() {
        return MessageId;
    }

    public String getId() {
        return Id;
    }

    public String getNickname() {
        return Nickname;
    }

    public String getGender() {
        return Gender;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getSent() {
        return Sent;
    }

    public String getType() {
        return Type;
    }

    public String getStatus() {
        return Status;
    }

    public String getSubject() {
        return Subject;
    }

    public String getBody() {
        return Body;
    }

    public String getRead() {
        return Read;
    }

    public String getPic() {
        return Pic;
    }

    public String getPich() {
        return Pich;
    }

    /**
     * The leading newline puts each model on its own line when a list of them is printed, since a
     * list's toString joins elements with ", ".
     */
    @Override
    public String toString() {
        return "\n" +
                "MessageModel{" +
                "MessageId='" + MessageId + '\'' +
                ", Id='" + Id + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", Gender='" + Gender + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", Sent='" + Sent + '\'' +
                ", Type='" + Type + '\'' +
                ", Status='" + Status + '\'' +
                ", Subject='" + Subject + '\'' +
                ", Body='" + Body + '\'' +
                ", Read='" + Read + '\'' +
                ", Pic='" + Pic + '\'' +
                ", Pich='" + Pich + '\'' +
                '}';
    }

    /**
     * Requires the exact same class, so an instance of a subclass is never equal to a
     * MessageModel, and then compares the thirteen fields pairwise, where two nulls match and null
     * against a value does not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageModel that = (MessageModel) o;

        // The checks run in a different order from hashCode but cover the same thirteen fields,
        // which keeps the hashes of equal objects equal.
        if (Body != null ? !Body.equals(that.Body) : that.Body != null) return false;
        if (CreateDate != null ? !CreateDate.equals(that.CreateDate) : that.CreateDate != null)
            return false;
        if (Gender != null ? !Gender.equals(that.Gender) : that.Gender != null) return false;
        if (Id != null ? !Id.equals(that.Id) : that.Id != null) return false;
        if (MessageId != null ? !MessageId.equals(that.MessageId) : that.MessageId != null)
            return false;
        if (Nickname != null ? !Nickname.equals(that.Nickname) : that.Nickname != null)
            return false;
        if (Pic != null ? !Pic.equals(that.Pic) : that.Pic != null) return false;
        if (Pich != null ? !Pich.equals(that.Pich) : that.Pich != null) return false;
        if (Read != null ? !Read.equals(that.Read) : that.Read != null) return false;
        if (Sent != null ? !Sent.equals(that.Sent) : that.Sent != null) return false;
        if (Status != null ? !Status.equals(that.Status) : that.Status != null) return false;
        if (Subject != null ? !Subject.equals(that.Subject) : that.Subject != null) return false;
        if (Type != null ? !Type.equals(that.Type) : that.Type != null) return false;

        return true;
    }

    /**
     * Folds the field hashes together with multiplier 31, counting null as 0; with MessageId "1"
     * (hash 49) and Id "2" (hash 50), the first two steps give 31*49+50 = 1569, each later field
     * multiplies by 31 again, and int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int result = MessageId != null ? MessageId.hashCode() : 0;
        result = 31 * result + (Id != null ? Id.hashCode() : 0);
        result = 31 * result + (Nickname != null ? Nickname.hashCode() : 0);
        result = 31 * result + (Gender != null ? Gender.hashCode() : 0);
        result = 31 * result + (CreateDate != null ? CreateDate.hashCode() : 0);
        result = 31 * result + (Sent != null ? Sent.hashCode() : 0);
        result = 31 * result + (Type != null ? Type.hashCode() : 0);
        result = 31 * result + (Status != null ? Status.hashCode() : 0);
        result = 31 * result + (Subject != null ? Subject.hashCode() : 0);
        result = 31 * result + (Body != null ? Body.hashCode() : 0);
        result = 31 * result + (Read != null ? Read.hashCode() : 0);
        result = 31 * result + (Pic != null ? Pic.hashCode() : 0);
        result = 31 * result + (Pich != null ? Pich.hashCode() : 0);
        return result;
    }
}
