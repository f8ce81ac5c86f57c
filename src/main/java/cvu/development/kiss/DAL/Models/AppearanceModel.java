/*
 * Holds one profile's appearance values as string fields, filled from the map given to BaseModel,
 * whose constructor calls initProperties here; setters later change only the fields, not the map
 * behind getValue.
 */
package cvu.development.kiss.DAL.Models;

import java.util.HashMap;

public class AppearanceModel extends BaseModel {
    /**
     * No initializers here: the superclass constructor fills these through initProperties before
     * field initializers would run, and one would overwrite the value read.
     */
    private String Height,Weight,HairColour,Eye,Attract,Build,Complexion,Beard,Measure;

    public AppearanceModel(HashMap<String,String> values){
        super(values);
    }

    /**
     * Each field reads one lowercase key, except that Attract reads "appearance", so a map keyed
     * "attract" leaves Attract null.
     */
    @Override
    public void initProperties() {
        Height=_Values.get("height");
        Weight=_Values.get("weight");
        HairColour=_Values.get("haircolour");
        Eye=_Values.get("eye");
        Attract=_Values.get("appearance");
        Build=_Values.get("build");
        Complexion=_Values.get("complexion");
        Beard=_Values.get("beard");
        Measure=_Values.get("measure");
    }

    public void setHeight(String height) {
        Height = height;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public void setHairColour(String hairColour) {
        HairColour = hairColour;
    }

    public void setEye(String eye) {
        Eye = eye;
    }

    public void setAttract(String attract) {
        Attract = attract;
    }

    public void setBuild(String build) {
        Build = build;
    }

    public void setComplexion(String complexion) {
        Complexion = complexion;
    }

    public void setBeard(String beard) {
        Beard = beard;
    }

    /**
     * Measure comes from the "measure" key and, like the rest, stays null when the map lacks it.
     */
    public void setMeasure(String measure) { Measure = measure; }

    public String getHeight() {
        return Height;
    }

    public String getWeight() {
        return Weight;
    }

    public String getHairColour() {
        return HairColour;
    }

    public String getEye() {
        return Eye;
    }

    public String getAttract() {
        return Attract;
    }

    public String getBuild() {
        return Build;
    }

    public String getComplexion() {
        return Complexion;
    }

    public String getBeard() {
        return Beard;
    }

    public String getMeasure() { return Measure; }

    /**
     * Prints all nine fields in quotes; any field the map did not supply shows as 'null'.
     */
    @Override
    public String toString() {
        return "AppearanceModel{" +
                "Height='" + Height + '\'' +
                ", Weight='" + Weight + '\'' +
                ", HairColour='" + HairColour + '\'' +
                ", Eye='" + Eye + '\'' +
                ", Attract='" + Attract + '\'' +
                ", Build='" + Build + '\'' +
                ", Complexion='" + Complexion + '\'' +
                ", Beard='" + Beard + '\'' +
                ", Measure='" + Measure + '\'' +
                '}';
    }
}
