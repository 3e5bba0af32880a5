package com.renvitro.bean.enums;

/**
 * 启动广告跳转类型。Codes: ACTIVITY=1, ALBUM=2, PRODUCT=3.
 */
public enum ADLaunchRedirectEnum {
	/** 活动 */
	ACTIVITY(1),
	/** 专辑 */
	ALBUM(2),
	/** 商品 */
	PRODUCT(3);

	private int value;

	private ADLaunchRedirectEnum(int value) {
		this.value = value;
	}

	/**
	 * from value, null if none matches
	 */
	public static ADLaunchRedirectEnum valueOf(int value) {
		for (ADLaunchRedirectEnum e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		return null;
	}

	public int getValue() {
		return value;
	}
}
