/*
 * Request for a phone validation code, carrying the number and an int type code.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqPhoneValidateNumBean extends RequestBean {
    public String phone;//手机号码
    public int type;
}
