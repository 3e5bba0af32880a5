package com.renvitro.bean.enums;

/**
 * SIM卡运营商。getText() is the operator code (the constant name); getDescription(code) gives its name.
 */
public enum SIMOperatorEnum {
	/** 中国移动 */
	CHINAMOBILE("CHINAMOBILE", "中国移动"),
	/** 中国联通 */
	CHINAUNICOM("CHINAUNICOM", "中国联通"),
	/** 中国电信 */
	CHINATELECOM("CHINATELECOM", "中国电信");

	private String text;
	private String description;

	private SIMOperatorEnum(String text, String description) {
		this.text = text;
		this.description = description;
	}

	public String getText() {
		return text;
	}

	/**
	 * The operator name for an operator code, null if none matches.
	 */
	public static String getDescription(String text) {
		for (SIMOperatorEnum e : values()) {
			if (e.text.equals(text)) {
				return e.description;
			}
		}
		return null;
	}
}
