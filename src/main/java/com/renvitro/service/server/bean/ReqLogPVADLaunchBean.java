package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/**
 * params holds JSON as a plain String; this bean does not parse it.
 */
public class ReqLogPVADLaunchBean extends AbstractRequestBean {
	/**
	*广告 进行 PV 请求的参数；
	*@param params 对应的值为ADId，isClick,isVisit,isSkip--Json格式的String;
	*/
	@JSONValue
	public String params="";
}
