package cn.solmevia.bean.req;

import w.a_2;

/**
 * Same id and type pairing as the add-collection request, with the same codes.
 */
public class ReqCancelCollectionBean extends a_2{
    public int id;//专辑id或者视频id
    public  int type;//1:视频、2:专辑
}
