package in.dorberia.inventorypro;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseConnectorTest {

	@Test
	public void recordedPurchaseIsUnsyncedUntilMarked() {
		MainActivity.dc.insertPurchaseDetails("c1", "n1", "o1", "in.dorberia.inventorypro",
				"inventory_monthly_sub", "1700000000", "0", "t1", "{}", "payload");
		Cursor cursor = MainActivity.dc.getUnsyncedPurchaseDetails();
		assertTrue(cursor.moveToFirst());
		// Only these seven columns come back; the other inserted values are stored but not read.
		assertArrayEquals(new String[] {"_id", "company_id", "order_id", "product_id", "purchase_time",
				"purchase_state", "purchase_token"}, cursor.getColumnNames());
		// _id is 1 because each test starts with a fresh database.
		assertArrayEquals(new String[] {"1", "c1", "o1", "inventory_monthly_sub", "1700000000", "0", "t1"},
				new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)});

		// Marking a row by its _id takes it out of the unsynced set.
		MainActivity.dc.updateSyncStatus(cursor.getLong(0));
		assertEquals(0, MainActivity.dc.getUnsyncedPurchaseDetails().getCount());
	}

}
