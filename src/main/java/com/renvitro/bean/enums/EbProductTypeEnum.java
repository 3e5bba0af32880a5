/*
 * Maps each product kind to its code, read back through getValue(); no reverse lookup.
 */
package com.renvitro.bean.enums;

/**
 * 商品类型。Codes: NORMAL=1, SECKILL=2.
 */
public enum EbProductTypeEnum {
	/** 普通商品 */
	NORMAL(1),
	/** 秒杀商品 */
	SECKILL(2);

	private Integer value;

	private EbProductTypeEnum(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
