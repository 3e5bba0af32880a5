/*
 * Request parameters carrying only the account name to check.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 用户找回密码第一步(发验证码之前验证账号)
 */
public class ReqPwdFindProtectBean extends RequestBean {
    public String account;
}
