/*
 * Combines a boxed Long orderId, an int userid and the string retLogisiticNumber. The two
 * reference fields have no initializer and start null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqEbReturnOrderBean extends AbstractRequestBean
{
	// 退货请求参数；
	@JSONValue
	public Long orderId;

	@JSONValue
	public int userid;

	@JSONValue
	public String retLogisiticNumber;
}
