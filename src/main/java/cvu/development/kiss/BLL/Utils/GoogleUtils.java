package cvu.development.kiss.BLL.Utils;

import android.app.Activity;

/**
 * Google Play services checks. checkPlayServices stands for Play services' availability check
 * (GooglePlayServicesUtil.isGooglePlayServicesAvailable with its error dialog), which this build does not have:
 * push registration goes through the GoogleCloudMessaging stand-in, always available, so the check succeeds.
 */
public class GoogleUtils {

	private static GoogleUtils _Instance = null;

	public static GoogleUtils getInstance() {
		if (_Instance == null) {
			_Instance = new GoogleUtils();
		}
		return _Instance;
	}

	/**
	 * Always true, so push registration never stops at this check; the activity is not used.
	 */
	public boolean checkPlayServices(Activity activity) {
		return true;
	}
}
