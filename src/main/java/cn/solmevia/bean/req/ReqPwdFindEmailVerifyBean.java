package cn.solmevia.bean.req;

import w.a_2;

public class ReqPwdFindEmailVerifyBean extends a_2 {
    /**
     * All three fields stay null until assigned; nothing is defaulted here.
     */
    public String account;
    public String email;
    public String validateNum;
}
