/*
 * Keeps an in-memory list of user results. setSearchResultList wraps each parsed map in a
 * UserModel and appends it in order rather than replacing the list, so earlier results stay until
 * clearResultList runs.
 */
package cvu.development.kiss.BLL.Utils;

import cvu.development.kiss.DAL.Models.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultUserInformation {
 private ArrayList<UserModel> _SearchResultList = new ArrayList<UserModel>();

 public ArrayList<UserModel> getSearchResultList() {
  return _SearchResultList;
 }

 public void setSearchResultList(ArrayList<HashMap<String, String>> searchResultList) {
  for (HashMap<String, String> hashMap : searchResultList) {
   addUserInformationToSearchResult(new UserModel(hashMap));
  }
 }

 public ArrayList<UserModel> addUserInformationToSearchResult(UserModel newUserModel) {
  _SearchResultList.add(newUserModel);

  return _SearchResultList;
 }

 public void clearResultList() {
  _SearchResultList.clear();
 }

 /**
  * Scans the whole list without stopping early, so if nicknames repeat, the last match in list
  * order is returned; returns null when nothing matches.
  */
 public UserModel getUserModelByProfileNickName(String nickname) {
  UserModel resultUserModel = null;

  for (UserModel userModel : getSearchResultList()) {
   if (userModel.getProfile().getNickname().equals(nickname)) {
    resultUserModel = userModel;
   }
  }

  return resultUserModel;
 }
}
