package cvu.development.kiss.BLL.Utils;

import android.util.Log;

import java.text.DateFormat;
import java.util.GregorianCalendar;

/**
 * Finds the zodiac sign for a date.
 */
public class ZodiacSigns {

 private static final String LOG_TAG = ZodiacSigns.class.getName();
 /**
  * Index i is the sign that starts on _SignStartDates[i]. Both arrays must stay in the same order
  * and have the same length.
  */
 private String[] _Signs = { "Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer", "Leo",
   "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn" };
 /**
  * Months are zero-based as in Calendar, so (2002, 0, 20) is 20 January. The year is overwritten
  * with the looked-up year before each search.
  */
 private GregorianCalendar[] _SignStartDates = { new GregorianCalendar(2002, 0, 20),
   new GregorianCalendar(2002, 1, 19), new GregorianCalendar(2002, 2, 21), new GregorianCalendar(2002, 3, 20),
   new GregorianCalendar(2002, 4, 21), new GregorianCalendar(2002, 5, 21), new GregorianCalendar(2002, 6, 23),
   new GregorianCalendar(2002, 7, 23), new GregorianCalendar(2002, 8, 23), new GregorianCalendar(2002, 9, 23),
   new GregorianCalendar(2002, 10, 22), new GregorianCalendar(2002, 11, 22) };
 private GregorianCalendar _Calendar = new GregorianCalendar();
 private DateFormat _DateFormat = DateFormat
   .getDateInstance(DateFormat.LONG);

 private int _Year;
 private int _Month;
 private int _Day;

 /**
  * Sets the date whose sign is looked up
  */
 public void setCalendar(int year, int month, int day) {
  // The month is zero-based, as with GregorianCalendar.
  _Calendar.set(year, month, day);
  _Year = year;
  _Month = month;
  _Day = day;
 }

 /**
  * Finds the sign of the date set with setCalendar
  */
 public String findZodiacSignFromDate() {
  String sign = "";
  for (GregorianCalendar gc : _SignStartDates) {
   // This changes the shared start dates in place, so one instance must not run two lookups at
   // once.
   gc.set(GregorianCalendar.YEAR, _Year);
  }
  // after and before are both strict. For the last index, (11 + 1) % 12 wraps to 0, comparing
  // against the first start date of the same year.
  for (int i = 0; i < _SignStartDates.length; i++) {
   if (_Calendar.after(_SignStartDates[i])
     && _Calendar.before(_SignStartDates[(i + 1)
     % _SignStartDates.length])) {
    sign = _Signs[i];
    Log.i(LOG_TAG, _DateFormat.format(_Calendar.getTime())
      + " is in the sign of " + sign);
    break;
   }
  }
  // Capricorn spans the turn of the year, so no range above matches it
  if (sign.equals("")) {
   sign = _Signs[_Signs.length - 1];
  }

  return sign;
 }
}
