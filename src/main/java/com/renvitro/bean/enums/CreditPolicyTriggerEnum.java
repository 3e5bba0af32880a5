package com.renvitro.bean.enums;

/**
 * 积分策略触发类型。getText() is the trigger name the server uses in CreditPolicyInfo.trigger
 * (equal to the constant name).
 */
public enum CreditPolicyTriggerEnum {
	/** 观看视频 */
	PLAYVIDEO("PLAYVIDEO"),
	/** 观看VIP视频 */
	PLAYVIPVIDEO("PLAYVIPVIDEO"),
	/** 分享活动 */
	SHAREACTIVITY("SHAREACTIVITY"),
	/** 分享订单 */
	SHAREORDER("SHAREORDER"),
	/** 分享商品 */
	SHAREPRODUCT("SHAREPRODUCT"),
	/** 分享视频 */
	SHAREVIDEO("SHAREVIDEO"),
	/** 分享话题 */
	SHARETOPIC("SHARETOPIC"),
	/** 分享专题 */
	SHARESPECIAL("SHARESPECIAL");

	private String text;

	private CreditPolicyTriggerEnum(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
