package cn.solmevia.bean.req;

import w.a_2;

/**
 * Single-field request; albumId stays 0 unless assigned.
 */
public class ReqAlbumDetailBean extends a_2{
    public int albumId;//专辑id
}
