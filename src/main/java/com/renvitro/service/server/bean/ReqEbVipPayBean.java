package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/*
 * VIP支付请求参数
 */
public class ReqEbVipPayBean extends AbstractRequestBean {
	/*
	 * 产品Id
	 */
	@JSONValue
	public int productCode;

	/*
	 * 手机设备Id
	 */
	@JSONValue
	public String deviceCode;

}
