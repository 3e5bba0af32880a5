/*
 * Carries one boxed Long orderId with no initializer, so it starts null rather than 0.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqEbClientPaySuccessBean extends AbstractRequestBean
{
	// 在商户那里支付后的请求参数；
	@JSONValue
	public Long orderId;

}
