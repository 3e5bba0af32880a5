/*
 * Paging parameters for the user's commented list, filtered by a commentTime string.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 获取用户已评论列表
 */
public class ReqHaveCommentListBean extends RequestBean{
    public int page;//下一页,不传默认0
    public int pageSize;//多一页行数,不传默认10
    public String commentTime;//时间列表，YYYYMMDDHHPPSS，以此字符串作为条件进行查询。
}
