/*
 * Response bean with one int status field, zero until assigned.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspUserPGPwdStatusBean extends AbstractRspBean {
	//家长密码状态
	public int status = 0;
}
