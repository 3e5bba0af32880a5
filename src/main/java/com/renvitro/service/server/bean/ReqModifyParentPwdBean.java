/*
 * Has the same three-string shape as the logon-password bean: oldpassword, password and password2.
 * Each defaults to empty, and the class holds no validation logic.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqModifyParentPwdBean extends AbstractRequestBean {
	/**
	 *修改父母密码请求参数;
	 */
	@JSONValue
	public String oldpassword="";// -String,旧密码,修改前需加密,之前版本不需要,服务端自动区分;
	
	@JSONValue
	public String password="";//-String,新密码,修改前需加密,之前版本需要解密,服务端自动区分；
	
	@JSONValue
	public String password2="";//修改前需加密，之前版本需要解密，服务端自动区分；
	
	
}
