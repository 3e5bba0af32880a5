package cn.solmevia.bean.req;

import w.a_2;

public class ReqIsValidatePhoneBean extends a_2{
    /**
     * phone has no default and stays null until assigned.
     */
    public String phone;//手机号码
}
