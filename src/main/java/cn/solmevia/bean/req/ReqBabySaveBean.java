package cn.solmevia.bean.req;

import w.a_2;

/**
 * Unlike the update request there is no babyId; sex stays 0 unless assigned.
 */
public class ReqBabySaveBean extends a_2 {
    public String name;//宝宝名字
    public int sex;//0是女孩,1是男孩
    public String birthday;//宝宝生日

}
