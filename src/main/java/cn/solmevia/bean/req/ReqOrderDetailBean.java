package cn.solmevia.bean.req;

import w.a_2;

/**
 * 订单详细接口<br>
 * 参数:1
 */
public class ReqOrderDetailBean extends a_2{
    /**
     * Primitive long, so an unset orderId is 0, not null.
     */
    public long orderId;
}
