/*
 * Gives the wakeful-service alarm mechanism its schedule and its work: each alarm firing sends
 * work to SyncPurchaseInfoService.
 */
package in.dorberia.inventorypro.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public class AlarmListener implements WakefulIntentService.AlarmListener {

	@Override
	public void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context context) {
		try {
			// First alarm about 10000 ms (10 s) after scheduling, then roughly every 4200000 ms
			// (70 minutes); the repeat is inexact, and the wakeup type wakes the device.
			mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10000, 4200000L, pi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendWakefulWork(Context context) {
		try {
			WakefulIntentService.sendWakefulWork(context, SyncPurchaseInfoService.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public long getMaxAge() {
		return(0);
	}

}
