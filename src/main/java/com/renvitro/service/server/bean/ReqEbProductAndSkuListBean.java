/*
 * Holds one int productCode, annotated with JSONValue and initialized to 0, on the base request.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqEbProductAndSkuListBean extends AbstractRequestBean
{
	// 产品和产品型号列表请求参数；
	@JSONValue
	public int productCode = 0;
}
