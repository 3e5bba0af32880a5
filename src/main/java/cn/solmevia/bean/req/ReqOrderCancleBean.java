/*
 * Request parameters cancelling one order by its primitive long id.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 订单取消接口
 */
public class ReqOrderCancleBean extends RequestBean{
    public long orderId;
}
