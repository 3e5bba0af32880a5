package api;

import base.RequestBean;
import cn.norlatia.bean.v5.OrderConfirm;
import cn.solmevia.bean.req.ReqBuyNowBean;
import cn.solmevia.bean.req.ReqBuyPrepareBean;
import cn.solmevia.bean.req.ReqEbClientPaySuccessBean;
import cn.solmevia.bean.req.ReqOrderCreateBean;
import cn.solmevia.bean.req.ReqOrderDetailBean;
import cn.solmevia.bean.req.ReqOrderWXPayQueryBean;
import cn.solmevia.bean.rsp.RspBuyPrepareBean;
import cn.solmevia.bean.rsp.RspEbClientPaySuccessBean;
import cn.solmevia.bean.rsp.RspOrderConfirmBean;
import cn.solmevia.bean.rsp.RspOrderCreateBean;
import cn.solmevia.bean.rsp.RspOrderDetailBean;
import w.ApiCallback;

/** Buying: confirm, create, prepare the payment, report a payment, ask whether an order is paid, order detail. */
public final class PurchaseApi {

	public static final int CODE_BUY_NOW = 5221;
	public static final int CODE_CREATE = 5223;
	public static final int CODE_PREPARE = 5224;
	public static final int CODE_PAID = 5225;
	public static final int CODE_PAY_QUERY = 5226;
	public static final int CODE_DETAIL = 5227;

	private PurchaseApi() {
	}

	/** Prices of buying amount pieces of one SKU at once. */
	public static void confirmOrder(int pageType, Object tag, int amount, int skuCode, ApiCallback<RspOrderConfirmBean> cb) {
		ReqBuyNowBean body = new ReqBuyNowBean();
		body.amount = amount;
		body.skuCode = skuCode;
		RequestSender.send(CODE_BUY_NOW, body, RspOrderConfirmBean.class, cb);
	}

	public static void createOrder(int pageType, Object tag, OrderConfirm confirm, ApiCallback<RspOrderCreateBean> cb) {
		ReqOrderCreateBean body = new ReqOrderCreateBean();
		body.orderConfirm = confirm;
		RequestSender.send(CODE_CREATE, body, RspOrderCreateBean.class, cb);
	}

	/** Prepares paying an order with a pay type (PayTypeEnum value); WeChat answers payreqData. */
	public static void prepareBuy(int pageType, Object tag, long orderId, int payType, ApiCallback<RspBuyPrepareBean> cb) {
		ReqBuyPrepareBean body = new ReqBuyPrepareBean();
		body.orderId = orderId;
		body.payType = payType;
		RequestSender.send(CODE_PREPARE, body, RspBuyPrepareBean.class, cb);
	}

	/** The payment app reported success for this order. */
	public static void notifyPaySuccess(long orderId, ApiCallback<RspEbClientPaySuccessBean> cb) {
		RequestSender.send(CODE_PAID, paid(orderId), RspEbClientPaySuccessBean.class, cb);
	}

	public static void confirmPaySuccess(long orderId, ApiCallback<RspEbClientPaySuccessBean> cb) {
		notifyPaySuccess(orderId, cb);
	}

	/** The WeChat client reported success for the payment prepared as prepayid (call off the main thread). */
	public static RspEbClientPaySuccessBean notifyWxPaySuccessSync(String prepayid) {
		WxPaid body = new WxPaid();
		body.prepayid = prepayid;
		return RequestSender.sendSync(CODE_PAID, body, RspEbClientPaySuccessBean.class);
	}

	/** Whether the order is paid (result). */
	public static void checkPayResult(long orderId, ApiCallback<RspEbClientPaySuccessBean> cb) {
		ReqOrderWXPayQueryBean body = new ReqOrderWXPayQueryBean();
		body.orderId = orderId;
		RequestSender.send(CODE_PAY_QUERY, body, RspEbClientPaySuccessBean.class, cb);
	}

	public static void queryPayResult(long orderId, ApiCallback<RspEbClientPaySuccessBean> cb) {
		checkPayResult(orderId, cb);
	}

	public static void getOrderDetail(long orderId, ApiCallback<RspOrderDetailBean> cb) {
		ReqOrderDetailBean body = new ReqOrderDetailBean();
		body.orderId = orderId;
		RequestSender.send(CODE_DETAIL, body, RspOrderDetailBean.class, cb);
	}

	private static ReqEbClientPaySuccessBean paid(long orderId) {
		ReqEbClientPaySuccessBean body = new ReqEbClientPaySuccessBean();
		body.orderId = orderId;
		return body;
	}

	/** Body of CODE_PAID when only the WeChat prepay id is known. */
	private static final class WxPaid extends RequestBean {
		String prepayid;
	}
}
