// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): no WeChat app and no payment here.
// The stand-in "WeChat app" counts as installed and answers every PayReq on the main thread with
// ERR_USER_CANCEL (-2: not paid), unless a test has called setNextPayResult(int) first; that code
// is then used for the next PayReq only. The answer goes to the handler last given to
// handleIntent (the real app would start the caller's WXPayEntryActivity, which calls handleIntent).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String TAG = "WXAPI";

	/** getWXAppSupportAPI() of a WeChat app that supports payment. */
	public static final int PAY_SUPPORTED_SDK_INT = 0x21020001;

	private static int nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
	private static IWXAPIEventHandler handler;

	private WXAPIFactory() {
	}

	/** Makes the next PayReq answer with this errCode; later ones answer ERR_USER_CANCEL again. */
	public static synchronized void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	private static synchronized int takePayResult() {
		int code = nextPayResult;
		nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
		return code;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return PAY_SUPPORTED_SDK_INT;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				final PayResp resp = new PayResp();
				resp.prepayId = ((PayReq) req).prepayId;
				resp.transaction = req.transaction;
				resp.errCode = takePayResult();
				Log.d(TAG, "pay " + resp.prepayId + " -> " + resp.errCode);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						IWXAPIEventHandler h;
						synchronized (WXAPIFactory.class) {
							h = handler;
						}
						if (h != null) {
							h.onResp(resp);
						}
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
				synchronized (WXAPIFactory.class) {
					handler = h;
				}
				return true;
			}
		};
	}
}
