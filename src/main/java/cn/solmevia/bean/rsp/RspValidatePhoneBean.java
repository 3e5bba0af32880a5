/*
 * Holds only a boolean result and declares no parsing of its own.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * //判断手机号是否可用
 */
public class RspValidatePhoneBean extends ResponseBean{
	public boolean result;
}
