/*
 * Paging parameters for the favourites list. Any int left unset goes out as 0.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqCollectionListBean extends RequestBean{
    public int page;//下一页,不传默认0
    public int pageSize;//多一页行数,不传默认10
    public int lastId;//首页按收藏时间降序排列
    public int type;//收藏类型，1：视频,2:专辑,不传为全部
}
