package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONEntity;
import com.renvitro.utils.json.annotation.JSONValue;

@JSONEntity
public class ReqVideoDurationBean extends AbstractRequestBean {
	/**
	 *视频信息的参数，定义类型时，可定为 flot，int， String；
	 *@param logid --int;
	 *@param duration--int;
	 */
	
	@JSONValue
	public int  logid;//服务器端计数器；
	
	/**
	 * duration is a signed int, and positive and negative values carry different meanings.
	 */
	@JSONValue
	public int duration;
	//播放时间。当时为正整数时，表示加value分钟；。
	//当请求的时为负数时，表示不携带token的免费分钟数。
}
