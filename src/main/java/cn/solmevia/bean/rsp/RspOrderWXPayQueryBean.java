/*
 * Payment result query response whose only own field is the result flag.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspOrderWXPayQueryBean extends ResponseBean {

	/**
	 * 订单支付结果查询
	 */
	public boolean result;

}
