package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/**
 * All five fields default to empty strings, and this bean validates none of them.
 */
public class ReqRegistBean extends AbstractRequestBean {
	
	/**
	 * 用户注册所需的Bean;
	 *@param account -String,用户账号,修改前需加密，之前版本不需要，服务端自动区分;
	 *@param password -String,密码,修改前需加密,之前版本需要解密,服务端自动区分；
	 *@param password2 -String,确认密码,修改前需加密,之前版本需要解密,服务端自动区分；
	 *@param email -String,邮箱,修改前需加密,之前版本需要解密,服务端自动区分；
	 *@param nick -String,昵称修改前需加密,之前版本需要解密,服务端自动区分；
	 */
	
	@JSONValue
	public String account="";//用户登陆名
	 
	/**
	 * The six-character, letter-and-digit rule is not enforced by this field.
	 */
	@JSONValue
	public String password="";//-String,密码,修改前需加密,之前版本需要解密,服务端自动区分， 不能少于6个字,由字母和数字组成；
	
	@JSONValue
	public String password2="";//-String,密码,修改前需加密,之前版本需要解密,服务端自动区分； //两次密码相等；
	
	@JSONValue
	public String email="";//-String,邮箱,修改前需加密,之前版本需要解密,服务端自动区分
	
	@JSONValue
	public String nick="";//-String,昵称修改前需加密,之前版本需要解密,服务端自动区分；
		
		
}
