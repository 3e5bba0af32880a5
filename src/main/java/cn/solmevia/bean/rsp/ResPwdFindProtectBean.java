/*
 * Response holding public email and phone strings, with no parsing logic of its own.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class ResPwdFindProtectBean extends ResponseBean{
	public String email;
	public String phone;

}
