package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqBuyPrepareBean extends RequestBean{
    /**
     * Boxed Long, so orderId is null until assigned, not 0.
     */
    public Long orderId;
    public int payType;//支付方式 1微信 2 支付宝 3 短信
}
