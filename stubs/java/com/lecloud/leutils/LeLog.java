// Stand-in for LeCloud SDK's LeLog (com.lecloud.leutils): logging through android.util.Log.
package com.lecloud.leutils;

import android.util.Log;

public class LeLog {

	public static void dPrint(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void ePrint(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
