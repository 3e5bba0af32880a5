package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 产品评论列表<br>
 * 参数:5
 */
public class ReqProductCommentListBeanNew extends RequestBean{
    /**
     * All five fields are ints, so each starts at 0 unless assigned.
     */
    public int commentType;//登陆类型 0 是本人，1 是公开 2 已登陆本人评论
    public int commentId;//评论编号，,根据评论ID，快速查询到当前的页码，显示在相应的分页页面
    public int commentNum;//查询评论条数 +5
    public int productCode;//商品编号
    public int page;//页数
}
