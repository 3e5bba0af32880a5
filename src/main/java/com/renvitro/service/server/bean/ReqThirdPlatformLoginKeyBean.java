/*
 * Declares no fields; everything comes from the inherited base bean.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqThirdPlatformLoginKeyBean extends AbstractRequestBean {
	/**
	* 第三方登陆key请求参数；
	* null；
	***/
}
