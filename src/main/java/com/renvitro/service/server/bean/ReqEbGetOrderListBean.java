/*
 * Declares no fields; it relies entirely on the inherited base bean.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqEbGetOrderListBean extends AbstractRequestBean {
	//获取订单列表请求参数;
	//null;
}
