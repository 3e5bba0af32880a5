/*
 * Each method fills one order request body and sends it through RequestSender.send with its CODE_
 * value and reply class, reporting through an ApiCallback. Confirm sends the chosen cart lines and
 * gifts, and the list call pages by type. Cancel, complete and buy again each name one order by
 * its long id.
 */
package s;

import java.util.ArrayList;

import api.RequestSender;
import cn.norlatia.bean.v5.GiftItem;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.solmevia.bean.req.ReqOrderBuyAgainBean;
import cn.solmevia.bean.req.ReqOrderCancleBean;
import cn.solmevia.bean.req.ReqOrderCompleteBean;
import cn.solmevia.bean.req.ReqOrderConfirmBean;
import cn.solmevia.bean.req.ReqOrderListBean;
import cn.solmevia.bean.rsp.RspOrderBuyAgainBean;
import cn.solmevia.bean.rsp.RspOrderCancelBean;
import cn.solmevia.bean.rsp.RspOrderCompleteBean;
import cn.solmevia.bean.rsp.RspOrderConfirmBean;
import cn.solmevia.bean.rsp.RspOrderListBean;
import w.ApiCallback;

/** Orders of the user: confirm cart lines, list, cancel, confirm receipt, buy again. */
public final class OrderApi {

	public static final int CODE_CONFIRM = 5220;
	public static final int CODE_LIST = 5228;
	public static final int CODE_CANCEL = 5229;
	public static final int CODE_COMPLETE = 5230;
	public static final int CODE_BUY_AGAIN = 5231;

	private OrderApi() {
	}

	/** Prices of the chosen cart lines and gifts (VIP price, promotions, shipping, usable credits). */
	public static void confirmOrder(int pageType, Object tag, ArrayList<ShoppingCartItem> cartItems, ArrayList<GiftItem> gifts,
			ApiCallback<RspOrderConfirmBean> cb) {
		ReqOrderConfirmBean body = new ReqOrderConfirmBean();
		body.cartItems = cartItems;
		// Cart lines and gifts are sent together in one body, so one reply prices both.
		body.gifts = gifts;
		RequestSender.send(CODE_CONFIRM, body, RspOrderConfirmBean.class, cb);
	}

	/** One page (from 0) of my orders of a kind (ReqOrderListBean.TYPE_*). */
	public static void getOrderList(int pageType, Object tag, int type, int page, int pageSize, ApiCallback<RspOrderListBean> cb) {
		ReqOrderListBean body = new ReqOrderListBean();
		// type picks the kind of order and page counts from 0, so page 1 with pageSize 10 asks for
		// orders 11 to 20.
		body.type = type;
		body.page = page;
		body.pageSize = pageSize;
		RequestSender.send(CODE_LIST, body, RspOrderListBean.class, cb);
	}

	public static void cancelOrder(int pageType, Object tag, long orderId, ApiCallback<RspOrderCancelBean> cb) {
		// Cancel, complete and buy again each send only the order id, as a long.
		ReqOrderCancleBean body = new ReqOrderCancleBean();
		body.orderId = orderId;
		RequestSender.send(CODE_CANCEL, body, RspOrderCancelBean.class, cb);
	}

	/** The goods arrived. */
	public static void completeOrder(int pageType, Object tag, long orderId, ApiCallback<RspOrderCompleteBean> cb) {
		ReqOrderCompleteBean body = new ReqOrderCompleteBean();
		body.orderId = orderId;
		RequestSender.send(CODE_COMPLETE, body, RspOrderCompleteBean.class, cb);
	}

	/** Puts the lines of an order into the cart again. */
	public static void buyAgain(int pageType, Object tag, long orderId, ApiCallback<RspOrderBuyAgainBean> cb) {
		ReqOrderBuyAgainBean body = new ReqOrderBuyAgainBean();
		body.orderId = orderId;
		RequestSender.send(CODE_BUY_AGAIN, body, RspOrderBuyAgainBean.class, cb);
	}
}
