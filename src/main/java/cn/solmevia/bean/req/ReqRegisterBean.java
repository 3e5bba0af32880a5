/*
 * Registration request. The constructor sets all six string fields to empty strings, so any field
 * left unfilled is sent empty rather than null.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqRegisterBean extends RequestBean {
    public String account;// 当前不传
    public String password;// md5之前的值
    public String password2;// md5之前的值
    public String phone;//手机
    public String email;//邮箱
    public String nick;//昵称

    public ReqRegisterBean() {
        account = "";
        password = "";
        password2 = "";
        phone = "";
        email = "";
        nick = "";
    }
}
