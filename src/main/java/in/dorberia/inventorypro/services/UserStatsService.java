/*
 * Sends user statistics to the server. It takes the first device account whose name matches the
 * email pattern, puts that name, the default locale and the two subscription flags into a JSON
 * object, and posts the JSON text as the single form field userEmailJson. If no account matches,
 * an empty object "{}" is still posted.
 */
package in.dorberia.inventorypro.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.util.Patterns;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import in.dorberia.inventorypro.InstantInventoryProApplication;
import in.dorberia.inventorypro.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserStatsService extends WakefulIntentService {

	private static final String TAG = "UserStatsService";

	public UserStatsService() {
		super(TAG);
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		// An empty account array leaves jsonObject with no keys.
		Account[] userAccount = AccountManager.get(InstantInventoryProApplication.from(UserStatsService.this)).getAccounts();
		JSONObject jsonObject = new JSONObject();
		try {
			for (Account account : userAccount) {
				if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
					jsonObject.put("email_id", account.name);
					jsonObject.put("locale", Locale.getDefault().toString());
					jsonObject.put("monthlySubscription", Utils.getBooleanFalseFromSharedPreferences(InstantInventoryProApplication.from(UserStatsService.this), "inventory_monthly_sub"));
					jsonObject.put("yearlySubscription", Utils.getBooleanFalseFromSharedPreferences(InstantInventoryProApplication.from(UserStatsService.this), "inventory_yearly_sub"));
					// break keeps only the first matching account, so later address-shaped names
					// are never sent.
					break;
				}
			}
		} catch (Exception e) {
			// A failure while filling the object is only printed, and the post still goes ahead
			// with whatever keys were already put.
			e.printStackTrace();
		}
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userEmailJson", jsonObject.toString()));
		HttpClient userStatsHttpClient = new DefaultHttpClient();
		HttpPost userStatsHttpPost = new HttpPost(Utils.getServerUrl() + "/webServices/storeUserStats.php");
		try {
			userStatsHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// The reply is not read; the connection manager is shut down in finally whether or not
			// the post threw.
			userStatsHttpClient.execute(userStatsHttpPost);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userStatsHttpClient.getConnectionManager().shutdown();
		}
	}

}
