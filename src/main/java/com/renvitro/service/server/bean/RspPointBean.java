/*
 * Response bean returning a balance, zero until assigned.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspPointBean extends AbstractRspBean {
	// 积分余额
	public int balance = 0;
}
