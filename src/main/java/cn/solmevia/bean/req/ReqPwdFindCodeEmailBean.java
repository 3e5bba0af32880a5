package cn.solmevia.bean.req;

import w.a_2;

public class ReqPwdFindCodeEmailBean extends a_2 {
    /**
     * account and email both stay null until assigned; nothing is defaulted.
     */
    public String account;
    public String email;
}
