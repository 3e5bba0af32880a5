/*
 * Response whose only own field is the validateNum string.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspEmailValidateBean extends ResponseBean{
	public String validateNum;
}
