/*
 * Groups order-creation inputs: a JSONArray of details, address id, invoice flag and title,
 * shipping, pay type and device code. None of these has an initializer, so the references start
 * null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

import org.json.JSONArray;

public class ReqEbAddOrderBean extends AbstractRequestBean
{
	// 添加订单请求参数；
	@JSONValue
	public JSONArray details;

	@JSONValue
	public int addressId;

	@JSONValue
	public String invoiceTitle;

	@JSONValue
	public double shipping;

	@JSONValue
	public int payType;

	@JSONValue
	public String deviceCode;

	@JSONValue
	public int invoice;
}
