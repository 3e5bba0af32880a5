/*
 * Holds int start and limit values plus an ebActivityId, all starting at 0, so the default request
 * uses a zero activity id.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqEbProductListBean extends AbstractRequestBean
{
	// 产品列表请求参数；
	@JSONValue
	public int start = 0;
	@JSONValue
	public int limit = 0;
	
	// 当ebActivityId=0， 不启用活动秒杀（或团购）；
	// 当ebActivityId>0, 查指定活动秒杀（或团购）下型号大于零的产品；
	@JSONValue
	public int ebActivityId = 0;
}
