/*
 * Membership response: two end time strings, plus member type and credits that default to 0.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 会员信息
 */
public class RspMemberBean extends ResponseBean {
	public String endTime;
	public String vipEndTime;
	public int memberType = 0;
	public int credits = 0;
}
