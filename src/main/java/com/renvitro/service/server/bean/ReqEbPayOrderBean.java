/*
 * Carries one boxed Long orderId that starts null rather than 0.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqEbPayOrderBean extends AbstractRequestBean
{
	// 支付订单请求参数；
	@JSONValue
	public Long orderId;

}
