/*
 * Request reporting that a client-side payment finished for a nullable Long order id.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqOrderClientPaySuccess extends RequestBean {
    public Long orderId;
}
