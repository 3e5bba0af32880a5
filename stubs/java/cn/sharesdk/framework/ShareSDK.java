// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework): keeps track of whether the SDK
// has been started. No sharing or sign-in service is reachable from here.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	private static final String TAG = "ShareSDK";

	private static Context appContext;

	public static synchronized void initSDK(Context context) {
		if (appContext == null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			Log.d(TAG, "initSDK");
		}
	}

	public static synchronized void stopSDK(Context context) {
		if (appContext != null) {
			appContext = null;
			Log.d(TAG, "stopSDK");
		}
	}
}
