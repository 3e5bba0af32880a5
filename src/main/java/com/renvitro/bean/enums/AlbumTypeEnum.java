package com.renvitro.bean.enums;

/**
 * 专辑类型。Codes: DRAMA=1, PROGRAM=2, PERIODICALS=3.
 */
public enum AlbumTypeEnum {
	/** 连续剧（连续集） */
	DRAMA(1),
	/** 节目 */
	PROGRAM(2),
	/** 期刊 */
	PERIODICALS(3);

	private Integer value;

	private AlbumTypeEnum(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
