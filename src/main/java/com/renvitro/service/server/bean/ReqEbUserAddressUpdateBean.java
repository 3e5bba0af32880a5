/*
 * Has the same seven empty-string address fields as the add bean. It also has an int addressId,
 * which has no initializer and so defaults to 0.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqEbUserAddressUpdateBean extends AbstractRequestBean
{
	// 更新用户地址请求参数；
	@JSONValue
	public int addressId;

	@JSONValue
	public String address = "";
	@JSONValue
	public String areaName = "";
	@JSONValue
	public String cellphone = "";
	@JSONValue
	public String cityName = "";
	@JSONValue
	public String postalCode = "";
	@JSONValue
	public String provinceName = "";
	@JSONValue
	public String userName = "";

}
