/*
 * Request parameters querying membership status for the given user id.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 查询是否是会员接口
 */
public class ReqMemberBean extends RequestBean {
    public int userId ; // 用户id
}
