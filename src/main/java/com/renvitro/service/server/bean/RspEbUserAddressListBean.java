/*
 * Response bean with a count, a string and an EbUserAddressInfoBean list; nothing here links them,
 * so callers keep them consistent.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.EbUserAddressInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;

public class RspEbUserAddressListBean extends AbstractRspBean {
	public int count = 0;
	public String ebProductListJsonString = "";
	public ArrayList<EbUserAddressInfoBean> ebUserAddressList = new ArrayList<EbUserAddressInfoBean>();
}
