package com.renvitro.bean;

/**
 * time is kept as text, and amount is a double.
 */
public class RechargeListHistoryBean {
	/** 日期 */
	public String time = "";
	/** 课金点数变化 */
	public int subject = 0;
	/** 金额 */
	public double amount = 0;
	/** 支付方式 */
	public String method = "";
	/** 支付状况 */
	public String status = "";
}
