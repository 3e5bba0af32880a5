/*
 * Holds seven parent profile strings (name, phone, email, province, city, address and zip), all
 * initialized empty. The class only stores these values and performs no encryption itself.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqParentInfoModifyBean extends AbstractRequestBean {
	
	/**
	 *修改家长信息的请求参数；
	 */
	@JSONValue
	public String parentName="";//修改前需先加密
	
	@JSONValue
	public String parentPhone="";//修改前需先加密
	
	@JSONValue
	public String parentEmail="";//修改前需先加密
	
	@JSONValue
	public String province="";//修改前需先加密
	
	@JSONValue
	public String city="";//修改前需先加密
	
	@JSONValue
	public String address="";//修改前需先加密
	
	@JSONValue
	public String parentZip="";//修改前需先加密
	
	
}
