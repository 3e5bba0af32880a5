// Stand-in for UnionPay's payment plugin helper (com.unionpay.UPPayAssistEx).
// The UnionPay payment plugin is not installed here, so startPay() answers -1 (not installed)
// and installUPPayPlugin() can only log.
package com.unionpay;

import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {

	private static final String TAG = "UPPayAssistEx";

	/** startPay(): the payment plugin is not installed. */
	private static final int PLUGIN_NOT_INSTALLED = -1;

	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		Log.w(TAG, "startPay(tn=" + tn + ", mode=" + mode + "): UnionPay plugin is not installed");
		return PLUGIN_NOT_INSTALLED;
	}

	public static void installUPPayPlugin(Context context) {
		Log.w(TAG, "installUPPayPlugin: no UnionPay plugin can be installed on this device");
	}
}
