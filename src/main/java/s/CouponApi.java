/*
 * Sends the coupon requests through RequestSender.send under the three CODE_ values. getMyCoupons
 * and exchange each have an ApiCallback overload and an ApiCallback2 overload, which share one
 * body builder (mine or code).
 */
package s;

import java.util.ArrayList;

import api.RequestSender;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.solmevia.bean.req.ReqCouponExchangeBean;
import cn.solmevia.bean.req.ReqCouponListBean;
import cn.solmevia.bean.req.ReqMineCouponAvailableBean;
import cn.solmevia.bean.rsp.RspCouponExchangeBean;
import cn.solmevia.bean.rsp.RspCouponListBean;
import cn.solmevia.bean.rsp.RspMineCouponAvailableBean;
import w.ApiCallback;
import w.ApiCallback2;

/** The user's coupons. */
public final class CouponApi {

	/**
	 * There is one code per request, and both overloads of a call use the same code.
	 */
	public static final int CODE_FOR_ITEMS = 5210;
	public static final int CODE_MINE = 5211;
	public static final int CODE_EXCHANGE = 5212;

	/** ReqMineCouponAvailableBean.type */
	public static final int MINE_UNUSED = 0;
	public static final int MINE_USED = 1;
	public static final int MINE_EXPIRED = 2;

	private CouponApi() {
	}

	/** The unused coupons, split into those usable for these cart lines and the others. */
	public static void getCouponList(int pageType, Object tag, ArrayList<ShoppingCartItem> cartItems, ApiCallback<RspCouponListBean> cb) {
		ReqCouponListBean body = new ReqCouponListBean();
		body.cartItems = cartItems;
		RequestSender.send(CODE_FOR_ITEMS, body, RspCouponListBean.class, cb);
	}

	/** My coupons of one kind: MINE_UNUSED, MINE_USED or MINE_EXPIRED. */
	public static void getMyCoupons(int pageType, Object tag, int type, ApiCallback<RspMineCouponAvailableBean> cb) {
		RequestSender.send(CODE_MINE, mine(type), RspMineCouponAvailableBean.class, cb);
	}

	/**
	 * This builds the same body as the ApiCallback overload; only the kind of callback differs.
	 */
	public static void getMyCoupons(int pageType, Object tag, int type, ApiCallback2<RspMineCouponAvailableBean> cb) {
		RequestSender.send(CODE_MINE, mine(type), RspMineCouponAvailableBean.class, cb);
	}

	/** Exchanges a coupon code for a coupon. */
	public static void exchange(int pageType, Object tag, String serialNumber, ApiCallback<RspCouponExchangeBean> cb) {
		RequestSender.send(CODE_EXCHANGE, code(serialNumber), RspCouponExchangeBean.class, cb);
	}

	public static void exchange(int pageType, Object tag, String serialNumber, ApiCallback2<RspCouponExchangeBean> cb) {
		RequestSender.send(CODE_EXCHANGE, code(serialNumber), RspCouponExchangeBean.class, cb);
	}

	private static ReqMineCouponAvailableBean mine(int type) {
		ReqMineCouponAvailableBean body = new ReqMineCouponAvailableBean();
		// type is sent unchecked, so it is expected to be one of the MINE_ values.
		body.type = type;
		return body;
	}

	private static ReqCouponExchangeBean code(String serialNumber) {
		ReqCouponExchangeBean body = new ReqCouponExchangeBean();
		// The code is trimmed, so " AB12 " is sent as "AB12"; a null code becomes an empty string
		// instead of failing on trim.
		body.serialNumber = serialNumber == null ? "" : serialNumber.trim();
		return body;
	}
}
