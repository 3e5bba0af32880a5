package cn.solmevia.bean.req;

import w.a_2;

/**
 * babyId is a primitive int, so an unset id stays 0.
 */
public class ReqBabyDeleteBean extends a_2 {
    public int babyId;//传宝宝的id
}
