/*
 * Holds one shared set of profile search filters as text and turns them into request parameters.
 * Callers get the single instance from getInstance. They fill it field by field through the
 * setters, through updateSearchCriteria and updateType1ExtraSearchCriteria, or all at once through
 * updateSearchCriteriaFromHashMap. The two update methods keep a field's earlier value when handed
 * null or empty text. The map loader overwrites every field. dataToHashMap then reads the same
 * state and builds a new map under its own key names, leaving out unset values and, for most
 * filters, "Any". Because all callers share the one instance, filters set for one search stay in
 * place for the next until something overwrites them.
 */
package cvu.development.kiss.BLL.Utils;

import java.util.HashMap;

/**
 * Data structure for the search criteria parameters
 */

public class SearchCriteriaObject {

 /**
  * Created on the first getInstance call and returned to every later caller, so this one object
  * carries the search state for the whole process.
  */
 private static SearchCriteriaObject _Instance;

 /**
  * Each filter is kept exactly as the caller passed it; nothing here parses or validates it, so
  * ages and heights are plain strings too.
  */
 private String _CountryString;
 private String _ParentCountryString;
 private String _RaceString;
 private String _ReligionString;
 private String _MinAgeString;
 private String _MaxAgeString;
 private String _MinHeightString;
 private String _MaxHeightString;
 private String _SectString;
 private String _LookingForString;
 private String _DrinkSmokeString;
 private String _VegetarianString;
 private String _BodyTypeString;
 private String _StarSignString;
 private String _ReligiousString;
 private String _AppearanceString;
 private String _OccupationString;
 private String _EducationString;
 private String _HaveKidsString;
 private String _MaritalStatusString;
 private String _GenderString;
 private String _CityString;
 private String _CitizenshipString;

 //muslim properties
 private String _SalaahString;
 private String _HalalString;
 private String _RevertString;
 private String _HijabString;
 private String _BeardString;
 private String _TurbanString;

 /**
  * Builds the instance on first use. A new object starts with every field null, so calling
  * dataToHashMap on it right away returns an empty map.
  */
 public static SearchCriteriaObject getInstance() {
  if (_Instance == null) {
   _Instance = new SearchCriteriaObject();
  }

  return _Instance;
 }

 /**
  * Only a non-null, non-empty argument replaces the stored value. For example, Halal null and
  * Beard "Yes" leave the halal filter as it was and set beard to "Yes". Turban has no parameter
  * here; it changes only through its setter or the map loader.
  */
 public void updateType1ExtraSearchCriteria(String Salaah, String Halal, String Revert,
                                            String Hijab, String Beard) {
  if (Salaah != null && !Salaah.equals("")) {
   _SalaahString = Salaah;
  }
  if (Halal != null && !Halal.equals("")) {
   _HalalString = Halal;
  }
  if (Revert != null && !Revert.equals("")) {
   _RevertString = Revert;
  }
  if (Hijab != null && !Hijab.equals("")) {
   _HijabString = Hijab;
  }
  if (Beard != null && !Beard.equals("")) {
   _BeardString = Beard;
  }
 }

 /**
  * Uses the same non-empty rule as the method above, so a blank argument never erases a filter
  * chosen earlier. To clear a filter, call its setter with null or load a map that lacks its key.
  */
 public void updateSearchCriteria(String country, String parentCountry, String race,
                                  String religion, String minAge, String maxAge,
                                  String minHeight, String maxHeight, String sect,
                                  String LookingFor, String DrinkSmoke, String Vegetarian,
                                  String BodyType, String StarSign, String Religious,
                                  String Appearance, String Occupation, String Education,
                                  String HaveKids, String MaritalStatus, String Gender,
                                  String city, String citizenship) {
  // Each range end is stored on its own, so nothing here makes min and max agree with each other.
  if (minAge != null && !minAge.equals("")) {
   _MinAgeString = minAge;
  }
  if (maxAge != null && !maxAge.equals("")) {
   _MaxAgeString = maxAge;
  }
  if (minHeight != null && !minHeight.equals("")) {
   _MinHeightString = minHeight;
  }
  if (maxHeight != null && !maxHeight.equals("")) {
   _MaxHeightString = maxHeight;
  }

  if (country != null && !country.equals("")) {
   _CountryString = country;
  }

  if (race != null && !race.equals("")) {
   _RaceString = race;
  }

  if (religion != null && !religion.equals("")) {
   _ReligionString = religion;
  }

  if (Vegetarian != null && !Vegetarian.equals("")) {
   _VegetarianString = Vegetarian;
  }
  if (Gender != null && !Gender.equals("")) {
   _GenderString = Gender;
  }
  if (parentCountry != null && !parentCountry.equals("")) {
   _ParentCountryString = parentCountry;
  }
  if (BodyType != null && !BodyType.equals("")) {
   _BodyTypeString = BodyType;
  }
  if (HaveKids != null && !HaveKids.equals("")) {
   _HaveKidsString = HaveKids;
  }

 }

 /**
  * Assigns every field straight from the map. HashMap.get returns null for an absent key, so a
  * missing key clears the earlier value, unlike the update methods above. The map itself must not
  * be null. Its key names differ from those dataToHashMap writes: for example, a "pagemin" entry
  * of "25" becomes the min age, which is later sent as "agefrom" → "25".
  */
 public void updateSearchCriteriaFromHashMap(HashMap<String, String> _Values) {
  _GenderString = _Values.get("gender");
  _CitizenshipString = _Values.get("citizenship");
  _CountryString = _Values.get("pcountry");
  _ParentCountryString = _Values.get("pancestral");
  _CityString = _Values.get("city");
  _MinAgeString = _Values.get("pagemin");
  _MaxAgeString = _Values.get("pagemax");
  _MinHeightString = _Values.get("pheightmin");
  _MaxHeightString = _Values.get("pheightmax");
  _MaritalStatusString = _Values.get("marital");
  _HaveKidsString = _Values.get("children");
  _RaceString = _Values.get("prace");
  _EducationString = _Values.get("education");
  _OccupationString = _Values.get("occupation");
  _AppearanceString = _Values.get("appearance");
  _ReligiousString = _Values.get("religious");
  _ReligionString = _Values.get("preligion");
  _SectString = _Values.get("sect");
  _StarSignString = _Values.get("starsign");
  _BodyTypeString = _Values.get("bodytype");
  _VegetarianString = _Values.get("vegetarian");
  _DrinkSmokeString = _Values.get("drinksmoke");
  _LookingForString = _Values.get("looking");
  _GenderString = _Values.get("psex");

  _HalalString = _Values.get("halal");
  _HijabString = _Values.get("beard");
  _RevertString = _Values.get("revert");
  _SalaahString = _Values.get("salaah");
  _BeardString = _Values.get("beard");
  _TurbanString = _Values.get("beard");
 }

 /**
  * Builds a fresh map on each call from the current fields, so changing the result does not change
  * this object. Example: with race "Any", min age "18" and every other field null, race is dropped
  * and the map holds only "agefrom" → "18".
  */
 public HashMap<String, String> dataToHashMap() {
  HashMap<String, String> parametersHashMap = new HashMap<String, String>();
  // Country and ancestral country are dropped only when null or exactly "Any"; an empty string is
  // still sent.
  if (_CountryString != null && !_CountryString.equals("Any")) {
   parametersHashMap.put("country", _CountryString);
  }
  if (_ParentCountryString != null && !_ParentCountryString.equals("Any")) {
   parametersHashMap.put("ancestral", _ParentCountryString);
  }
  // Age and height bounds are sent whenever non-null, even if empty or "Any", because no other
  // check is made on them.
  if (_MinAgeString != null) {
   parametersHashMap.put("agefrom", _MinAgeString);
  }
  if (_MaxAgeString != null) {
   parametersHashMap.put("ageto", _MaxAgeString);
  }
  if (_MinHeightString != null) {
   parametersHashMap.put("heightfrom", _MinHeightString);
  }
  if (_MaxHeightString != null) {
   parametersHashMap.put("heightto", _MaxHeightString);
  }
  // From here on, a filter is sent only when it is non-null, non-empty and not exactly "Any". The
  // comparison is case-sensitive, so "any" would be sent.
  if (_RaceString != null && _RaceString.length() > 0 && !_RaceString.equals("Any")) {
   parametersHashMap.put("race", _RaceString);
  }
  if (_ReligionString != null && _ReligionString.length() > 0 && !_ReligionString.equals("Any")) {
   parametersHashMap.put("religion", _ReligionString);
  }
  if (_GenderString != null && _GenderString.length() > 0 && !_GenderString.equals("Any")) {
   parametersHashMap.put("gender", _GenderString);
  }

  if (_CityString != null && _CityString.length() > 0 && !_CityString.equals("Any")) {
   parametersHashMap.put("city", _CityString);
  }
  if (_MaritalStatusString != null && _MaritalStatusString.length() > 0 && !_MaritalStatusString.equals("Any")) {
   parametersHashMap.put("marital", _MaritalStatusString);
  }
  if (_EducationString != null && _EducationString.length() > 0 && !_EducationString.equals("Any")) {
   parametersHashMap.put("education", _EducationString);
  }
  if (_OccupationString != null && _OccupationString.length() > 0 && !_OccupationString.equals("Any")) {
   parametersHashMap.put("occupation", _OccupationString);
  }
  if (_AppearanceString != null && _AppearanceString.length() > 0 && !_AppearanceString.equals("Any")) {
   parametersHashMap.put("appearance", _AppearanceString);
  }
  if (_CitizenshipString != null && _CitizenshipString.length() > 0 && !_CitizenshipString.equals("Any")) {
   parametersHashMap.put("citizenship", _CitizenshipString);
  }
  if (_SectString != null && _SectString.length() > 0 && !_SectString.equals("Any")) {
   parametersHashMap.put("sect", _SectString);
  }
  if (_ReligiousString != null && _ReligiousString.length() > 0 && !_ReligiousString.equals("Any")) {
   parametersHashMap.put("religious", _ReligiousString);
  }
  if (_HaveKidsString != null && _HaveKidsString.length() > 0 && !_HaveKidsString.equals("Any")) {
   parametersHashMap.put("children", _HaveKidsString);
  }
  if (_StarSignString != null && _StarSignString.length() > 0 && !_StarSignString.equals("Any")) {
   parametersHashMap.put("starsign", _StarSignString);
  }
  if (_BodyTypeString != null && _BodyTypeString.length() > 0 && !_BodyTypeString.equals("Any")) {
   parametersHashMap.put("bodytype", _BodyTypeString);
  }
  if (_VegetarianString != null && _VegetarianString.length() > 0 && !_VegetarianString.equals("Any")) {
   parametersHashMap.put("vegetarian", _VegetarianString);
  }
  if (_DrinkSmokeString != null && _DrinkSmokeString.length() > 0 && !_DrinkSmokeString.equals("Any")) {
   parametersHashMap.put("drinksmoke", _DrinkSmokeString);
  }
  if (_LookingForString != null && _LookingForString.length() > 0 && !_LookingForString.equals("Any")) {
   parametersHashMap.put("looking", _LookingForString);
  }
  if (_SalaahString != null && _SalaahString.length() > 0 && !_SalaahString.equals("Any")) {
   parametersHashMap.put("salaah", _SalaahString);
  }
  if (_HalalString != null && _HalalString.length() > 0 && !_HalalString.equals("Any")) {
   parametersHashMap.put("halal", _HalalString);
  }
  if (_HijabString != null && _HijabString.length() > 0 && !_HijabString.equals("Any")) {
   parametersHashMap.put("beard", _HijabString);
  }
  if (_RevertString != null && _RevertString.length() > 0 && !_RevertString.equals("Any")) {
   parametersHashMap.put("revert", _RevertString);
  }
  if (_BeardString != null && _BeardString.length() > 0 && !_BeardString.equals("Any")) {
   parametersHashMap.put("beard", _BeardString);
  }
  if (_TurbanString != null && _TurbanString.length() > 0 && !_TurbanString.equals("Any")) {
   parametersHashMap.put("beard", _TurbanString);
  }
  return parametersHashMap;
 }


 /**
  * The accessors below skip the non-empty check of the update methods, so they can store null or
  * "" directly.
  */
 public String get_SalaahString() {
  return _SalaahString;
 }

 public void set_SalaahString(String _SalaahString) {
  this._SalaahString = _SalaahString;
 }

 public String get_HalalString() {
  return _HalalString;
 }

 public void set_HalalString(String _HalalString) {
  this._HalalString = _HalalString;
 }

 public String get_RevertString() {
  return _RevertString;
 }

 public void set_RevertString(String _RevertString) {
  this._RevertString = _RevertString;
 }

 public String get_HijabString() {
  return _HijabString;
 }

 public void set_HijabString(String _HijabString) {
  this._HijabString = _HijabString;
 }

 public String get_BeardString() {
  return _BeardString;
 }

 public void set_BeardString(String _BeardString) {
  this._BeardString = _BeardString;
 }

 public String get_TurbanString() {
  return _TurbanString;
 }

 public void set_TurbanString(String _TurbanString) {
  this._TurbanString = _TurbanString;
 }

 public String get_CountryString() {
  return _CountryString;
 }

 public void set_CountryString(String _CountryString) {
  this._CountryString = _CountryString;
 }

 public String get_ParentCountryString() {
  return _ParentCountryString;
 }

 public void set_ParentCountryString(String _ParentCountryString) {
  this._ParentCountryString = _ParentCountryString;
 }

 public String get_RaceString() {
  return _RaceString;
 }

 public void set_RaceString(String _RaceString) {
  this._RaceString = _RaceString;
 }

 public String get_ReligionString() {
  return _ReligionString;
 }

 public void set_ReligionString(String _ReligionString) {
  this._ReligionString = _ReligionString;
 }

 public String get_MinAgeString() {
  return _MinAgeString;
 }

 public void set_MinAgeString(String _MinAgeString) {
  this._MinAgeString = _MinAgeString;
 }

 public String get_MaxAgeString() {
  return _MaxAgeString;
 }

 public void set_MaxAgeString(String _MaxAgeString) {
  this._MaxAgeString = _MaxAgeString;
 }

 public String get_MinHeightString() {
  return _MinHeightString;
 }

 public void set_MinHeightString(String _MinHeightString) {
  this._MinHeightString = _MinHeightString;
 }

 public String get_MaxHeightString() {
  return _MaxHeightString;
 }

 public void set_MaxHeightString(String _MaxHeightString) {
  this._MaxHeightString = _MaxHeightString;
 }

 public String get_SectString() {
  return _SectString;
 }

 public void set_SectString(String _SectString) {
  this._SectString = _SectString;
 }

 public String get_LookingForString() {
  return _LookingForString;
 }

 public void set_LookingForString(String _LookingForString) {
  this._LookingForString = _LookingForString;
 }

 public String get_DrinkSmokeString() {
  return _DrinkSmokeString;
 }

 public void set_DrinkSmokeString(String _DrinkSmokeString) {
  this._DrinkSmokeString = _DrinkSmokeString;
 }

 public String get_VegetarianString() {
  return _VegetarianString;
 }

 public void set_VegetarianString(String _VegetarianString) {
  this._VegetarianString = _VegetarianString;
 }

 public String get_BodyTypeString() {
  return _BodyTypeString;
 }

 public void set_BodyTypeString(String _BodyTypeString) {
  this._BodyTypeString = _BodyTypeString;
 }

 public String get_StarSignString() {
  return _StarSignString;
 }

 public void set_StarSignString(String _StarSignString) {
  this._StarSignString = _StarSignString;
 }

 public String get_ReligiousString() {
  return _ReligiousString;
 }

 public void set_ReligiousString(String _ReligiousString) {
  this._ReligiousString = _ReligiousString;
 }

 public String get_AppearanceString() {
  return _AppearanceString;
 }

 public void set_AppearanceString(String _AppearanceString) {
  this._AppearanceString = _AppearanceString;
 }

 public String get_OccupationString() {
  return _OccupationString;
 }

 public void set_OccupationString(String _OccupationString) {
  this._OccupationString = _OccupationString;
 }

 public String get_EducationString() {
  return _EducationString;
 }

 public void set_EducationString(String _EducationString) {
  this._EducationString = _EducationString;
 }

 public String get_HaveKidsString() {
  return _HaveKidsString;
 }

 public void set_HaveKidsString(String _HaveKidsString) {
  this._HaveKidsString = _HaveKidsString;
 }

 public String get_MaritalStatusString() {
  return _MaritalStatusString;
 }

 public void set_MaritalStatusString(String _MaritalStatusString) {
  this._MaritalStatusString = _MaritalStatusString;
 }

 public String get_GenderString() {
  return _GenderString;
 }

 public void set_GenderString(String _GenderString) {
  this._GenderString = _GenderString;
 }

 public String get_CityString() {
  return _CityString;
 }

 public void set_CityString(String _CityString) {
  this._CityString = _CityString;
 }

 public String get_CitizenshipString() {
  return _CitizenshipString;
 }

 public void set_CitizenshipString(String _CitizenshipString) {
  this._CitizenshipString = _CitizenshipString;
 }
}
