package cn.solmevia.bean.req;

import w.a_2;

public class ReqMineCouponAvailableBean extends a_2 {

    /**
     * type stays 0 unless assigned; its codes are not defined here.
     */
    public int type;
}
