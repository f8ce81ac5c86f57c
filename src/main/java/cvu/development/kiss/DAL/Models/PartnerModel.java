/*
 * Holds a partner search filter of nine string fields, read from a map by initProperties and
 * exported by two map builders. dataToSendForSearchHashMap renames the fields to keys such as
 * agefrom and ancestral. dataForMatchHashMap writes them back under the same p-prefixed keys that
 * initProperties reads. Both builders skip null fields only; unlike PartnerExtraModel, no value
 * such as "Any" is filtered out.
 */
package cvu.development.kiss.DAL.Models;

import java.util.HashMap;

public class PartnerModel extends BaseModel {

    private String PCountry;
    private String POrigin;
    private String PSex;
    /**
     * Age and height bounds are kept as strings; nothing here checks that they are numeric or that
     * the minimum does not exceed the maximum.
     */
    private String PAgeMin;
    private String PAgeMax;
    private String PHeightMin;
    private String PHeightMax;
    private String PRace;
    private String PReligion;

    /**
     * Only forwards the map to BaseModel; fields stay null until initProperties fills them.
     */
    public PartnerModel(HashMap<String, String> values) {
        super(values);
    }

    /**
     * Reads each field from the lower-case key of the same name, for example pagemin into PAgeMin;
     * a later call overwrites any setter changes.
     */
    @Override
    public void initProperties() {
        PCountry = _Values.get("pcountry");
        POrigin = _Values.get("porigin");
        PSex = _Values.get("psex");
        PAgeMin = _Values.get("pagemin");
        PAgeMax = _Values.get("pagemax");

        PHeightMin = _Values.get("pheightmin");
        PHeightMax = _Values.get("pheightmax");
        PRace = _Values.get("prace");
        PReligion = _Values.get("preligion");
    }


    public void setPCountry(String PCountry) {
        this.PCountry = PCountry;
    }

    public void setPOrigin(String POrigin) {
        this.POrigin = POrigin;
    }

    public void setPSex(String PSex) {
        this.PSex = PSex;
    }

    public void setPAgeMin(String PAgeMin) {
        this.PAgeMin = PAgeMin;
    }

    public void setPAgeMax(String PAgeMax) {
        this.PAgeMax = PAgeMax;
    }

    public void setPHeightMin(String PHeightMin) {
        this.PHeightMin = PHeightMin;
    }

    public void setPHeightMax(String PHeightMax) {
        this.PHeightMax = PHeightMax;
    }

    public void setPRace(String PRace) {
        this.PRace = PRace;
    }

    public void setPReligion(String PReligion) {
        this.PReligion = PReligion;
    }

    public String getPCountry() {
        return PCountry;
    }

    public String getPOrigin() {
        return POrigin;
    }

    public String getPSex() {
        return PSex;
    }

    public String getPAgeMin() {
        return PAgeMin;
    }

    public String getPAgeMax() {
        return PAgeMax;
    }

    public String getPHeightMin() {
        return PHeightMin;
    }

    public String getPHeightMax() {
        return PHeightMax;
    }

    public String getPRace() {
        return PRace;
    }

    public String getPReligion() {
        return PReligion;
    }

    /**
     * Fresh map on each call, with renamed keys: PCountry goes out as country, POrigin as
     * ancestral, PSex as gender, the age pair as agefrom and ageto, and the height pair as
     * heightfrom and heightto. Example: PAgeMin "25" with every other field null gives a map
     * holding only agefrom=25.
     */
    public HashMap<String, String> dataToSendForSearchHashMap() {
        HashMap<String, String> parametersHashMap = new HashMap<>();
        if (PCountry != null) parametersHashMap.put("country", PCountry);
        if (POrigin != null) parametersHashMap.put("ancestral", POrigin);
        if (PSex != null) parametersHashMap.put("gender", PSex);
        if (PAgeMin != null) parametersHashMap.put("agefrom", PAgeMin);
        if (PAgeMax != null) parametersHashMap.put("ageto", PAgeMax);
        if (PHeightMin != null) parametersHashMap.put("heightfrom", PHeightMin);
        if (PHeightMax != null) parametersHashMap.put("heightto", PHeightMax);
        if (PRace != null) parametersHashMap.put("race", PRace);
        if (PReligion != null) parametersHashMap.put("religion", PReligion);
        return parametersHashMap;
    }

    /**
     * Uses the very keys initProperties reads, so each non-null field goes out under the key it
     * was loaded from; an all-null object gives an empty map.
     */
    public HashMap<String, String> dataForMatchHashMap() {
        HashMap<String, String> parametersHashMap = new HashMap<>();


        if (PCountry != null) parametersHashMap.put("pcountry", PCountry);
        if (POrigin != null) parametersHashMap.put("porigin", POrigin);
        if (PSex != null) parametersHashMap.put("psex", PSex);
        if (PAgeMin != null) parametersHashMap.put("pagemin", PAgeMin);
        if (PAgeMax != null) parametersHashMap.put("pagemax", PAgeMax);
        if (PHeightMin != null) parametersHashMap.put("pheightmin", PHeightMin);
        if (PHeightMax != null) parametersHashMap.put("pheightmax", PHeightMax);
        if (PRace != null) parametersHashMap.put("prace", PRace);
        if (PReligion != null) parametersHashMap.put("preligion", PReligion);

        return parametersHashMap;
    }

    /**
     * Single-line dump without a leading line break; null fields print as the text null.
     */
    @Override
    public String toString() {
        return "PartnerModel{" +
                "PCountry='" + PCountry + '\'' +
                ", POrigin='" + POrigin + '\'' +
                ", PSex='" + PSex + '\'' +
                ", PAgeMin='" + PAgeMin + '\'' +
                ", PAgeMax='" + PAgeMax + '\'' +
                ", PHeightMin='" + PHeightMin + '\'' +
                ", PHeightMax='" + PHeightMax + '\'' +
                ", PRace='" + PRace + '\'' +
                ", PReligion='" + PReligion + '\'' +
                '}';
    }
}
