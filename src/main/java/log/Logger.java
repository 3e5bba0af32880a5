package log;

import android.util.Log;

/** Debug log of the newer screens; writes to logcat only while debugEnabled is set. */
public class Logger {

	private static final String TAG = "ikan";

	/** Set from the application's debug state at start-up. */
	public static boolean debugEnabled = false;

	public static void log(Object msg) {
		if (debugEnabled) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		log(msg);
	}

	public static void debug(String msg) {
		log(msg);
	}
}
