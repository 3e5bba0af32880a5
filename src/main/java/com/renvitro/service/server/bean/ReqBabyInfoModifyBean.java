package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/**
 * Strings default to empty and babySex to 0, so unset fields are empty or zero.
 */
public class ReqBabyInfoModifyBean extends AbstractRequestBean{
	
	/**
	 *小孩修改请求参数；
	 *@param babyName -String,修改前需要解码。
	 *@param babyBirthday -String,修改前需要解码。
	 *@param babyInterest -String.
	 *@param babySex -int.
	 *@param head -String.
	 */
	
	@JSONValue
	public String babyName="";
	
	@JSONValue
	public String babyBirthday="";
	
	@JSONValue
	public String babyInterest="";
	
	@JSONValue
	public int babySex=0;
	
	@JSONValue
	public String head="";
}
