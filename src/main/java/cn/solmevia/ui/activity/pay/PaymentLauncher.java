/*
 * Starts Alipay and WeChat payments and turns their outcomes into main-thread notifications. For
 * Alipay, aliPay builds the order string and makes the synchronous SDK call on a new thread, then
 * hands the returned string to the callback through the shared main-thread Handler. For WeChat,
 * wxPay copies the server's prepared fields into a PayReq and sends it through an IWXAPI from
 * WxPayHelper. Every WeChat outcome passes through postResult: a rejected request, a failed send,
 * or the answer's error code. payAlipay and payWxRequest only forward their arguments.
 */
package cn.solmevia.ui.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.app.sdk.AliPay;
import com.renvitro.utils.AlipayKeys;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import api.PurchaseApi;
import cn.norlatia.bean.v5.WXPayReqData;
import de.greenrobot.event.EventBus;
import event.PayResultEvent;

/**
 * Starts a payment. Alipay: the SDK's result string goes to the PayCallback on the main thread.
 * WeChat: the WeChat app's answer arrives as event.PayResultEvent (after a successful answer
 * has been reported to the server).
 */
public final class PaymentLauncher {

	public interface PayCallback {
		void onResult(Object result);
	}

	/**
	 * Shared by both flows: AliPay receives it as its handler, and every result is posted through
	 * it, so callbacks and EventBus subscribers always run on the main thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private PaymentLauncher() {
	}

	public static void aliPay(final Activity activity, final String orderId, final String price, final String subject,
			final String body, final PayCallback callback) {
		// AliPay.pay returns its result only when the payment flow ends, so each payment gets its
		// own thread; concurrent calls each start one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String orderInfo = AlipayKeys.getNewOrderInfo(orderId, subject, body, price);
				final String result = new AliPay(activity, MAIN).pay(orderInfo);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// A null callback still runs the whole payment; only the result string is
						// dropped.
						if (callback != null) {
							callback.onResult(result);
						}
					}
				});
			}
		}, "alipay").start();
	}

	public static void payAlipay(Activity activity, String orderId, String price, String subject, String body,
			PayCallback callback) {
		aliPay(activity, orderId, price, subject, body, callback);
	}

	/** Pays the WeChat request the server prepared; the answer comes as PayResultEvent. */
	public static void wxPay(WXPayReqData data) {
		// Without a prepay id there is nothing WeChat could pay, so FAILED is posted and WeChat is
		// never contacted.
		if (data == null || data.getPrepayid() == null || data.getPrepayid().isEmpty()) {
			postResult(PayResultEvent.FAILED);
			return;
		}
		PayReq req = new PayReq();
		req.appId = data.getAppid();
		req.partnerId = data.getPartnerid();
		req.prepayId = data.getPrepayid();
		req.nonceStr = data.getNoncestr();
		req.timeStamp = data.getTimestamp();
		req.packageValue = data.getPackageValue();
		req.sign = data.getSign();
		IWXAPI api = WxPayHelper.api();
		// The API object is created with WX_APP_ID, but it is registered under the app id carried
		// in the server's data.
		api.registerApp(data.getAppid());
		api.handleIntent(new Intent(), new IWXAPIEventHandler() {
			@Override
			public void onReq(BaseReq r) {
			}

			@Override
			public void onResp(final BaseResp resp) {
				// Any code other than ERR_OK is posted as it is, without telling the server.
				if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
					postResult(resp.errCode);
					return;
				}
				final String prepayId = req.prepayId;
				// The server call runs on its own thread and the event is posted only after it
				// returns, so subscribers see success only once the server has been told.
				new Thread(new Runnable() {
					@Override
					public void run() {
						PurchaseApi.notifyWxPaySuccessSync(prepayId);
						postResult(resp.errCode);
					}
				}, "wxpay-notify").start();
			}
		});
		// sendReq returning false means WeChat never received the request, and no answer will
		// come, so FAILED is posted here instead.
		if (!api.sendReq(req)) {
			postResult(PayResultEvent.FAILED);
		}
	}

	public static void payWxRequest(WXPayReqData data) {
		wxPay(data);
	}

	/**
	 * Posting through MAIN lets callers on any thread, including the notify thread, report results
	 * while subscribers stay on the main thread.
	 */
	private static void postResult(final int errCode) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new PayResultEvent(errCode));
			}
		});
	}
}
