/*
 * Holds a single boxed Long orderId, which is null until it is assigned.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqEbGetOrderDetailBean extends AbstractRequestBean
{
	// 获取订单明细请求参数；
	@JSONValue
	public Long orderId;

}
