/*
 * Holds three password strings (oldpassword, password and password2), each starting empty. The
 * bean has no methods, so it does no comparison or encryption itself.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqModifyLogonPwdBean extends AbstractRequestBean {
	/**
	 *修改登陆密码请求参数;
	 */
	@JSONValue
	public String oldpassword="";// -String,修改前需加密，之前版本不需要，服务端自动区分,,旧密码
	
	@JSONValue
	public String password="";//-String,修改前需加密，之前版本需要解密，服务端自动区分；
	
	@JSONValue
	public String password2="";//修改前需加密，之前版本需要解密，服务端自动区分；
	
	
	
}
