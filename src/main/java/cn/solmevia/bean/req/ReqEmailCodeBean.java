package cn.solmevia.bean.req;

import w.a_2;

public class ReqEmailCodeBean extends a_2{
    public String email;//用户邮箱
    public String validateNum;//手机验证码
    /**
     * Same fields as the bind-email request; type stays 0 unless assigned.
     */
    public int type;//注册来源
}
