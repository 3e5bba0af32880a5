package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/**
 * All three strings default to empty; thirdPartJson is JSON text kept as a String.
 */
public class ReqLoginBean extends AbstractRequestBean {
	
	
	/**
	 *用户登陆所需要的参数；
	 *@param account -String,账号修改前需要加密，之前版本不加密，服务端自动区分；
	 *@param password -String，用户密码。修改前需要加密,之前版本需要解密,服务端自动区分；
	 *@param thirdPartJson -String是第三方登陆所需发送的所有信息,为json串；
	 */
	
	@JSONValue
	public String account="";//用户登陆
	
	@JSONValue
	public String password="";//用户密码
	
	@JSONValue
	public String thirdPartJson="";//第三方登陆所需发送所有信息
}
