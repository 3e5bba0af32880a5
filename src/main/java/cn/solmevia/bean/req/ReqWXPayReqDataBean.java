package cn.solmevia.bean.req;

import w.a_2;

public class ReqWXPayReqDataBean extends a_2 {
    /**
     * Primitive long, so an unset orderId is 0, not null.
     */
    public long orderId; // 订单id
}
