/*
 * Pairs an int creditsAdd, starting at 0, with an action string; both fields are public and
 * annotated with JSONValue.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqCreditsAddBean extends AbstractRequestBean {
	/**
	 *请求积分操作需要的参数;
	 *@param creditsAdd-int,值等于零为人工设置为穿过来的值，而不是往上增多；
	 *                  其他较零值为依次往上增加；
	 *@param action-String,RegistSuccess,Login,CompleteParentInfo,ViewVideo,comment,CrappyNet,
	 *SetBabyPwd,bindPhone,bindEmail,sign,ANSWER,PlayGame,CompleteBabyInfo,AddSafePhone
	 *Chat,dnewspaper,Evaluation,ChargeMoney,BadNet;
	 */
	@JSONValue
	public int creditsAdd=0;
	
	/**
	 * Has no initializer, so it stays null until assigned, unlike creditsAdd.
	 */
	@JSONValue
	public String action;
	
	
	
}
