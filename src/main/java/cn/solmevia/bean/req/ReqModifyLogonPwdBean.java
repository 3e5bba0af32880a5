package cn.solmevia.bean.req;

import w.a_2;

/**
 * 修改登陆密码
 */
public class ReqModifyLogonPwdBean extends a_2 {
    public String oldpassword;
    public String password;
    public String password2;

    /**
     * All three password strings start empty rather than null.
     */
    public ReqModifyLogonPwdBean() {
        oldpassword = "";
        password ="";
        password2 = "";
    }
}
