/*
 * Builds a request body for each delivery-address command and hands it to RequestSender with the
 * command code and the response class the answer is parsed into. The list request sends an empty
 * bean. Add passes the caller's bean through unchanged. Update copies an AddressInfo into a new
 * bean. Delete needs only the address id.
 */
package api;

import com.renvitro.bean.AddressInfo;

import cn.solmevia.bean.req.ReqEbUserAddressAddBean;
import cn.solmevia.bean.req.ReqEbUserAddressDeleteBean;
import cn.solmevia.bean.req.ReqEbUserAddressListBean;
import cn.solmevia.bean.req.ReqEbUserAddressUpdateBean;
import cn.solmevia.bean.rsp.RspEbUserAddressAddBean;
import cn.solmevia.bean.rsp.RspEbUserAddressDeleteBean;
import cn.solmevia.bean.rsp.RspEbUserAddressListBean;
import cn.solmevia.bean.rsp.RspEbUserAddressUpdateBean;
import w.ApiCallback2;

/** Delivery addresses: the same commands as the old EbUserAddress*Cmd (4015, 4031, 4033, 4032). */
public final class ApiRequests {

	public static final int CODE_ADDRESS_LIST = 4015;
	public static final int CODE_ADDRESS_ADD = 4031;
	public static final int CODE_ADDRESS_DELETE = 4032;
	public static final int CODE_ADDRESS_UPDATE = 4033;

	private ApiRequests() {
	}

	public static void getAddressList(int pageType, Object tag, ApiCallback2<RspEbUserAddressListBean> cb) {
		// The request carries no fields; the list comes back in RspEbUserAddressListBean.
		RequestSender.send(CODE_ADDRESS_LIST, new ReqEbUserAddressListBean(), RspEbUserAddressListBean.class, cb);
	}

	public static void addAddress(int pageType, Object tag, ReqEbUserAddressAddBean body, ApiCallback2<RspEbUserAddressAddBean> cb) {
		// The caller fills the add body; it is sent exactly as given.
		RequestSender.send(CODE_ADDRESS_ADD, body, RspEbUserAddressAddBean.class, cb);
	}

	public static void updateAddress(int pageType, Object tag, AddressInfo address, ApiCallback2<RspEbUserAddressUpdateBean> cb) {
		// Builds a fresh update bean field by field from the AddressInfo instead of sending the
		// AddressInfo itself.
		ReqEbUserAddressUpdateBean body = new ReqEbUserAddressUpdateBean();
		body.addressId = address.getAddressId();
		// Each string goes through nonNull, so a missing value is sent as an empty string rather
		// than as null.
		body.userName = nonNull(address.getUserName());
		body.cellphone = nonNull(address.getCellphone());
		body.provinceName = nonNull(address.getProvinceName());
		body.cityName = nonNull(address.getCityName());
		body.areaName = nonNull(address.getAreaName());
		body.address = nonNull(address.getAddress());
		body.postalCode = nonNull(address.getPostalCode());
		// isDefault and addressId are copied as they are.
		body.isDefault = address.isDefault();
		RequestSender.send(CODE_ADDRESS_UPDATE, body, RspEbUserAddressUpdateBean.class, cb);
	}

	public static void deleteAddress(int pageType, Object tag, int addressId, ApiCallback2<RspEbUserAddressDeleteBean> cb) {
		ReqEbUserAddressDeleteBean body = new ReqEbUserAddressDeleteBean();
		body.addressId = addressId;
		RequestSender.send(CODE_ADDRESS_DELETE, body, RspEbUserAddressDeleteBean.class, cb);
	}

	/**
	 * Maps null to an empty string; other strings pass through unchanged.
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
