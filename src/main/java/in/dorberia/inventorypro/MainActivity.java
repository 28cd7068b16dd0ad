package in.dorberia.inventorypro;

import android.app.Activity;
import android.os.Bundle;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import in.dorberia.inventorypro.services.SubscriptionUpdateService;
import in.dorberia.inventorypro.services.UserStatsService;

/**
 * The launcher screen. It holds the database connector that the application opens and the
 * services use, and on opening sets the user stats and subscription reports going.
 */
public class MainActivity extends Activity {

	/**
	 * Opened by the application before any activity is created; the tests read it without building
	 * an activity.
	 */
	public static DatabaseConnector dc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both reports go out on every creation, including a recreation after rotation, so the
		// server may get each more than once.
		WakefulIntentService.sendWakefulWork(this, UserStatsService.class);
		WakefulIntentService.sendWakefulWork(this, SubscriptionUpdateService.class);
	}

}
