package cn.solmevia.bean.req;

import w.a_2;

/**
 * 查询是否是会员接口
 */
public class ReqMemberBean extends a_2 {
    /**
     * userId is a primitive int and stays 0 unless assigned.
     */
    public int userId ; // 用户id
}
