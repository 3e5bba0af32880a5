package cn.solmevia.bean.req;

import w.a_2;

public class ReqOrderClientPaySuccess extends a_2 {
    /**
     * Boxed Long, so orderId is null until assigned, not 0.
     */
    public Long orderId;
}
