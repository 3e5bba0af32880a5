/*
 * Password-recovery step checking the texted code for an account and phone.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqPwdFindPhoneVerifyBean extends RequestBean {
    public String account;
    public String phone;
    public String validateNum;
}
