package cn.solmevia.bean.req;

import w.a_2;

public class ReqPwdFindPhoneVerifyBean extends a_2 {
    public String account;
    public String phone;
    public String validateNum;
}
