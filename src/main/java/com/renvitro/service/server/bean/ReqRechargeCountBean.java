/*
 * Adds no fields; only the inherited base bean members are sent.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqRechargeCountBean extends AbstractRequestBean {
	/**
	 *样表总数请求参数；
	 *null；
	 */
}
