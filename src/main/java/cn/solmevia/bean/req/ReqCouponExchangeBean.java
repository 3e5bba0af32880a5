/*
 * Request parameters redeeming a coupon by its serial number string.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqCouponExchangeBean extends RequestBean {
    public String serialNumber;//券号
}
