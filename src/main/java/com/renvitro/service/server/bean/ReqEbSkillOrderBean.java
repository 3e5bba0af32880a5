/*
 * Has the same fields as the add-order bean: details array, address, invoice and title, shipping,
 * pay type and device code. It adds activityId and seckillId, both starting at 0.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

import org.json.JSONArray;

public class ReqEbSkillOrderBean extends AbstractRequestBean
{
	// 秒杀下订单请求参数；
	@JSONValue
	public JSONArray details;
	
	@JSONValue
	public int activityId=0;
	
	@JSONValue
	public int seckillId=0;
	
	@JSONValue
	public int addressId;

	@JSONValue
	public int invoice=0;

	@JSONValue
	public String invoiceTitle;

	@JSONValue
	public double shipping;

	@JSONValue
	public int payType;

	@JSONValue
	public String deviceCode;

}
