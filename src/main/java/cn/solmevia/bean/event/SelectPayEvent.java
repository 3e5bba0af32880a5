/*
 * Wraps the chosen PayTypeEnum in a serializable event. The constructor requires the value, and
 * the setter can swap it later.
 */
package cn.solmevia.bean.event;

import cn.solmevia.bean.enums.PayTypeEnum;

import java.io.Serializable;

/**
 *base 选中支付方式的event
 */
public class SelectPayEvent implements Serializable{

    private PayTypeEnum payType;//支付方式

    public SelectPayEvent(PayTypeEnum payType) {
        super();
        this.payType = payType;
    }

    public PayTypeEnum getPayType() {
        return payType;
    }

    public void setPayType(PayTypeEnum payType) {
        this.payType = payType;
    }

}
