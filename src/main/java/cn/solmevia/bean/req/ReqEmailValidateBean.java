/*
 * Request asking to validate an email, together with the calling-flow type code.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqEmailValidateBean extends RequestBean {
    public String email;//邮箱
    public int type;//调用来源：1：注册，2：修改密码，3：绑定邮箱，4：修改邮箱
}
