/*
 * Declares no fields and relies entirely on the inherited base bean.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqRechargeListBean extends AbstractRequestBean {
	/**
	 *充值样表请求参数；
	 *null；
	 */
}
