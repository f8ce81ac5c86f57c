/*
 * Holds a set of partner-preference attributes as plain strings, read from a key-value map and
 * written back out as a parameter map. The constructor hands the map to UserModel. initProperties
 * then copies entries from _Values into the fields, and setters can change them afterwards.
 * dataToHashMap builds a fresh map from the fields, leaving out null values and, for most fields,
 * the exact text "Any". toString gives a one-line text dump that begins with a line break.
 */
package cvu.development.kiss.DAL.Models;

import java.util.HashMap;

/**
 * Inherits the stored map _Values and the constructor contract from UserModel; this class adds
 * only the string fields below and the mapping between them and map keys.
 */
public class PartnerExtraModel extends UserModel {
    /**
     * Each field is a raw string exactly as found in the map or passed to a setter; nothing in
     * this class parses, trims or validates it, and any of them may be null.
     */
    private String gender;
    private String city;
    private String marital;
    private String education;
    private String occupation;
    private String appearance;
    private String citizenship;
    private String sect;
    private String religious;
    private String beard;
    private String salaah;
    private String halal;
    private String revert;
    private String hijab;
    private String turban;


    private String children;
    private String starsign;
    private String bodytype;
    private String vegetarian;
    private String drinksmoke;
    private String looking;
    private String pictures;
    /**
     * Unlike the preference fields above, pictures, paid, server and lite are exported by
     * dataToHashMap whenever they are non-null, so the text "Any" in one of them is passed through
     * as is.
     */
    private String paid;
    private String server;
    private String lite;

    /**
     * Only hands the map to UserModel; no field is assigned here, so every field stays null until
     * initProperties runs.
     */
    public PartnerExtraModel(HashMap<String, String> values) {
        super(values);

    }

    /**
     * Copies values out of _Values by key, one field per key, overwriting whatever the fields
     * held; being public it can be called again, and a setter change made before such a call is
     * replaced.
     */
    @Override
    public void initProperties() {
        gender = _Values.get("gender");
        city = _Values.get("city");
        marital = _Values.get("marital");
        education = _Values.get("education");
        occupation = _Values.get("occupation");
        appearance = _Values.get("appearance");
        citizenship = _Values.get("citizenship");
        sect = _Values.get("sect");
        religious = _Values.get("religious");
        beard = _Values.get("beard");
        salaah = _Values.get("salaah");
        halal = _Values.get("halal");
        revert = _Values.get("revert");
        hijab = _Values.get("beard");
        turban = _Values.get("beard");

        // Keys read here have the same spelling as the keys dataToHashMap writes, so a value read
        // as "children" goes back out under "children".
        children = _Values.get("children");
        starsign = _Values.get("starsign");
        bodytype = _Values.get("bodytype");
        vegetarian = _Values.get("vegetarian");
        drinksmoke = _Values.get("drinksmoke");
        looking = _Values.get("looking");
        pictures = _Values.get("pictures");
        paid = _Values.get("paid");
        server = _Values.get("server");
        lite = _Values.get("lite");
    }

    /**
     * Plain accessors follow; they neither check nor convert, so a value set here is exactly what
     * dataToHashMap and toString later see.
     */
    public String getHijab() {
        return hijab;
    }

    public void setHijab(String hijab) {
        this.hijab = hijab;
    }

    public String getTurban() {
        return turban;
    }

    public void setTurban(String turban) {
        this.turban = turban;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMarital() {
        return marital;
    }

    public void setMarital(String marital) {
        this.marital = marital;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getAppearance() {
        return appearance;
    }

    public void setAppearance(String appearance) {
        this.appearance = appearance;
    }

    public String getCitizenship() {
        return citizenship;
    }

    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    public String getSect() {
        return sect;
    }

    public void setSect(String sect) {
        this.sect = sect;
    }

    public String getReligious() {
        return religious;
    }

    public void setReligious(String religious) {
        this.religious = religious;
    }

    public String getBeard() {
        return beard;
    }

    public void setBeard(String beard) {
        this.beard = beard;
    }

    public String getSalaah() {
        return salaah;
    }

    public void setSalaah(String salaah) {
        this.salaah = salaah;
    }

    public String getHalal() {
        return halal;
    }

    public void setHalal(String halal) {
        this.halal = halal;
    }

    public String getRevert() {
        return revert;
    }

    public void setRevert(String revert) {
        this.revert = revert;
    }


    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getStarsign() {
        return starsign;
    }

    public void setStarsign(String starsign) {
        this.starsign = starsign;
    }

    public String getBodytype() {
        return bodytype;
    }

    public void setBodytype(String bodytype) {
        this.bodytype = bodytype;
    }

    public String getVegetarian() {
        return vegetarian;
    }

    public void setVegetarian(String vegetarian) {
        this.vegetarian = vegetarian;
    }

    public String getDrinksmoke() {
        return drinksmoke;
    }

    public void setDrinksmoke(String drinksmoke) {
        this.drinksmoke = drinksmoke;
    }

    public String getLooking() {
        return looking;
    }

    public void setLooking(String looking) {
        this.looking = looking;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getLite() {
        return lite;
    }

    public void setLite(String lite) {
        this.lite = lite;
    }

    /**
     * Builds a new map on each call, so callers may change it without touching this object. Each
     * preference field goes in under its own key only when it is non-null and not exactly "Any";
     * the comparison is case-sensitive, so "any" is kept. Example: city "Any" and marital null
     * give no city or marital entry, while pictures "Any" still produces pictures=Any.
     */
    public HashMap<String, String> dataToHashMap() {
        HashMap<String, String> parametersHashMap = new HashMap<>();

        // equals is called on the field only after the null check succeeds, so a null field is
        // skipped rather than throwing.
        if (gender != null && !gender.equals("Any")) parametersHashMap.put("gender", gender);
        if (city != null && !city.equals("Any")) parametersHashMap.put("city", city);
        if (marital != null && !marital.equals("Any")) parametersHashMap.put("marital", marital);
        if (education != null && !education.equals("Any"))
            parametersHashMap.put("education", education);
        if (occupation != null && !occupation.equals("Any"))
            parametersHashMap.put("occupation", occupation);
        if (appearance != null && !appearance.equals("Any"))
            parametersHashMap.put("appearance", appearance);
        if (citizenship != null && !citizenship.equals("Any"))
            parametersHashMap.put("citizenship", citizenship);
        if (sect != null && !sect.equals("Any")) parametersHashMap.put("sect", sect);
        if (religious != null && !religious.equals("Any"))
            parametersHashMap.put("religious", religious);
        if (beard != null && !beard.equals("Any")) parametersHashMap.put("beard", beard);
        if (salaah != null && !salaah.equals("Any")) parametersHashMap.put("salaah", salaah);
        if (halal != null && !halal.equals("Any")) parametersHashMap.put("halal", halal);
        if (revert != null && !revert.equals("Any")) parametersHashMap.put("revert", revert);
        if (children != null && !children.equals("Any")) parametersHashMap.put("children", children);
        if (starsign != null && !starsign.equals("Any"))
            parametersHashMap.put("starsign", starsign);
        if (bodytype != null && !bodytype.equals("Any"))
            parametersHashMap.put("bodytype", bodytype);
        if (vegetarian != null && !vegetarian.equals("Any"))
            parametersHashMap.put("vegetarian", vegetarian);
        if (drinksmoke != null && !drinksmoke.equals("Any"))
            parametersHashMap.put("drinksmoke", drinksmoke);
        if (looking != null && !looking.equals("Any")) parametersHashMap.put("looking", looking);
        // No "Any" filter from here on: these four are copied whenever present.
        if (pictures != null) parametersHashMap.put("pictures", pictures);
        if (paid != null) parametersHashMap.put("paid", paid);
        if (server != null) parametersHashMap.put("server", server);
        if (lite != null) parametersHashMap.put("lite", lite);


        // An object whose fields are all null or "Any", with the last four null, yields an empty
        // map, never null.
        return parametersHashMap;
    }

    /**
     * Starts with a line break, so concatenated dumps each begin on a new line; null fields print
     * as the text null.
     */
    @Override
    public String toString() {
        return "\nPartnerExtraModel{" +
                "gender='" + gender + '\'' +
                ", city='" + city + '\'' +
                ", marital='" + marital + '\'' +
                ", education='" + education + '\'' +
                ", occupation='" + occupation + '\'' +
                ", appearance='" + appearance + '\'' +
                ", citizenship='" + citizenship + '\'' +
                ", sect='" + sect + '\'' +
                ", religious='" + religious + '\'' +
                ", beard='" + beard + '\'' +
                ", salaah='" + salaah + '\'' +
                ", halal='" + halal + '\'' +
                ", revert='" + revert + '\'' +
                ", children='" + children + '\'' +
                ", starsign='" + starsign + '\'' +
                ", bodytype='" + bodytype + '\'' +
                ", vegetarian='" + vegetarian + '\'' +
                ", drinksmoke='" + drinksmoke + '\'' +
                ", looking='" + looking + '\'' +
                ", pictures='" + pictures + '\'' +
                ", paid='" + paid + '\'' +
                ", server='" + server + '\'' +
                ", lite='" + lite + '\'' +
                '}';
    }
}
