/*
 * Request submitting a phone number, its verification code and the calling-flow type code.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqChangePhoneBean extends RequestBean{
    public String phone;//手机号码
    public String validateNum;//验证码
    public int type;//调用来源：1：注册，2：修改密码，3：绑定手机，4：修改绑定手机
}
