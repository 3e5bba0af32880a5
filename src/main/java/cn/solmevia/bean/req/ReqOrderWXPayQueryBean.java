/*
 * Request parameters querying a WeChat payment result for one order id.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 微信查询支付结果
 */
public class ReqOrderWXPayQueryBean extends RequestBean{
    public long orderId; // 订单id
}
