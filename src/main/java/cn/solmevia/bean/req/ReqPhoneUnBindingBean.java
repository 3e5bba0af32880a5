package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 解绑手机<br>
 * 参数:3
 */
public class ReqPhoneUnBindingBean extends RequestBean{
    public String phone;//手机号码
    public String validateNum;//verificationCode 手机验证码
    /**
     * type stays 0 unless assigned; phone and validateNum stay null.
     */
    public int type;//调用来源：1：注册，2：修改密码，3：绑定手机，4：修改绑定手机 表示解绑类型：0：手机解绑，1：邮箱解绑
}
