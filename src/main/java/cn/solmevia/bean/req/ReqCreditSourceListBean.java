/*
 * Paging parameters, page and pageSize, for listing where a user's credits came from.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqCreditSourceListBean extends RequestBean{
    public int page;//下一页,不传默认0
    public int pageSize;//多一页行数,不传默认10
}
