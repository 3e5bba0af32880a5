package cn.solmevia.bean.req;

import w.a_2;

public class ReqDeleteAllCollectionBean extends a_2 {
    /**
     * Uses the same type codes as the add and cancel collection requests.
     */
    public int type;//1:视频、2:专辑
}
