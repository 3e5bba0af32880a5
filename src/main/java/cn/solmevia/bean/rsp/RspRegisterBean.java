/*
 * Holds a single integer user id field that starts at zero.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspRegisterBean extends ResponseBean{
	public int uid = 0;
}
