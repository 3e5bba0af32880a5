/*
 * Carries a single password string that starts empty; the class itself applies no encryption or
 * decryption.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqParentPwdVerifyBean extends AbstractRequestBean {
	/**
	 *家长登录的请求参数;
	 *@param password -String,解续加密,服务端自动区分,之前版本不加密,不解密；
	 */
	
	@JSONValue
	public String password="";//密码需要加密
}
