/*
 * Pairs a time string with one order; the order object is pre-created, not null by default.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.EbOrderInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

public class RspEbGetOrderDetailBean extends AbstractRspBean {
	public String currentTime = "";
	public EbOrderInfoBean ebOrderInfoBean = new EbOrderInfoBean();

}
