package cn.solmevia.bean.req;

import w.a_2;

public class ReqPwdFindNewPassBean extends a_2 {
    /**
     * Both password fields stay null until assigned; nothing here compares them.
     */
    public String account;
    public String password;
    public String password2;
}
