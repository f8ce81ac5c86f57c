package cvu.development.kiss.DAL.Models;

/**
 * One row of the compatibility dots on a member's page: its title and the percentage.
 */
public class CompatibilityBulletsModel {
    /**
     * Percent keeps the text it was given and is not checked as a number.
     */
    private String Text, Percent;

    public CompatibilityBulletsModel(String text, String percent) {
        Text = text;
        Percent = percent;
    }

    public String getText() {
        return Text;
    }

    public String getPercent() {
        return Percent;
    }
}
