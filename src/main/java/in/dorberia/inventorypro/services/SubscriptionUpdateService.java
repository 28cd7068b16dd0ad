/*
 * Reports whether the company still has an active subscription. It reads the monthly and yearly
 * flags from shared preferences, combines them with OR, and posts the company ID and that result
 * as a URL-encoded form to the server's subscription endpoint. The reply is not read, and every
 * failure is only printed.
 */
package in.dorberia.inventorypro.services;

import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import in.dorberia.inventorypro.InstantInventoryProApplication;
import in.dorberia.inventorypro.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SubscriptionUpdateService extends WakefulIntentService {

	private static final String TAG = "SubscriptionUpdateService";

	public SubscriptionUpdateService() {
		super(TAG);
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		try {
			// check and update subscribed status
			boolean isSubscribed = Utils.getBooleanFalseFromSharedPreferences(InstantInventoryProApplication.from(SubscriptionUpdateService.this), "inventory_monthly_sub") || Utils.getBooleanFalseFromSharedPreferences(InstantInventoryProApplication.from(SubscriptionUpdateService.this), "inventory_yearly_sub");
			ArrayList<NameValuePair> subscriptionArrayList = new ArrayList<NameValuePair>();
			subscriptionArrayList.add(new BasicNameValuePair("companyID", Utils.getStringFromSharedPreferences(InstantInventoryProApplication.from(SubscriptionUpdateService.this), "company_id")));
			// isActive is the text of a Java boolean, so monthly false and yearly true sends
			// "true", and only both false sends "false".
			subscriptionArrayList.add(new BasicNameValuePair("isActive", String.valueOf(isSubscribed)));
			HttpClient subscriptionHttpClient = new DefaultHttpClient();
			HttpPost subscriptionHttpPost = new HttpPost(Utils.getServerUrl() + "/webServices/updateCompanySubscriptionGoogle.php");
			try {
				subscriptionHttpPost.setEntity(new UrlEncodedFormEntity(subscriptionArrayList, "UTF-8"));
				// A failed request is only printed; nothing here retries it.
				subscriptionHttpClient.execute(subscriptionHttpPost);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager in finally releases the client's
				// connections whether the post succeeded or threw.
				subscriptionHttpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
