/*
 * Builds the shared database connector at start-up and then schedules the repeating alarms that
 * drive purchase sync; the connector is kept in MainActivity.dc, which SyncPurchaseInfoService
 * reads when it runs.
 */
package in.dorberia.inventorypro;

import android.app.Application;
import android.content.Context;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import in.dorberia.inventorypro.services.AlarmListener;

import java.io.IOException;

/**
 *
 * Application class; sets up the database and schedules the sync alarms.
 *
 */
public class InstantInventoryProApplication extends Application {

	public static InstantInventoryProApplication from(Context context) {
		return (InstantInventoryProApplication) context
				.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MainActivity.dc = new DatabaseConnector(from(this));
		try {
			MainActivity.dc.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		// open
		MainActivity.dc.openDataBase();
		// Scheduled only after the connector has been created and opened, so the sync work these
		// alarms start finds MainActivity.dc ready.
		WakefulIntentService.scheduleAlarms(new AlarmListener(), this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
