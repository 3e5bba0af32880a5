package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 绑定邮箱接口<br>
 * 参数:3
 */
public class ReqBindEmailBean extends RequestBean {
    public String email;//用户邮箱
    public String validateNum;//手机验证码
    /**
     * type stays 0 unless assigned; the strings stay null.
     */
    public int type;//注册来源
}
