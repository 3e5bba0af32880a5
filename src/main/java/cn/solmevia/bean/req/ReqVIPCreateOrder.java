package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 创建订单
 */
public class ReqVIPCreateOrder extends RequestBean {
    public int skuCode; // 产品的skucode
    /**
     * payType stays 0 unless assigned; the listed codes start at 1.
     */
    public int payType;//支付方式 1微信 2 支付宝 3 短信
}
