/*
 * Holds an order id, a WXPayReqData object, a pay price and a result flag.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.WXPayReqData;

import base.ResponseBean;

/**
 * 生成VIP订单
 */
public class RspVIPCreateOrderBean extends ResponseBean{
	public long orderId;
	public WXPayReqData payreqData;
	public double payPrice;
	public boolean result;
}
