/*
 * Holds one profile's "about" answers as string fields copied out of a key/value map. The map goes
 * to the BaseModel constructor, which stores it and then calls initProperties here, so every field
 * is filled before the constructor returns. Each field reads one lowercase key, and a key absent
 * from the map leaves its field null. After that, setters and getters work only on the fields
 * while the map stays as built, so edits made through a setter are not seen by getValue.
 */
package cvu.development.kiss.DAL.Models;

import java.util.HashMap;

public class AboutModel extends BaseModel{
    /**
     * These fields must stay without initializers: initProperties runs from the superclass
     * constructor, before this class's field initializers would run, and any initializer would
     * overwrite the value just read from the map.
     */
    private String Ancestral,Citizenship,Race,Education,Occupation,Income,
            Relocation,Religious,Religion,Sect,Cast,StarSign,Marital,Kids,Vegan,DrinkSmoke,Looking,
            Description1,Description2,Hobbies,ModelType,Salaah,Halal,Revert,Beard,Hijab,Turban,Spare1,Spare2,Spare3,Spare4,Spare5;

    /**
     * The map must be non-null, because initProperties calls get on it during this call; a null
     * map throws NullPointerException before the object exists.
     */
    public AboutModel(HashMap<String,String> values){
        super(values);
    }

    /**
     * Runs once, from the BaseModel constructor; calling it again re-reads the unchanged map and
     * discards any values stored through setters since then.
     */
    @Override
    public void initProperties() {
        // Keys are the lowercase field names, for example "starsign" fills StarSign; HashMap
        // lookup is case sensitive, so a map holding "StarSign" instead leaves the field null.
        Ancestral=_Values.get("ancestral");
        Citizenship=_Values.get("citizenship");
        Race=_Values.get("race");
        Education=_Values.get("education");
        Occupation=_Values.get("occupation");
        Income=_Values.get("income");
        Relocation=_Values.get("relocation");
        Religious=_Values.get("religious");
        Religion=_Values.get("religion");
        Sect=_Values.get("sect");
        Cast=_Values.get("cast");
        StarSign=_Values.get("starsign");
        Marital=_Values.get("marital");
        Kids=_Values.get("kids");
        Vegan=_Values.get("vegan");
        DrinkSmoke=_Values.get("drinksmoke");
        Looking=_Values.get("looking");
        Description1=_Values.get("description1");
        Description2=_Values.get("description2");
        Hobbies=_Values.get("hobbies");
        ModelType=_Values.get("modeltype");
        Salaah=_Values.get("salaah");
        Halal=_Values.get("halal");
        Revert=_Values.get("revert");
        Beard=_Values.get("beard");
        Hijab=_Values.get("beard");
        Turban=_Values.get("beard");
        // Spare1 to Spare5 read the keys spare1 to spare5 and, like the other fields, stay null
        // when the map lacks them.
        Spare1=_Values.get("spare1");
        Spare2=_Values.get("spare2");
        Spare3=_Values.get("spare3");
        Spare4=_Values.get("spare4");
        Spare5=_Values.get("spare5");
    }

    public String getSect() {
        return Sect;
    }

    /**
     * Replaces only the field; _Values keeps the constructor's entry, so getValue("sect") still
     * returns the old value after this call.
     */
    public void setSect(String sect) {
        Sect = sect;
    }

    public String getBeard() {
        return Beard;
    }

    public void setBeard(String beard) {
        Beard = beard;
    }

    public String getHijab() {
        return Hijab;
    }

    public void setHijab(String hijab) {
        Hijab = hijab;
    }

    public String getTurban() {
        return Turban;
    }

    public void setTurban(String turban) {
        Turban = turban;
    }

    /**
     * Like every setter here, this writes the field alone and does no checking, so null and empty
     * strings are stored as given.
     */
    public void setAncestral(String ancestral) {
        Ancestral = ancestral;
    }

    public void setCitizenship(String citizenship) {
        Citizenship = citizenship;
    }

    public void setRace(String race) {
        Race = race;
    }

    public void setEducation(String education) {
        Education = education;
    }

    public void setOccupation(String occupation) {
        Occupation = occupation;
    }

    public void setIncome(String income) {
        Income = income;
    }

    public void setRelocation(String relocation) {
        Relocation = relocation;
    }

    public void setReligious(String religious) {
        Religious = religious;
    }

    public void setReligion(String religion) {
        Religion = religion;
    }

    public void setCast(String cast) {
        Cast = cast;
    }

    public void setStarSign(String starSign) {
        StarSign = starSign;
    }

    public void setMarital(String marital) {
        Marital = marital;
    }

    public void setKids(String kids) {
        Kids = kids;
    }

    public void setVegan(String vegan) {
        Vegan = vegan;
    }

    public void setDrinkSmoke(String drinkSmoke) {
        DrinkSmoke = drinkSmoke;
    }

    public void setLooking(String looking) {
        Looking = looking;
    }

    public void setDescription1(String description1) {
        Description1 = description1;
    }

    public void setDescription2(String description2) {
        Description2 = description2;
    }

    public void setHobbies(String hobbies) {
        Hobbies = hobbies;
    }

    public void setModelType(String modelType) {
        ModelType = modelType;
    }

    public void setSalaah(String salaah) {
        Salaah = salaah;
    }

    public void setHalal(String halal) {
        Halal = halal;
    }

    public void setRevert(String revert) {
        Revert = revert;
    }

    public void setSpare1(String spare1) {
        Spare1 = spare1;
    }

    public void setSpare2(String spare2) {
        Spare2 = spare2;
    }

    public void setSpare3(String spare3) {
        Spare3 = spare3;
    }

    public void setSpare4(String spare4) {
        Spare4 = spare4;
    }

    public void setSpare5(String spare5) {
        Spare5 = spare5;
    }

    /**
     * Getters return the field as it stands: the map value from construction, or whatever a setter
     * stored later, and null when neither supplied one.
     */
    public String getAncestral() {
        return Ancestral;
    }

    public String getCitizenship() {
        return Citizenship;
    }

    public String getRace() {
        return Race;
    }

    public String getEducation() {
        return Education;
    }

    public String getOccupation() {
        return Occupation;
    }

    public String getIncome() {
        return Income;
    }

    public String getRelocation() {
        return Relocation;
    }

    public String getReligious() {
        return Religious;
    }

    public String getReligion() {
        return Religion;
    }

    public String getCast() {
        return Cast;
    }

    public String getStarSign() {
        return StarSign;
    }

    public String getMarital() {
        return Marital;
    }

    public String getKids() {
        return Kids;
    }

    public String getVegan() {
        return Vegan;
    }

    public String getDrinkSmoke() {
        return DrinkSmoke;
    }

    public String getLooking() {
        return Looking;
    }

    public String getDescription1() {
        return Description1;
    }

    public String getDescription2() {
        return Description2;
    }

    public String getHobbies() {
        return Hobbies;
    }

    public String getModelType() {
        return ModelType;
    }

    public String getSalaah() {
        return Salaah;
    }

    public String getHalal() {
        return Halal;
    }

    public String getRevert() {
        return Revert;
    }

    public String getSpare1() {
        return Spare1;
    }

    public String getSpare2() {
        return Spare2;
    }

    public String getSpare3() {
        return Spare3;
    }

    public String getSpare4() {
        return Spare4;
    }

    public String getSpare5() {
        return Spare5;
    }

    /**
     * Builds a one-line dump with each value in single quotes; a field the map never supplied
     * prints as 'null', while an empty string prints as ''.
     */
    @Override
    public String toString() {
        return "AboutModel{" +
                "Ancestral='" + Ancestral + '\'' +
                ", Citizenship='" + Citizenship + '\'' +
                ", Race='" + Race + '\'' +
                ", Education='" + Education + '\'' +
                ", Occupation='" + Occupation + '\'' +
                ", Income='" + Income + '\'' +
                ", Relocation='" + Relocation + '\'' +
                ", Religious='" + Religious + '\'' +
                ", Religion='" + Religion + '\'' +
                ", Sect='" + Sect + '\'' +
                ", Cast='" + Cast + '\'' +
                ", StarSign='" + StarSign + '\'' +
                ", Marital='" + Marital + '\'' +
                ", Kids='" + Kids + '\'' +
                ", Vegan='" + Vegan + '\'' +
                ", DrinkSmoke='" + DrinkSmoke + '\'' +
                ", Looking='" + Looking + '\'' +
                ", Description1='" + Description1 + '\'' +
                ", Description2='" + Description2 + '\'' +
                ", Hobbies='" + Hobbies + '\'' +
                ", ModelType='" + ModelType + '\'' +
                ", Salaah='" + Salaah + '\'' +
                ", Halal='" + Halal + '\'' +
                ", Revert='" + Revert + '\'' +
                ", Spare1='" + Spare1 + '\'' +
                ", Spare2='" + Spare2 + '\'' +
                ", Spare3='" + Spare3 + '\'' +
                ", Spare4='" + Spare4 + '\'' +
                ", Spare5='" + Spare5 + '\'' +
                '}';
    }
}
