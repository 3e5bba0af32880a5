/*
 * Request parameters fetching one order's details by its long id.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 订单详细接口<br>
 * 参数:1
 */
public class ReqOrderDetailBean extends RequestBean{
    public long orderId;
}
