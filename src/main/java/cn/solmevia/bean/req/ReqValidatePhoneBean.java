package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqValidatePhoneBean extends RequestBean{
    public String phone;//手机号
    public String validateNum;//手机验证码
    /**
     * An unset type is 0, the same value the comment gives SMS registration.
     */
    public int type;//注册来源	int  	0:手机短信注册 1邮箱注册
}
