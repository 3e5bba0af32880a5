/*
 * Response whose only own field is a single CouponVO.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.CouponVO;

import base.ResponseBean;

public class RspCouponListBean extends ResponseBean {
	public CouponVO couponVO;
}
