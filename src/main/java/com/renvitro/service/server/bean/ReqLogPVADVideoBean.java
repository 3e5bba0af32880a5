package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/**
 * Same shape as ReqLogPVADLaunchBean: one params string holding JSON text.
 */
public class ReqLogPVADVideoBean extends AbstractRequestBean {
	/**
	*广告 进行 PV请求 的参数；
	*@param params 对应的值为ADId，isClick,isVisit--Json格式的String;
	*/
	@JSONValue
	public String params="";
}
