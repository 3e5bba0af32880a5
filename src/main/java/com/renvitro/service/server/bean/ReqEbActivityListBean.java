/*
 * Adds nothing beyond the inherited base bean, so the request needs no extra fields.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqEbActivityListBean extends AbstractRequestBean
{
	// 活动列表请求参数，可为空；
}
