/*
 * Response bean whose accountStatus defaults to 1, not 0.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspUserStatusBean extends AbstractRspBean {
	// 账号状态
	public int accountStatus = 1;
}
