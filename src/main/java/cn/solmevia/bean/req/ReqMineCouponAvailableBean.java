/*
 * Request parameters with one int type code for listing the user's coupons.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqMineCouponAvailableBean extends RequestBean {

    public int type;
}
