package com.renvitro.bean.enums;

/**
 * 推荐图跳转类型。Codes: ACTIVITY=1, ALBUM=2, NET=3, PRODUCT=4, EBACTIVITY=5, URL=6, NONE=7.
 */
public enum RecommendRedirectEnum {
	/** 活动 */
	ACTIVITY(1),
	/** 专辑 */
	ALBUM(2),
	/** 网页 */
	NET(3),
	/** 商品 */
	PRODUCT(4),
	/** 萌链活动 */
	EBACTIVITY(5),
	/** 关键字链接（不跳转） */
	URL(6),
	/** 不跳转 */
	NONE(7);

	private Integer value;

	private RecommendRedirectEnum(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
