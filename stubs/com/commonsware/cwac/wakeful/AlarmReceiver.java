/*
 * Part of the stand-in for the CWAC wakeful library (see WakefulIntentService): receives the
 * alarm that scheduleAlarms set and calls the listener's sendWakefulWork.
 */
package com.commonsware.cwac.wakeful;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			((WakefulIntentService.AlarmListener) Class.forName(intent
					.getStringExtra(WakefulIntentService.EXTRA_LISTENER))
					.getDeclaredConstructor().newInstance()).sendWakefulWork(context);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

}
