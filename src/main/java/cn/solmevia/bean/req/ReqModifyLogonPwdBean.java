/*
 * Password-change request. The old password, the new password and its repeat all start as empty
 * strings, never null.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 修改登陆密码
 */
public class ReqModifyLogonPwdBean extends RequestBean {
    public String oldpassword;
    public String password;
    public String password2;

    public ReqModifyLogonPwdBean() {
        oldpassword = "";
        password ="";
        password2 = "";
    }
}
