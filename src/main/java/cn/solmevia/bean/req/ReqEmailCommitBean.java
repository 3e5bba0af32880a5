package cn.solmevia.bean.req;

import w.a_2;

/**
 * 绑定邮箱用户提交邮箱验证码
 */
public class ReqEmailCommitBean extends a_2 {
    /**
     * Only the email is carried, and it stays null until assigned.
     */
    public String email;

}
