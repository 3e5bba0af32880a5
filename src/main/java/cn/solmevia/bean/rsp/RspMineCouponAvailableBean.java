/*
 * Response with cash and reduce coupon lists, left null until assigned, and their counts.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.CouponItem;

import java.util.List;

import base.ResponseBean;

public class RspMineCouponAvailableBean extends ResponseBean {

	public List<CouponItem> cashCoupons;
	public List<CouponItem> reduceCoupons;

	public int cashNum;
	public int reducNum;
}
