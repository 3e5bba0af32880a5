/*
 * Response whose only own field is the integer validate code.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspIsPhoneValidateBean extends ResponseBean{
	/**
	 * 问题:1;解绑:2;绑定:3
	 */
	public int validate;
}
