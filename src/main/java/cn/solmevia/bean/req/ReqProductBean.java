package cn.solmevia.bean.req;

import w.a_2;

public class ReqProductBean extends a_2 {
    /**
     * productCode is a primitive int and stays 0 unless assigned.
     */
    public int productCode; // 商品编号
}
