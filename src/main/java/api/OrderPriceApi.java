/*
 * Sends the coupon id, order total, shipping and cart items to the price command; the callback
 * receives the recalculated order prices.
 */
package api;

import java.util.ArrayList;

import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.solmevia.bean.req.ReqCouponListBean;
import cn.solmevia.bean.rsp.RspOrderConfirmBean;
import w.ApiCallback;

/** Prices of the order being settled with a coupon applied. */
public final class OrderPriceApi {

	public static final int CODE_PRICE = 5222;

	private OrderPriceApi() {
	}

	public static void calculatePrice(int pageType, Object tag, int couponId, double totalPrice, double shipping,
			ArrayList<ShoppingCartItem> cartItems, ApiCallback<RspOrderConfirmBean> cb) {
		// The body is a coupon-list request bean, filled with the values as given.
		ReqCouponListBean body = new ReqCouponListBean();
		body.couponId = couponId;
		body.totalPrice = totalPrice;
		body.shipping = shipping;
		body.cartItems = cartItems;
		RequestSender.send(CODE_PRICE, body, RspOrderConfirmBean.class, cb);
	}
}
