/*
 * Login request. The constructor sets account, password and thirdPartJson to empty strings so none
 * is null. isNewLogin stays 0, which marks a login that is not the first.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 用户登录<br>
 * 参数:4
 */
public class ReqLoginBean extends RequestBean {
    public String account;//账号
    public String password;//用户密码
    public String thirdPartJson;//第三方登陆JSON
    public int isNewLogin;//是否首次登陆，1是，0不是

    public ReqLoginBean() {
        account = "";
        password = "";
        thirdPartJson = "";
    }
}
