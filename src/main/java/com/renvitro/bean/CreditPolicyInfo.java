package com.renvitro.bean;

/** 设置积分策略和数量 */
public class CreditPolicyInfo {
	/** 积分策略类别 */
	public String trigger;

	/** 赠送数量 */
	public int num;

	/** 平台 TW-台湾 */
	public String platform;
}
