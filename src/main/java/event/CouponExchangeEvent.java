package event;

import cn.norlatia.bean.v5.CouponItem;

/** A coupon was obtained with an exchange code: coupon is the new coupon, data the server's answer. */
public class CouponExchangeEvent {

	public CouponItem coupon;
	public Object data;

	public CouponExchangeEvent() {
	}

	public CouponExchangeEvent(CouponItem coupon, Object data) {
		this.coupon = coupon;
		this.data = data;
	}
}
