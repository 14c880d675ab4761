package quaveza.giant.com.joroto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The application: state shared by the screens for the whole run, and the tablet test they pick
 * their layouts and orientation by.
 */
public class ADApplication extends Application {

	/** WeChat app id: a secret kept out of the code. */
	public static final String WX_APP_ID = "";

	/** True until ContentFragment has run its first-start connect flow. */
	public static boolean firststart = true;
	/** True while a machine is connected. */
	public static boolean connectflag = false;
	/** False until ContentFragment has stored the ids of the first connected machine. */
	public static boolean gg = false;
	/** App number sent to the server as iApp. */
	public static int iApp;
	public static int currentapiVersion = android.os.Build.VERSION.SDK_INT;

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}

	/**
	 * A screen whose diagonal is over 6.5 inches is a tablet; the diagonal is measured the way
	 * MainActivity measures it, from the real pixel size and the dpi.
	 */
	public static boolean isTablet(Activity activity) {
		Point point = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(point);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		double x = Math.pow(point.x / dm.xdpi, 2);
		double y = Math.pow(point.y / dm.ydpi, 2);
		return Math.sqrt(x + y) > 6.5;
	}
}
