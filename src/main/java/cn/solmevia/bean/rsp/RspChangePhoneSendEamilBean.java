/*
 * Response carrying a validation number string and the email it concerns.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspChangePhoneSendEamilBean extends ResponseBean {
	public String validateNum;
	public String email;
}
