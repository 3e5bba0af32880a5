/*
 * Adds no fields, so a request carries only the inherited base bean members.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqLogoutBean extends AbstractRequestBean {
	/**
	*用户注销参数；
	*null；
	*/
		
}
