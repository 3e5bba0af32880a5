package cn.solmevia.bean.req;

import w.a_2;

/**
 * 创建订单
 */
public class ReqVIPCreateOrder extends a_2 {
    public int skuCode; // 产品的skucode
    /**
     * payType stays 0 unless assigned; the listed codes start at 1.
     */
    public int payType;//支付方式 1微信 2 支付宝 3 短信
}
