package in.dorberia.inventorypro;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CompanyWebServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncPurchaseInfoServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private CompanyWebServer server;

	@Before
	public void recordTwoPurchases() throws Exception {
		server = CompanyWebServer.start(0);
		System.setProperty("inventorypro.server", "http://127.0.0.1:" + server.getPort());
		// The server keys purchases by company and row id, so these become c1/1 and c1/2.
		MainActivity.dc.insertPurchaseDetails("c1", "n1", "o1", "p", "inventory_monthly_sub", "1", "0", "t1", "{}", "");
		MainActivity.dc.insertPurchaseDetails("c1", "n2", "o2", "p", "inventory_yearly_sub", "2", "0", "t2", "{}", "");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("inventorypro.server");
	}

	private void fireAlarmAndRunSync() throws Exception {
		AppLauncher.fireAlarm(app);
		AppLauncher.runStartedServices(app);
	}

	@Test
	public void alarmSendsEachPurchaseAndMarksItSynced() throws Exception {
		fireAlarmAndRunSync();
		// Each row is marked as synced only after the server has stored it.
		assertEquals(0, MainActivity.dc.getUnsyncedPurchaseDetails().getCount());
		assertEquals("o1", server.purchases.get("c1/1").get("orderID"));
		assertEquals("t2", server.purchases.get("c1/2").get("purchaseToken"));
	}

	@Test
	public void rowsStayUnsyncedWhenTheServerCannotBeReached() throws Exception {
		// Nothing listens on port 1, so the connection is refused and both rows must stay
		// unsynced.
		System.setProperty("inventorypro.server", "http://127.0.0.1:1");
		fireAlarmAndRunSync();
		assertEquals(2, MainActivity.dc.getUnsyncedPurchaseDetails().getCount());
	}

	@Test
	public void nothingIsSentWhileOffline() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		fireAlarmAndRunSync();
		assertEquals(2, MainActivity.dc.getUnsyncedPurchaseDetails().getCount());
		// While offline, no request reaches the server at all.
		assertEquals(0, server.purchases.size());
	}

}
