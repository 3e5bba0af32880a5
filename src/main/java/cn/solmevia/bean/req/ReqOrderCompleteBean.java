/*
 * Request parameters confirming receipt of goods for one order id.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 确认收货接口
 */
public class ReqOrderCompleteBean extends RequestBean {
    public long orderId; // 订单id
}
