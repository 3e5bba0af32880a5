package cn.solmevia.bean.req;

import w.a_2;

public class ReqDownloadNumStatisticsBean extends a_2{
    /**
     * Both ids are ints and stay 0 unless assigned.
     */
    public int albumId;//专辑ID
    public int videoId;//视频ID
}
