/*
 * Holds one int productCode, annotated with JSONValue, that starts at 0.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqEbProductBean extends AbstractRequestBean
{
	// 产品请求参数；
	@JSONValue
	public int productCode = 0;
}
