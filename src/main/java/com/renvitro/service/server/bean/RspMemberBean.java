/*
 * Response bean with member type and credits; endTime has no initializer and starts null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspMemberBean extends AbstractRspBean {
	public String endTime;
	// 会员类型
	public int memberType = 0;
	public int credits = 0;
	
}
