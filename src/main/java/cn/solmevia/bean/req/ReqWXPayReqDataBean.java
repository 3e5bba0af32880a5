/*
 * Request parameters fetching WeChat pay data for one order id.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqWXPayReqDataBean extends RequestBean {
    public long orderId; // 订单id
}
