package cn.solmevia.bean.req;

import w.a_2;

public class ReqHtmlUpdateBean extends a_2 {
    /**
     * h5Version is a primitive int and stays 0 unless assigned.
     */
    public int h5Version; // 当前h5版本号
}
