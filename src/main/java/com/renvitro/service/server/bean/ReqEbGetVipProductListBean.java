package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

/*
 * 获取VIP产品列表请求参数
 */
public class ReqEbGetVipProductListBean extends AbstractRequestBean {
	
}
