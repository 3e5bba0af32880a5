/*
 * Declares no fields; only the inherited base bean members are available.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqInitChannelBean extends AbstractRequestBean {
	/** 
	 *初始化渠道id包头参数；
	 *null;
	*/
}
