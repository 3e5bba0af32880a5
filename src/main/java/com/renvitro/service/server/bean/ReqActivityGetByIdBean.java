/*
 * Adds one public int activityId to the base request bean, annotated with JSONValue and
 * initialized to 0.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqActivityGetByIdBean extends AbstractRequestBean{
	/**
	 *请求指定活动详情所需参数；
	 *@param activityId -Integer, 活动id；
	 */
	@JSONValue
	public int activityId=0;
}
