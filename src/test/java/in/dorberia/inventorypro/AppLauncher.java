package in.dorberia.inventorypro;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here, Robolectric, and does only the host's part: the host creates
 * the application named in the manifest; this opens MainActivity, fires the scheduled alarm and
 * runs each service that the app starts. Run it as the README says; its name keeps it out of
 * the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setup takes the activity through create, start and resume, so onCreate has already
		// queued both services.
		Robolectric.buildActivity(MainActivity.class).setup();
		System.out.println("database: " + MainActivity.dc.db.getPath());
		// peek leaves the alarm scheduled, so fireAlarm can find it again later.
		System.out.println("alarm every " + alarmManager(app).peekNextScheduledAlarm().interval + " ms");
		runStartedServices(app);
		// The alarm's receiver starts more services, so the started services are run a second
		// time.
		fireAlarm(app);
		runStartedServices(app);
		System.out.println("unsynced purchases after the sync: "
				+ MainActivity.dc.getUnsyncedPurchaseDetails().getCount());
	}

	private static org.robolectric.shadows.ShadowAlarmManager alarmManager(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm goes off: its PendingIntent is sent and the main looper runs the receiver. */
	static void fireAlarm(Context context) throws Exception {
		alarmManager(context).peekNextScheduledAlarm().operation.send();
		// send only posts the broadcast; idling the main looper delivers it to the receiver.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates and starts each service that was started, and waits for its worker thread. */
	@SuppressWarnings("unchecked")
	static void runStartedServices(Application app) throws Exception {
		Intent intent;
		// A service may start another one, so the loop ends only when none is left queued.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			System.out.println("running " + intent.getComponent().getShortClassName());
			Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent()
					.getClassName()), intent).create().startCommand(0, 1);
			// IntentService work runs on its own looper thread, and idling every looper runs it
			// here.
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
		}
	}

}
