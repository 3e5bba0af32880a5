/*
 * Password-recovery step checking the emailed code for an account and email.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqPwdFindEmailVerifyBean extends RequestBean {
    public String account;
    public String email;
    public String validateNum;
}
