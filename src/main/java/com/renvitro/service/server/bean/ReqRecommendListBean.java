/*
 * Holds one int recommendType, annotated with JSONValue and initialized to 0, on the base request.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqRecommendListBean extends AbstractRequestBean {
	
	/**
	 *首页推荐所需参数；
	 *@param recommendType -int，推荐类型(1专辑2视频3活动)
	 */
	@JSONValue
	public int recommendType=0;
	
}
