/*
 * Request submitting an email with its validation code and an int source type.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 修改绑定邮箱用户提交邮箱验证码
 */
public class ReqUpdateEmailBean extends RequestBean{
    public String email;
    public String validateNum;//手机验证码
        public int type;//调用来源：1：注册，2：修改密码，3：绑定手机，4：修改绑定手机
}
