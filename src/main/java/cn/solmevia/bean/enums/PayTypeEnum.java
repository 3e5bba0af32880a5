/*
 * Enumerates three payment methods with values 1 to 3 and Chinese labels, exposing them through
 * the EnumItem accessors.
 */
package cn.solmevia.bean.enums;

import base.EnumItem;

public enum PayTypeEnum implements EnumItem {
    /**
     * 支付宝支付
     */
    ALI_PAY(1, "支付宝支付", "支付宝支付"),
    /**
     * 银联支付
     */
    UP_PAY(2, "银联支付", "银联支付"),
    /**
     * 微信支付
     */
    WX_PAY(3, "微信支付", "微信支付");

    private Integer value;
    private String text;
    private String description;

    /**
     * 构造函数
     */
    private PayTypeEnum(Integer value, String text, String description) {
        this.value = value;
        this.text = text;
        this.description = description;
    }

    /**
     * from value, null if none matches
     */
    public static PayTypeEnum getPayEnum(int value) {
        // The int is compared against each boxed Integer, which unboxes the field. An unmatched
        // value such as 0 or 4 falls through to null rather than throwing, so callers get null for
        // unknown codes.
        if (value == ALI_PAY.value)
            return ALI_PAY;
        else if (value == UP_PAY.value)
            return UP_PAY;
        else if (value == WX_PAY.value)
            return WX_PAY;
        else
            return null;
    }

    @Override
    public Integer getValue() {
        return this.value;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
