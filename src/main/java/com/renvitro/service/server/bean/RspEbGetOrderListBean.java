/*
 * Response bean with a time string and an order list; unlike the list, currentTime has no
 * initializer and starts null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.EbOrderInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;
import java.util.List;

public class RspEbGetOrderListBean extends AbstractRspBean {
	public String currentTime;
	public List<EbOrderInfoBean> ebOrderInfoBeanList = new ArrayList<EbOrderInfoBean>();


}
