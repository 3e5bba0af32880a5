package api;

import cn.solmevia.bean.req.ReqProductBean;
import cn.solmevia.bean.req.ReqVIPCreateOrder;
import cn.solmevia.bean.rsp.RspProductBean;
import cn.solmevia.bean.rsp.RspVIPCreateOrderBean;
import w.ApiCallback;
import w.ApiCallback2;

/** The product page and VIP membership orders. */
public final class VipOrderApi {

	public static final int CODE_VIP_ORDER = 5232;
	public static final int CODE_PRODUCT = 5233;

	private VipOrderApi() {
	}

	/** Orders the VIP product skuCode (its product code) to be paid with payType. */
	public static void createOrder(int payType, int skuCode, ApiCallback<RspVIPCreateOrderBean> cb) {
		ReqVIPCreateOrder body = new ReqVIPCreateOrder();
		body.payType = payType;
		body.skuCode = skuCode;
		RequestSender.send(CODE_VIP_ORDER, body, RspVIPCreateOrderBean.class, cb);
	}

	public static void getProduct(int pageType, Object tag, int productCode, ApiCallback2<RspProductBean> cb) {
		ReqProductBean body = new ReqProductBean();
		body.productCode = productCode;
		RequestSender.send(CODE_PRODUCT, body, RspProductBean.class, cb);
	}
}
