/*
 * Carries only an int addressId, which defaults to 0 because it has no initializer.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqEbUserAddressDeleteBean extends AbstractRequestBean
{
	// 删除用户地址请求参数；
	@JSONValue
	public int addressId;
}
