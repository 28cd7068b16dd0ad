package in.dorberia.inventorypro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import server.CompanyWebServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private CompanyWebServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the property below points Utils.getServerUrl at
		// it.
		server = CompanyWebServer.start(0);
		System.setProperty("inventorypro.server", "http://127.0.0.1:" + server.getPort());
		// This name is not an email address, so the stats must skip it and take a later account.
		addAccount("bob");
	}

	@After
	public void stopServer() {
		server.stop();
		// The property is cleared so that later tests fall back to the default server.
		System.clearProperty("inventorypro.server");
	}

	private void addAccount(String name) {
		shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.google"));
	}

	private void openMainScreen() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// setup only queues the services; running them is what sends the reports.
		AppLauncher.runStartedServices(app);
	}

	@Test
	public void openingReportsActiveSubscriptionAndFirstEmailAccount() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("company_id", "c7")
				.putBoolean("inventory_monthly_sub", true).commit();
		addAccount("ann@example.com");
		addAccount("cy@example.com");
		openMainScreen();

		assertEquals("true", server.subscriptions.get("c7"));
		JSONObject stats = new JSONObject(server.userStats.get(0));
		assertEquals("ann@example.com", stats.getString("email_id"));
		assertEquals(Locale.getDefault().toString(), stats.getString("locale"));
		// Only the monthly flag was stored; the yearly one is missing and reads as false.
		assertEquals(Arrays.asList(true, false), Arrays.asList(stats.getBoolean("monthlySubscription"),
				stats.getBoolean("yearlySubscription")));
	}

	@Test
	public void openingReportsInactiveSubscriptionAndEmptyStatsWithoutEmailAccount() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("company_id", "c8").commit();
		openMainScreen();

		// No subscription flag is stored, so the report says inactive.
		assertEquals("false", server.subscriptions.get("c8"));
		// With no email account, the stats are still sent, as an empty JSON object.
		assertEquals(Arrays.asList("{}"), server.userStats);
	}

}
