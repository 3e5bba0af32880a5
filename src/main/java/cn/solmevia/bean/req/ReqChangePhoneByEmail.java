package cn.solmevia.bean.req;

import w.a_2;

public class ReqChangePhoneByEmail extends a_2{
    public String phone;//手机号码
    /**
     * validateNum has no default and stays null until assigned.
     */
    public String validateNum;
}
