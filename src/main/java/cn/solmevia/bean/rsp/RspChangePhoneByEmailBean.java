/*
 * Response with a result flag and an integer validate status code.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspChangePhoneByEmailBean extends ResponseBean {
	public boolean result;
	public int validate;// 0,未失效,1失效,2不匹配 
}
