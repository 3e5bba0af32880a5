/*
 * Holds one baby's profile for a response; strings start empty and numbers at zero, so an unset
 * field is not null by default.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspBabyInfoBean extends AbstractRspBean {
	// 宝宝ID
	public Integer id = 0;
	// 宝宝名字
	public String babyName = "";
	// 生日
	public String babyBirthday = "";
	// 兴趣
	public String babyInterest = "";
	// 性别
	public int babySex = 0;
	public String head = "";
}
