/*
 * Final password-recovery step, carrying the account, the new password and its repeat.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqPwdFindNewPassBean extends RequestBean {
    public String account;
    public String password;
    public String password2;
}
