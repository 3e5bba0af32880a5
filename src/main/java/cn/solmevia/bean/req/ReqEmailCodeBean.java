/*
 * Request parameters carrying an email, a validation code and a source type.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqEmailCodeBean extends RequestBean{
    public String email;//用户邮箱
    public String validateNum;//手机验证码
    public int type;//注册来源
}
