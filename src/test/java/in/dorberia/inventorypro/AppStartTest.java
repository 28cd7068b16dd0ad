package in.dorberia.inventorypro;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startCopiesAndOpensTheBundledDatabaseAndSetsTheSyncAlarm() {
		Context app = RuntimeEnvironment.getApplication();
		// The bundled file is copied into the app's database folder under this name.
		assertEquals(app.getDatabasePath("inventorypro.db").getPath(), MainActivity.dc.db.getPath());
		assertEquals(0, MainActivity.dc.getUnsyncedPurchaseDetails().getCount());

		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// The interval is 4200000 ms, that is 70 minutes.
		assertEquals(4200000L, alarm.interval);
		// This holds only because the test clock stands still between scheduling and this line.
		assertEquals(SystemClock.elapsedRealtime() + 10000, alarm.triggerAtTime);
	}

	@Test
	public void laterStartKeepsTheInstalledDatabase() throws Exception {
		MainActivity.dc.insertPurchaseDetails("c1", "n1", "o1", "p", "sku", "1", "0", "t1", "{}", "");
		DatabaseConnector again = new DatabaseConnector(RuntimeEnvironment.getApplication());
		// createDataBase must not copy over an existing file, or the row just inserted would be
		// lost.
		again.createDataBase();
		again.openDataBase();
		assertTrue(again.getUnsyncedPurchaseDetails().moveToFirst());
	}

}
