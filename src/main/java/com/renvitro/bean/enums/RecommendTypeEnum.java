package com.renvitro.bean.enums;

/**
 * 推荐位类型（ReqRecommendListBean.recommendType）。Codes: IHEAD=1, ICARTOON=2, ITOY=3.
 */
public enum RecommendTypeEnum {
	/** i头条 */
	IHEAD(1),
	/** i动漫 */
	ICARTOON(2),
	/** i玩具 */
	ITOY(3);

	private int value;

	private RecommendTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
