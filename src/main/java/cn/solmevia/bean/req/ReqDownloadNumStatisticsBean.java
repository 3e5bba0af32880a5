/*
 * Request parameters reporting one download, by album id and video id.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqDownloadNumStatisticsBean extends RequestBean{
    public int albumId;//专辑ID
    public int videoId;//视频ID
}
