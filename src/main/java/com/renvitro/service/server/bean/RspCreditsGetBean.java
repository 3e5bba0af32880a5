/*
 * Response bean returning a credit balance, which defaults to zero.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspCreditsGetBean extends AbstractRspBean{
	// 积分余额
	public int credits = 0;
}
