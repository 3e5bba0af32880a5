package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * Money values are doubles; couponId defaults to 0 until set.
 */
public class RspCouponExchangeBean extends ResponseBean {
	public boolean result;
	public String msg;
	public double payPrice;//实际支付金额
	public int useCredits;//使用积分
	public double totalPrice;//总价
	public double shipping; //邮费
	public int couponId;//优惠券
	public String couponName;//优惠券名字
	public double couponReduceFee;//优惠价格
}
