package in.dorberia.inventorypro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the bundled SQLite file copied from assets and exposes it through the public db field,
 * which stays null until openDataBase succeeds.
 */
public class DatabaseConnector extends SQLiteOpenHelper {

	private static final String PURCHASE_DETAILS = "purchase_details";
	private final Context myContext;
	private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "inventorypro.db";
    public SQLiteDatabase db;

	public DatabaseConnector(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {
		// An existing file is kept as it is, so a newer asset database is never copied over an
		// installed one.
		boolean dbExist = doesDatabaseExist(myContext);
		if (dbExist) {
			// database already exists
			this.getWritableDatabase();
		} else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();

			try {

				copyDataBase();

			} catch (IOException e) {

				// Turns a failed copy into an Error, which stops application start-up instead of
				// continuing without tables.
				throw new Error("Error copying database");

			}
		}

	}

	// Check if the database exist
	private static boolean doesDatabaseExist(Context context) {
		File dbFile = context.getDatabasePath(DATABASE_NAME);
		return dbFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

		// Path to the just created empty db
		String outFileName = myContext.getDatabasePath(DATABASE_NAME).getPath();

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, and the > 0 test also ends the loop on a zero-length
		// read.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Opens the copied file read-write and stores the handle in db, which every query method uses.
	 */
	public void openDataBase() throws SQLException {
		// Open the database
		String myPath = myContext.getDatabasePath(DATABASE_NAME).getPath();
		try {

			db = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (Exception exception) {
			// A failed open is logged and thrown on, which stops application start-up instead of
			// continuing with a null db.
			Log.i("DB Open Exception  ", exception.getMessage());
			throw exception;
		}

	}

	/**
	 * Empty because the schema comes from the asset file rather than being built here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Empty, so raising DATABASE_VERSION changes no schema and copies no new asset.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Every value is stored as text. sync_status is not set here and takes its value from the
	 * column default in the bundled schema.
	 */
	public void insertPurchaseDetails(String companyId, String notificationId, String orderId,
			String packageName, String sku, String purchaseTime,
			String purchaseState, String purchaseToken, String fullJson,
                                      String developerPayload) {

		ContentValues contentValue = new ContentValues();
		contentValue.put("company_id", companyId);
		contentValue.put("notification_id", notificationId);
		contentValue.put("order_id", orderId);
		contentValue.put("package_name", packageName);
		contentValue.put("product_id", sku);
		contentValue.put("purchase_time", purchaseTime);
		contentValue.put("purchase_state", purchaseState);
		contentValue.put("purchase_token", purchaseToken);
		contentValue.put("full_json", fullJson);
		contentValue.put("developer_payload", developerPayload);

		db.insert(PURCHASE_DETAILS, null, contentValue);

	}

	/**
	 * The column order is relied on by index in SyncPurchaseInfoService (0 is _id through 6 is
	 * purchase_token), so reordering it breaks the sync.
	 */
	public Cursor getUnsyncedPurchaseDetails() {
		return db.rawQuery("SELECT _id,company_id,order_id,product_id,purchase_time,purchase_state,purchase_token FROM "
				+ PURCHASE_DETAILS + " WHERE sync_status = 0;", null);
	}
	
	public void updateSyncStatus(long id) {
		ContentValues cv = new ContentValues();
		cv.put("sync_status", 1);
		// The id is concatenated into the where clause. It is a long, so only a number can reach
		// the SQL.
		this.db.update(PURCHASE_DETAILS, cv, "_id = " + id, null);
	}

}
