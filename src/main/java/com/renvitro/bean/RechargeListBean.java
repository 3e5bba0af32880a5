/*
 * Gathers an account's name, status, VIP expiry, two purchase URLs and its recharge history. The
 * history list starts empty, so entries can be added without a null check.
 */
package com.renvitro.bean;

import java.util.ArrayList;
import java.util.List;

public class RechargeListBean {
	/** 用户名 */
	public String accountName = "";
	/** 用户状态 */
	public String accountStatus = "";
	/** VIP有效期 */
	public String vipExpire = "";
	/** 购买点卡URL */
	public String diankaURL = "";
	/** 购买课金点数URL */
	public String creditURL = "";
	/** 充值记录 */
	public List<RechargeListHistoryBean> rechargeListHistorys = new ArrayList<RechargeListHistoryBean>();
}
