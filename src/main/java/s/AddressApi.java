package s;

import api.ApiRequests;
import api.RequestSender;
import cn.solmevia.bean.req.ReqEbUserAddressListBean;
import cn.solmevia.bean.rsp.RspEbUserAddressListBean;
import w.ApiCallback;

/** The user's delivery addresses, for the order screens (the address screens use ApiRequests). */
public final class AddressApi {

	private AddressApi() {
	}

	public static void getAddressList(int pageType, Object tag, ApiCallback<RspEbUserAddressListBean> cb) {
		RequestSender.send(ApiRequests.CODE_ADDRESS_LIST, new ReqEbUserAddressListBean(), RspEbUserAddressListBean.class, cb);
	}
}
