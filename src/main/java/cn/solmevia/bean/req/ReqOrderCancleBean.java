package cn.solmevia.bean.req;

import w.a_2;

/**
 * 订单取消接口
 */
public class ReqOrderCancleBean extends a_2{
    /**
     * Primitive long, so an unset orderId is 0, not null.
     */
    public long orderId;
}
