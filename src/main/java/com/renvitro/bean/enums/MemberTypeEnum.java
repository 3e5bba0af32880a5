package com.renvitro.bean.enums;

/**
 * 会员类型。Codes: MEMBER=1 (MemberService treats memberType 1 as a member).
 */
public enum MemberTypeEnum {
	/** 会员 */
	MEMBER(1);

	private Integer value;

	private MemberTypeEnum(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
