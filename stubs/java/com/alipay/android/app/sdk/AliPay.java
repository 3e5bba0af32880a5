// Stand-in for Alipay's old mobile payment SDK (com.alipay.android.app.sdk.AliPay).
// No payment is made here: pay() answers "user cancelled" (6001) in Alipay's result form
//   resultStatus={6001};memo={...};result={}
// unless a test has called setNextResultStatus(int) first; that status is then used for the
// next pay() call only (9000 answers result={<orderInfo>&success="true"}).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class AliPay {

	private static final String TAG = "AliPay";

	private static final int STATUS_SUCCESS = 9000;
	private static final int STATUS_CANCELLED = 6001;

	private static int nextResultStatus = STATUS_CANCELLED;

	private final Activity activity;
	private final Handler handler;

	public AliPay(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** Makes the next pay() call answer with this status; later calls answer 6001 again. */
	public static synchronized void setNextResultStatus(int status) {
		nextResultStatus = status;
	}

	private static synchronized int takeResultStatus() {
		int status = nextResultStatus;
		nextResultStatus = STATUS_CANCELLED;
		return status;
	}

	/** Pays the signed order string; blocks the calling (worker) thread and returns the result string. */
	public String pay(String orderInfo) {
		int status = takeResultStatus();
		Log.d(TAG, "pay -> " + status + ": " + orderInfo);
		String result = status == STATUS_SUCCESS ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo(status) + "};result={" + result + "}";
	}

	private static String memo(int status) {
		switch (status) {
		case STATUS_SUCCESS:
			return "操作成功";
		case 8000:
			return "正在处理中";
		case 4000:
			return "订单支付失败";
		case STATUS_CANCELLED:
			return "用户中途取消";
		case 6002:
			return "网络连接出错";
		default:
			return "";
		}
	}
}
