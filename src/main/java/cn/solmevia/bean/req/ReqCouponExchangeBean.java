package cn.solmevia.bean.req;

import w.a_2;

public class ReqCouponExchangeBean extends a_2 {
    /**
     * serialNumber stays null until assigned; no format check is done here.
     */
    public String serialNumber;//券号
}
