/*
 * Holds account and password strings, both starting empty, with no transformation applied inside
 * the class.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqPointBean extends AbstractRequestBean {
	/**
	 *积分获取所需参数；
	 */
	@JSONValue
	public String account="";// 账号需要加密；
	
	@JSONValue
	public String password="";//用户密码  需要加密 
}
