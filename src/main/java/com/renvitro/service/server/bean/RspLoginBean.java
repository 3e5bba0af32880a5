/*
 * Carries the account, session, credit and membership values of a login response; every field has
 * a default, so an unset field reads as zero, false or empty rather than null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspLoginBean extends AbstractRspBean {

	public int uid = 0;

	public int loginPoint = 0;
	// 累积登陆天数
	public int loginNumber = 0;
	public boolean isPresent = false;
	// 积分
	public int credits = 0;
	// 会话ID
	public String sessionId = "";

	public String nick = "";

	public boolean isMember = false;
	// 宝宝生日
	public String babyBirthday = "";
	public boolean isStar = false;
	public int starId = 0;
}
