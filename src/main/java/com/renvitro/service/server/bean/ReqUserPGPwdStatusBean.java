/*
 * Adds no fields of its own beyond the inherited base bean.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqUserPGPwdStatusBean extends AbstractRequestBean {

	/**
	*用户收费密码状态；
	*null；
	*/
}
