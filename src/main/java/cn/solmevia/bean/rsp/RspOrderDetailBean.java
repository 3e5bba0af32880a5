/*
 * Response whose only own field is the OrderVO orderDetail.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.OrderVO;

import base.ResponseBean;

public class RspOrderDetailBean extends ResponseBean {

	public OrderVO orderDetail;
}
