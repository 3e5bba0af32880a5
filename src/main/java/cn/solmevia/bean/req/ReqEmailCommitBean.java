/*
 * Request parameters holding only the email address being submitted.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 绑定邮箱用户提交邮箱验证码
 */
public class ReqEmailCommitBean extends RequestBean {
    public String email;

}
