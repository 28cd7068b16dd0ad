/*
 * Pushes locally stored purchases to the server. Each run reads the purchase_details rows still at
 * sync_status 0 through MainActivity.dc, posts each one to the purchase endpoint, then asks a
 * status endpoint whether the server recorded it. Only a confirmed row is set to sync_status 1, so
 * any row that fails at any step is read again on the next run. The cursor is closed in finally on
 * every path.
 */
package in.dorberia.inventorypro.services;

import android.content.Intent;
import android.database.Cursor;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import in.dorberia.inventorypro.InstantInventoryProApplication;
import in.dorberia.inventorypro.MainActivity;
import in.dorberia.inventorypro.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SyncPurchaseInfoService extends WakefulIntentService {

	private static final String TAG = "SyncPurchaseInfoService";

	public SyncPurchaseInfoService() {
		super(TAG);
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		Cursor cursorData = null;
		try {
			cursorData = MainActivity.dc.getUnsyncedPurchaseDetails();
			// An empty result skips the loop; the cursor is still closed in finally.
			if(cursorData.getCount() > 0) {
				if(cursorData.moveToFirst()) {
					do {
						// Connectivity is checked for each row; rows reached while offline are not
						// sent and keep sync_status 0 for a later run.
						if(Utils.isOnline(InstantInventoryProApplication.from(SyncPurchaseInfoService.this))) {
							// Indexes follow the SELECT order in getUnsyncedPurchaseDetails: 0
							// _id, 1 company_id, 2 order_id, 3 product_id, 4 purchase_time, 5
							// purchase_state, 6 purchase_token.
							String idColumn = cursorData.getString(0);
							String companyIdColumn = cursorData.getString(1);
							String orderIdColumn = cursorData.getString(2);
							String productIdColumn = cursorData.getString(3);
							String purchaseTimeColumn = cursorData.getString(4);
							String purchaseStateColumn = cursorData.getString(5);
							String purchaseTokenColumn = cursorData.getString(6);
							sendDataToServer(idColumn, companyIdColumn, orderIdColumn,
									productIdColumn, purchaseTimeColumn, purchaseStateColumn, purchaseTokenColumn);
						}
					} while(cursorData.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursorData != null) {
				cursorData.close();
			}
		}
	}

	private void sendDataToServer(String idColumn, String companyIdColumn, String orderIdColumn,
	                              String productIdColumn, String purchaseTimeColumn, String purchaseStateColumn, String purchaseTokenColumn) {
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("sqlLiteID",
					idColumn));
			nameValuePairs.add(new BasicNameValuePair("companyID",
					companyIdColumn));
			nameValuePairs.add(new BasicNameValuePair("orderID",
					orderIdColumn));
			nameValuePairs.add(new BasicNameValuePair("productID",
					productIdColumn));
			nameValuePairs.add(new BasicNameValuePair("purchaseTime",
					purchaseTimeColumn));
			nameValuePairs.add(new BasicNameValuePair("purchaseState",
					purchaseStateColumn));
			nameValuePairs.add(new BasicNameValuePair("purchaseToken",
					purchaseTokenColumn));
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					Utils.getServerUrl() + "/paypal/google_ipn.php");
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// The reply to this post is ignored; whether the row counts as synced is decided
				// only by the status query below, which runs even when this post threw.
				httpClient.execute(httpPost);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			try {
				isUpdated(companyIdColumn, idColumn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Asks the status endpoint about one row and marks it synced locally only when the JSON reply
	 * holds sync_status 1. For example, a reply of {"sync_status":"1"} for idColumn "5" updates
	 * row 5, while "0" leaves the row for the next run.
	 */
	private void isUpdated(String companyId, String idColumn) {
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("companyID", companyId));
			nameValuePairs.add(new BasicNameValuePair("sqlLiteID", idColumn));
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					Utils.getServerUrl() + "/paypal/google_ipn_status.php");
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				ResponseHandler<String> responseHandler=new BasicResponseHandler();
				// BasicResponseHandler throws for an HTTP status of 300 or above, which lands in
				// the ClientProtocolException handler and leaves the row unsynced.
				final String responseStr = httpClient.execute(httpPost, responseHandler);
				// A non-JSON reply, a missing key or a non-numeric value throws here; none of
				// these match the inner handlers, so they end in the outer Throwable catch and the
				// row stays at 0.
				JSONObject dataJsonObject = new JSONObject(responseStr);
				final int syncStatus = Integer
						.parseInt(dataJsonObject.getString("sync_status"));
				if(syncStatus == 1) {
					MainActivity.dc.updateSyncStatus(Long.parseLong(idColumn));
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs after either outcome, so the client's connections are released even when
				// parsing failed.
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
