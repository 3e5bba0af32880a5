/*
 * Parses the body as a bare JSON array of AddressInfo with Gson, replacing the whole list.
 */
package cn.solmevia.bean.rsp;

import com.renvitro.bean.AddressInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import base.ResponseBean;

public class RspEbUserAddressListBean extends ResponseBean {
	public int count = 0;
	public String ebProductListJsonString = "";
	public List<AddressInfo> ebUserAddressList = new ArrayList<AddressInfo>();

	@Override
	public RspEbUserAddressListBean parse(String json) {
		Gson gson = new Gson();
		// There is no catch here: malformed JSON throws out of parse, and empty input leaves the
		// list null.
		ebUserAddressList = gson.fromJson(json,
				new TypeToken<List<AddressInfo>>() {
				}.getType());
		return this;
	}
}
