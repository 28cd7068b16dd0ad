package in.dorberia.inventorypro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class Utils {

	/** The company's web server: the system property inventorypro.server, read at each call. */
	public static String getServerUrl() {
		// Tests point this at a local server and clear it afterwards; when it is unset, the
		// default host is used.
		return System.getProperty("inventorypro.server", "https://app.stockledger.example");
	}

	public static boolean getBooleanFalseFromSharedPreferences(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static String getStringFromSharedPreferences(Context context, String key) {
		// A missing key gives the empty string, never null.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static boolean isOnline(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network counts as offline, and so does a network that is still connecting.
		return networkInfo != null && networkInfo.isConnected();
	}

}
