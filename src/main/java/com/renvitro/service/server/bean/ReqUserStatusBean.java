/*
 * Declares no fields; only inherited base bean members are carried.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqUserStatusBean extends AbstractRequestBean {
	/**
	 *查询用户收费所需正在提交的参数；
	 *null；
	 */
}
