/*
 * Request for changing the bound phone, sending the new number with a validation code.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqChangePhoneByEmail extends RequestBean{
    public String phone;//手机号码
    public String validateNum;
}
