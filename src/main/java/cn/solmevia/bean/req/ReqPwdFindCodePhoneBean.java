package cn.solmevia.bean.req;

import w.a_2;

public class ReqPwdFindCodePhoneBean extends a_2 {
    /**
     * account and phone both stay null until assigned; nothing is defaulted.
     */
    public String account;
    public String phone;
}
