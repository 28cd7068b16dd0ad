package in.dorberia.inventorypro;

import android.app.Activity;

/**
 * The launcher screen. It holds the database connector that the application opens and the
 * services use.
 */
public class MainActivity extends Activity {

	public static DatabaseConnector dc;

}
