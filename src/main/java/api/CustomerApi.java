package api;

import cn.solmevia.bean.req.ReqCustomerBean;
import cn.solmevia.bean.rsp.RspCustomerBean;
import w.ApiCallback2;

/** 个人中心: the logged-in user's account, phone, e-mail and credits. */
public final class CustomerApi {

	/** {} -> {userInfo}. */
	public static final int CODE_CUSTOMER_INFO = 5100;

	private CustomerApi() {
	}

	public static void getCustomerInfo(int pageType, String tag, ApiCallback2<RspCustomerBean> cb) {
		RequestSender.send(CODE_CUSTOMER_INFO, new ReqCustomerBean(), RspCustomerBean.class, cb);
	}
}
