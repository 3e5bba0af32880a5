/*
 * Declares no fields of its own and relies on the inherited base bean.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqMemberBean extends AbstractRequestBean {
	/**
	 *感知当前用户是否是会员资格的请求参数;
	 *null;
	 */
}
