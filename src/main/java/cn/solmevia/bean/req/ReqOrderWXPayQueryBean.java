package cn.solmevia.bean.req;

import w.a_2;

/**
 * 微信查询支付结果
 */
public class ReqOrderWXPayQueryBean extends a_2{
    /**
     * Primitive long, so an unset orderId is 0, not null.
     */
    public long orderId; // 订单id
}
