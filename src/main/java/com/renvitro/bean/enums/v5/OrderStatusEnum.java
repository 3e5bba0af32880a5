package com.renvitro.bean.enums.v5;

/**
 * 订单状态 of the newer order screens (OrderVO.orderStatus). The server (stubs/server ShopV5)
 * uses the same values.
 */
public enum OrderStatusEnum {
	/** 已取消 */
	CANCEL(-2, "已取消"),
	/** 待付款 */
	WAIT_PAY(0, "待付款"),
	/** 待发货 */
	WAIT_SEND(1, "待发货"),
	/** 待收货 */
	WAIT_RECEIVE(2, "待收货"),
	/** 待评价 (收货完成) */
	WAIT_COMMENT(4, "待评价"),
	/** 已评价 */
	COMMENT(5, "已评价");

	private final int value;
	private final String description;

	private OrderStatusEnum(int value, String description) {
		this.value = value;
		this.description = description;
	}

	public int getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}

	/** The status of a value, null when none matches. */
	public static OrderStatusEnum valueOf(int value) {
		for (OrderStatusEnum e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		return null;
	}
}
