package cn.solmevia.bean.req;

import w.a_2;

public class ReqPhoneValidateNumBean extends a_2 {
    public String phone;//手机号码
    /**
     * No codes are listed for type here; it stays 0 unless assigned.
     */
    public int type;
}
