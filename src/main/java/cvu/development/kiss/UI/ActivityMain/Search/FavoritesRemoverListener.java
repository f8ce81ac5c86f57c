/*
 * Declares one callback that removes a favorite given its string ID.
 */
package cvu.development.kiss.UI.ActivityMain.Search;

public interface FavoritesRemoverListener {

    void removeFavorite(String ID);
}
