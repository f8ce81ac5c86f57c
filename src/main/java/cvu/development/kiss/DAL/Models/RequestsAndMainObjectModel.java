/*
 * Holds one row of request or main-list data as public string fields plus a click handler, with a
 * getter and setter for each so callers can use either the fields or the accessors. toString
 * prints only eight of the fields, each in quotes, behind a leading newline.
 */
package cvu.development.kiss.DAL.Models;

import android.view.View;

public class RequestsAndMainObjectModel {

    /**
     * Every value, the read state included, is kept as a String, and because the fields are
     * public, writes that skip the setters are just as visible through the getters.
     */
    public String id, message, profileImage, type, pics, pich, sex, read, CreateDate, email, brand;
    /**
     * Lets a row carry the action to run when its View is tapped; nothing in this class ever calls
     * it.
     */
    public View.OnClickListener clickListener;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBrand() {
        return brand;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMessage() {
        return message;
    }

    public String getPics() {
        return pics;
    }

    public String getPich() {
        return pich;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getRead() {
        return read;
    }

    public String getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    public void setMessage(String message) {

        this.message = message;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }


    public void setPich(String pich) {
        this.pich = pich;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The leading newline starts each item on its own line when a list of these is printed;
        // CreateDate, email, brand and the listener are left out of the text.
        return "\nRequestsAndMainObjectModel{" +
                "id='" + id + '\'' +
                ", message='" + message + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", type='" + type + '\'' +
                ", pics='" + pics + '\'' +
                ", pich='" + pich + '\'' +
                ", sex='" + sex + '\'' +
                ", read='" + read + '\'' +
                '}';
    }

}
