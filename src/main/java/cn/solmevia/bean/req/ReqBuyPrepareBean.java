package cn.solmevia.bean.req;

import w.a_2;

public class ReqBuyPrepareBean extends a_2{
    /**
     * Boxed Long, so orderId is null until assigned, not 0.
     */
    public Long orderId;
    public int payType;//支付方式 1微信 2 支付宝 3 短信
}
