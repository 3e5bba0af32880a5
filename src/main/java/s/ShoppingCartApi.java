/*
 * Sends the user's shopping-cart operations to the server. Each public method builds a request
 * bean and passes it to RequestSender.send with one of the command codes, the answer class and the
 * callback. The pageType and tag arguments are accepted but never put into a request. Adds by SKU
 * go through sku(), and one-piece changes to a cart line go through line(). checkItem wraps its
 * single id into a list and hands it to checkItems. No state is kept between calls.
 */
package s;

import java.util.ArrayList;
import java.util.List;

import api.RequestSender;
import cn.solmevia.bean.req.ReqShoppingCartListBean;
import cn.solmevia.bean.req.ReqShoppingCheckBean;
import cn.solmevia.bean.req.ReqShoppingEditBean;
import cn.solmevia.bean.rsp.RspShoppingCartCheckBean;
import cn.solmevia.bean.rsp.RspShoppingCartEditBean;
import cn.solmevia.bean.rsp.RspShoppingCartListBean;
import w.ApiCallback;
import w.ApiCallback2;

/**
 * The user's shopping cart on the server. pageType and tag name the calling page; the request
 * head carries the user, so they are not sent.
 */
public final class ShoppingCartApi {

	/**
	 * One command code per cart operation (5200 to 5206), passed as the command to
	 * RequestSender.send.
	 */
	public static final int CODE_LIST = 5200;
	public static final int CODE_ADD_SKU = 5201;
	public static final int CODE_ADD_ONE = 5202;
	public static final int CODE_REDUCE_ONE = 5203;
	public static final int CODE_DELETE = 5204;
	public static final int CODE_CLEAR = 5205;
	public static final int CODE_CHECK = 5206;

	private ShoppingCartApi() {
	}

	public static void getCartList(int pageType, Object tag, ApiCallback<RspShoppingCartListBean> cb) {
		RequestSender.send(CODE_LIST, new ReqShoppingCartListBean(), RspShoppingCartListBean.class, cb);
	}

	/** Puts amount pieces of a SKU into the cart (product page). */
	public static void addItem(int pageType, Object tag, int skuCode, int amount, ApiCallback2<RspShoppingCartEditBean> cb) {
		RequestSender.send(CODE_ADD_SKU, sku(skuCode, amount), RspShoppingCartEditBean.class, cb);
	}

	/** Puts amount pieces of a SKU into the cart (web pages). */
	public static void addToCart(int pageType, Object tag, int skuCode, int amount, ApiCallback2<RspShoppingCartEditBean> cb) {
		// Web-page alias: forwards its arguments unchanged to the SKU overload of addItem.
		addItem(pageType, tag, skuCode, amount, cb);
	}

	/** One more piece of the cart line id. */
	public static void addItem(int pageType, Object tag, int id, ApiCallback<RspShoppingCartEditBean> cb) {
		// line(id) fixes amount at 1, so one call changes the line by one piece; the command code
		// alone decides add (5202) or reduce (5203).
		RequestSender.send(CODE_ADD_ONE, line(id), RspShoppingCartEditBean.class, cb);
	}

	/** One piece less of the cart line id. */
	public static void reduceItem(int pageType, Object tag, int id, ApiCallback<RspShoppingCartEditBean> cb) {
		RequestSender.send(CODE_REDUCE_ONE, line(id), RspShoppingCartEditBean.class, cb);
	}

	public static void deleteItems(int pageType, Object tag, List<Integer> ids, ApiCallback<RspShoppingCartEditBean> cb) {
		ReqShoppingEditBean body = new ReqShoppingEditBean();
		// The ids are copied into a new list, so later changes to the caller's list do not reach
		// the body; ids must not be null.
		body.ids = new ArrayList<Integer>(ids);
		RequestSender.send(CODE_DELETE, body, RspShoppingCartEditBean.class, cb);
	}

	public static void clearCart(int pageType, Object tag, ApiCallback<RspShoppingCartEditBean> cb) {
		// An empty edit bean: no ids or SKU are set, so the command code alone names the
		// operation.
		RequestSender.send(CODE_CLEAR, new ReqShoppingEditBean(), RspShoppingCartEditBean.class, cb);
	}

	public static void checkItem(int pageType, Object tag, boolean checked, int id, ApiCallback<RspShoppingCartCheckBean> cb) {
		List<Integer> ids = new ArrayList<Integer>();
		// For example, checkItem(p, t, true, 7, cb) sends ids [7] with checked true under
		// CODE_CHECK.
		ids.add(id);
		checkItems(pageType, tag, checked, ids, cb);
	}

	public static void checkItems(int pageType, Object tag, boolean checked, List<Integer> ids, ApiCallback<RspShoppingCartCheckBean> cb) {
		ReqShoppingCheckBean body = new ReqShoppingCheckBean();
		body.ids = new ArrayList<Integer>(ids);
		body.checked = checked;
		RequestSender.send(CODE_CHECK, body, RspShoppingCartCheckBean.class, cb);
	}

	private static ReqShoppingEditBean sku(int skuCode, int amount) {
		ReqShoppingEditBean body = new ReqShoppingEditBean();
		body.skuCode = skuCode;
		body.amount = amount;
		return body;
	}

	private static ReqShoppingEditBean line(int id) {
		ReqShoppingEditBean body = new ReqShoppingEditBean();
		body.id = id;
		body.amount = 1;
		return body;
	}
}
