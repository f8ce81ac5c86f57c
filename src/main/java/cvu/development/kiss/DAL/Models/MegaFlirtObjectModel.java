/*
 * Plain holder of a message string, a checked flag and an int; the empty constructor leaves the
 * flag null and the int 0.
 */
package cvu.development.kiss.DAL.Models;

public class MegaFlirtObjectModel{
    public String _Mesaj;
    public Boolean _IsChecked;
    public int _Check;

    public MegaFlirtObjectModel(){

    }

    public MegaFlirtObjectModel(String mesaj, Boolean isChecked, int check){
        _Mesaj= mesaj;
        _IsChecked= isChecked;
        _Check= check;
    }
}
