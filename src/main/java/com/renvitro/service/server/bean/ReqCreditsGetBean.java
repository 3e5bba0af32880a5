/*
 * Declares no fields of its own and relies only on the inherited base bean.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqCreditsGetBean extends AbstractRequestBean {
	/**
	 *商家获取积分请求参数;
	 *null;
	 */
	
}
