/*
 * Checks the age and day counts in DataUtils against dates built relative to today, so the
 * expectations hold on whatever day the tests run. Also checks that XMLParser reads indented XML.
 */
package cvu.development.kiss.BLL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.XMLParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

    /**
     * Moves today back by the given years and forward by the given days, then formats the result
     * without padding. For example, (18, 1) gives the date whose 18th anniversary is tomorrow.
     */
    private String yearsAgo(int years, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("d/M/yyyy").format(c.getTime());
    }

    @Test
    public void ageTurnsOnTheBirthdayItself() {
        DataUtils utils = DataUtils.getInstance();
        assertEquals(Integer.valueOf(18), utils.getYearsSince(yearsAgo(18, 0)));
        // A birthday one day away still counts as 17; one that has already passed counts as 18.
        assertEquals(Integer.valueOf(17), utils.getYearsSince(yearsAgo(18, 1)));
        assertEquals(Integer.valueOf(18), utils.getYearsSince(yearsAgo(18, -1)));
        assertNull(utils.getYearsSince(""));
    }

    @Test
    public void aPaidDateToComeCountsItsDaysFromToday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow, written as zero-padded dd/MM/yyyy, counts as 1, and today counts as 0.
        assertEquals(1, DataUtils.getNumberOfDaysSinceDate(new SimpleDateFormat("dd/MM/yyyy").format(c.getTime())));
        assertEquals(0, DataUtils.getNumberOfDaysSinceDate(new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())));
    }

    @Test
    public void prettyPrintedRepliesKeepEachValue() {
        // Newlines and indentation between the tags must not end up in the values read.
        ArrayList<HashMap<String, String>> members = new XMLParser().parseMultipleResultsXML(
                "<response>\n  <member>\n    <id>7</id>\n    <nickname>anna</nickname>\n  </member>\n</response>", "member");
        assertEquals("7", members.get(0).get("id"));
        assertEquals("anna", members.get(0).get("nickname"));
    }
}
