/*
 * Holds seven address strings (address, areaName, cellphone, cityName, postalCode, provinceName
 * and userName). Each is initialized to an empty string, so none starts null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqEbUserAddressAddBean extends AbstractRequestBean
{
	// 添加用户地址请求参数；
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
