/*
 * Stand-in for the CWAC wakeful library, which no registry here serves: a small working
 * replacement with only the members that this app calls. Work sent to a service runs under a
 * partial wake lock; scheduleAlarms hands the listener an AlarmManager and a PendingIntent for
 * AlarmReceiver, which calls that listener's sendWakefulWork when the alarm fires.
 */
package com.commonsware.cwac.wakeful;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {

	static final String EXTRA_LISTENER = "com.commonsware.cwac.wakeful.LISTENER";
	private static PowerManager.WakeLock lockStatic;

	public interface AlarmListener {
		void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context context);

		void sendWakefulWork(Context context);

		long getMaxAge();
	}

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void doWakefulWork(Intent intent);

	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) context.getApplicationContext()
					.getSystemService(Context.POWER_SERVICE);
			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulIntentService.class.getName());
			lockStatic.setReferenceCounted(true);
		}
		return lockStatic;
	}

	public static void sendWakefulWork(Context context, Class<?> clsService) {
		getLock(context).acquire();
		context.startService(new Intent(context, clsService));
	}

	public static void scheduleAlarms(AlarmListener listener, Context context) {
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class)
				.putExtra(EXTRA_LISTENER, listener.getClass().getName());
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		listener.scheduleAlarms(mgr, pi, context);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock lock = getLock(this);
			if (lock.isHeld()) {
				lock.release();
			}
		}
	}

}
