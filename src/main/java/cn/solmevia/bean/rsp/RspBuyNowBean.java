/*
 * Purchase pricing response: result flag, amount to pay, credits used, VIP, promotion and special
 * reductions, shipping and an optional gift item.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.GiftItem;

import base.ResponseBean;

public class RspBuyNowBean extends ResponseBean {
	public  boolean result;
	public double payPrice;// 实际支付金额
	public int useCredits;// 使用积分
	public double totalVIPReduce;// VIP优惠价格
	public double shipping; // 邮费
	public GiftItem giftItem;
	public double totalPromotionReduce;//总的活动优惠
	/**总的专项优惠*/
	public double totalIkanPrice;
}
