/*
 * Password-recovery request sending a code to the email given for an account.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqPwdFindCodeEmailBean extends RequestBean {
    public String account;
    public String email;
}
