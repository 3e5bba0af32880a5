/*
 * Password-recovery request sending a code to the phone given for an account.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqPwdFindCodePhoneBean extends RequestBean {
    public String account;
    public String phone;
}
