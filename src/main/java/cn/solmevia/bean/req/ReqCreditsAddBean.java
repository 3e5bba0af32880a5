package cn.solmevia.bean.req;

import w.a_2;

public class ReqCreditsAddBean extends a_2{
    /**
     * The explicit 0 matches the int default; action stays null until set.
     */
    public int creditsAdd=0; // 增加的分数
    public String action; // 来自哪个活动接口,A,B,C..
}
