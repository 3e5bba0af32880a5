/*
 * Declares no fields; everything it carries comes from the inherited base bean.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqCreditPolicyListGetBean extends AbstractRequestBean {
	/**
	* 积分政策列表请求参数；
	*null；
	*/
}
