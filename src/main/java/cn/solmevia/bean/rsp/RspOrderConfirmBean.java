/*
 * Order confirmation state: server-given totals, reductions and items sit beside settled_ fields.
 * The settled_ fields record the chosen payment type, credits, coupon, address and final price.
 * The class is Serializable and overrides clone.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.CouponItem;
import cn.norlatia.bean.v5.GiftItem;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.solmevia.bean.enums.PayTypeEnum;

import com.renvitro.bean.AddressInfo;

import java.io.Serializable;
import java.util.ArrayList;

import base.ResponseBean;

public class RspOrderConfirmBean extends ResponseBean implements Serializable,
		Cloneable {
	public boolean result;

	public ShoppingCartItem ebProduct;
	
	/**
	 * ebProduct holds one item and ebProducts a list; both stay null until assigned.
	 */
	public ArrayList<ShoppingCartItem> ebProducts;

	public double totalPrice;// 总额

	public double couponReduceFee;// 优惠券价格

	public double payPrice;// 真实支付价格

	public int useCredits;// 使用积分

	public double totalVIPReduce;// vip享受价格

	public double shipping; // 邮费

	public PayTypeEnum settled_pay_type; // 选择支付方式

	public double settled_real_pay_price; // 真实支付金额 单位元

	public long settled_score_used = -1; // 使用积分支付 -1:无要求 0:未使用 1:全部积分抵用 >1 积分抵用多少
											// 单位积分

	public double settled_should_pay_price; // 在订单确认页 需要显示的实际付款 (包括邮费+实际结算后的价格 如果需要)

	public CouponItem settled_coupons_info; // 结算的优惠券

	public AddressInfo settled_address_info; // 结算的地址
	
	public boolean settled_has_input_score; // 是否输入积分

	public GiftItem giftItem; // 赠品
	
	public int totalCount;//商品总数
	
	public double totalPromotionReduce;//总的活动优惠
	
	public double totalIkanPrice;//总的专项优惠
	
	public int settled_credits; // 使用的积分

	@Override
	public Object clone() {
		RspOrderConfirmBean o = null;
		try {
			// If the inherited clone throws, the exception is printed and null is returned instead
			// of a copy, so callers must check for null.
			o = (RspOrderConfirmBean) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}
}
