/*
 * Holds one int ebActivityId, annotated with JSONValue and initialized to 0, on the base request.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqEbSecKillBean extends AbstractRequestBean
{
	// 秒杀请求参数；
	@JSONValue
	public int ebActivityId = 0;
}
