/*
 * Adds no fields, so it relies solely on the inherited base bean.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqVersionBean extends AbstractRequestBean {
	/**
	* 版本信息所需请求参数；
	*null
	*/
}
