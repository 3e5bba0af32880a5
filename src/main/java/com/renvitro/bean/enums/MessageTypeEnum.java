package com.renvitro.bean.enums;

/**
 * 推送消息类型。Codes: WEBVIEW=1, ALBUM=2, EBPRODUCT=3, EBACTIVITY=4, NORMAL=5.
 */
public enum MessageTypeEnum {
	/** 打开网页 */
	WEBVIEW(1),
	/** 打开专辑详情 */
	ALBUM(2),
	/** 打开商品详情 */
	EBPRODUCT(3),
	/** 打开萌链活动 */
	EBACTIVITY(4),
	/** 启动主界面 */
	NORMAL(5);

	private Integer value;

	private MessageTypeEnum(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
