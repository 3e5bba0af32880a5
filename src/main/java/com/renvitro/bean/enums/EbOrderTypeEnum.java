package com.renvitro.bean.enums;

/**
 * 订单类型。The order list (4018) names the type by constant name ("NORMAL", "SECKILL", "VIP");
 * the order detail (4019) sends the code. Codes: NORMAL=1, SECKILL=2, VIP=3 (as
 * cn.solmevia.bean.enums.EnumType.OrderType; type 3 has no address and no payment step).
 */
public enum EbOrderTypeEnum {
	/** 普通订单 */
	NORMAL(1),
	/** 秒杀订单 */
	SECKILL(2),
	/** VIP订单 */
	VIP(3);

	private int value;

	private EbOrderTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
