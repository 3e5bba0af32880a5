package logging;

import android.util.Log;

import an.LogConfig;

/** Debug trace of the home screen; written to logcat while LogConfig.debugEnabled is set. */
public class DebugLog {

	private static final String TAG = "ikan_debug";

	public static void d(String msg) {
		if (LogConfig.debugEnabled) {
			Log.d(TAG, msg);
		}
	}
}
