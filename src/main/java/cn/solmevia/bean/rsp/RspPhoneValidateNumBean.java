/*
 * Response with validate and validateNum, both held as strings.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspPhoneValidateNumBean extends ResponseBean{
	/**
	 * 问题:1;解绑:2;绑定:3
	 */
	public String validate;
	public String validateNum;
}
