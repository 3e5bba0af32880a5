/*
 * Request deleting several favourites at once, with the ids joined into one string.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 批量删除收藏
 */
public class ReqBatchDeleteCollectionBean extends RequestBean {
    public String ids;//收藏id集合（多个id用逗号分隔）
    public  int type;//1:视频、2:专辑
}
