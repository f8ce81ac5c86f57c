/*
 * Helpers used across the app: building member photo addresses, parsing and reformatting date
 * strings, checking strings, encoding member ids for requests, reading a stream into text and
 * testing whether a screen point falls inside a view. Instance methods are reached through a
 * shared instance created on first use, and a few methods are static. No method keeps state
 * between calls, so call order does not matter.
 */
package cvu.development.kiss.BLL.Utils;

import android.view.View;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.DAL.Constants.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DataUtils {

	private static DataUtils _Instance;

	public DataUtils() {
	}

	/**
	 * Created on first call; it has no fields, so any instance behaves the same.
	 */
	public static DataUtils getInstance() {
		if (_Instance == null) {
			_Instance = new DataUtils();
		}
		return _Instance;
	}

	/**
	 * The encoded id the server expects beside a member id (idenc).
	 */
	public String encodeId(String id) {
		// Multiplies the trimmed numeric id by 7919, adds 104729 and writes the result in base 36
		// with lower-case letters. For example, "5" gives 5*7919+104729 = 144324, which is "33d0".
		// A non-numeric id throws NumberFormatException, and very large ids wrap around long
		// arithmetic.
		return Long.toString(Long.parseLong(id.trim()) * 7919L + 104729L, 36);
	}

	/**
	 * Whole years from a "d/M/yyyy" date until today, or null for an empty or bad date.
	 */
	public Integer getYearsSince(String date) {
		if (!isValidString(date))
			return null;
		try {
			Calendar from = Calendar.getInstance();
			from.setTime(new SimpleDateFormat("d/M/yyyy").parse(date));
			Calendar now = Calendar.getInstance();
			// The plain year difference loses one when this year's anniversary has not come yet,
			// by month or by day within the same month. For example, an August date checked in
			// March gives one year less than the plain difference. Calendar months are zero-based,
			// which does not affect the comparison.
			int years = now.get(Calendar.YEAR) - from.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < from.get(Calendar.MONTH)
					|| now.get(Calendar.MONTH) == from.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH))
				years--;
			return years;
		} catch (ParseException e) {
			return null;
		}
	}

	public boolean isValidString(String value) {
		// Whitespace-only text and the literal text "null" both count as empty.
		return value != null && value.trim().length() > 0 && !value.equals("null");
	}

	public String extractDigits(String value) {
		// Removes every non-digit character; null gives an empty string rather than null.
		return value == null ? "" : value.replaceAll("\\D", "");
	}

	public static String changeDateFormat(String date, String fromFormat, String toFormat) {
		try {
			// Parses with the first pattern and formats with the second; on a parse failure the
			// input comes back unchanged.
			return new SimpleDateFormat(toFormat).format(new SimpleDateFormat(fromFormat).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * Days from today until a "dd/MM/yyyy" date: positive for a date still to come.
	 */
	public static int getNumberOfDaysSinceDate(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			// Formatting and reparsing today drops the time of day, so today is local midnight,
			// like the parsed date.
			Date today = format.parse(format.format(new Date()));
			// Dividing by one day in milliseconds and rounding absorbs the hour lost or gained on
			// a daylight-saving change. For example, two days ahead gives 2, yesterday gives -1,
			// and an unparsable date gives 0.
			return (int) Math.round((format.parse(date).getTime() - today.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * A "dd/MM/yyyy" date written with digits only, as shown beside messages: dd.MM.yyyy
	 */
	public static String turnDateIntoNumber(String date) {
		// Only the separators change from '/' to '.'; an unparsable date comes back as it was.
		return changeDateFormat(date, "dd/MM/yyyy", "dd.MM.yyyy");
	}

	public String composeMemberImageURL(String id, int picNo, boolean large, boolean hidden) {
		// The address is built as the photo base (after serverURL), the hidden prefix if hidden,
		// the large or small part, then id, "_", picNo and the image extension.
		return HttpClass.serverURL(Strings.HTTP_PHOTOS_REQUESTS_URL) + (hidden ? Strings.HTTP_PHOTO_TYPE_HIDDEN : "")
				+ (large ? Strings.HTTP_PHOTO_TYPE_LARGE : Strings.HTTP_PHOTO_TYPE_SMALL) + id + "_" + picNo + Strings.SERVER_IMAGES_EXTENSION;
	}

	public String composeMemberImageURLWithTime(String id, int picNo, boolean large, boolean hidden, long time) {
		return composeMemberImageURL(id, picNo, large, hidden) + "?t=" + time;
	}

	/**
	 * The image address with a time that changes once every timeout milliseconds, so caches renew by then.
	 */
	public String composeMemberImageURLWithTimeout(String id, int picNo, boolean large, boolean hidden, long timeout) {
		// The t value is the current time divided by timeout, so it stays the same within each
		// timeout window and the address, and any cache entry for it, is reused until the window
		// ends. For example, 60000 changes it once a minute. A timeout of 0 throws
		// ArithmeticException.
		return composeMemberImageURLWithTime(id, picNo, large, hidden, System.currentTimeMillis() / timeout);
	}

	public String getRawTextFromStream(InputStream stream) {
		StringBuilder text = new StringBuilder();
		// Reads as UTF-8, one line at a time, and ends every line with '\n', so line endings
		// become '\n' and a newline follows the last line too. On an I/O error the text read so
		// far is returned.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
			for (String line; (line = reader.readLine()) != null; )
				text.append(line).append('\n');
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text.toString();
	}

	public boolean isPointInsideView(float x, float y, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Compares the view's position on the screen, so x and y must be screen coordinates;
		// points on the edges count as inside.
		return x >= location[0] && x <= location[0] + view.getWidth() && y >= location[1] && y <= location[1] + view.getHeight();
	}
}
