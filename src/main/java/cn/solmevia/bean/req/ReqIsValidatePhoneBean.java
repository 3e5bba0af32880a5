/*
 * Request parameters checking a single phone number string.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqIsValidatePhoneBean extends RequestBean{
    public String phone;//手机号码
}
