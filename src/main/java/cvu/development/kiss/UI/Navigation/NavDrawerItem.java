/*
 * Holds a title, an icon ID and a settings icon ID for one navigation drawer entry, with plain
 * getters and setters.
 */
package cvu.development.kiss.UI.Navigation;

public class NavDrawerItem {
    private String title;
    private int icon;
    private int settingsIcon;


    public NavDrawerItem() {
    }

    /**
     * settingsIcon keeps its default of 0 here, which getSettingsIcon then returns.
     */
    public NavDrawerItem(String title, int icon) {

        this.icon = icon;
        this.title = title;
    }

    public NavDrawerItem(String title, int icon, int settingsIcon) {

        this.icon = icon;
        this.title = title;
        this.settingsIcon = settingsIcon;
    }

    public String getTitle() {
        return this.title;
    }

    public int getIcon() {
        return this.icon;
    }
    public int getSettingsIcon(){ return this.settingsIcon; }

    public void setIcon(int icon) {
        this.icon = icon;
    }
    public void setSettingsIcon(int settingsIcon){
        this.settingsIcon = settingsIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
