/*
 * Fills the MyCouponListFragment hooks for expired coupons: the expired state for the request, its
 * empty text, and the 已过期 row label.
 */
package coupon;

import s.CouponApi;

/** 我的优惠券: 已过期. */
public class ExpiredCouponFragment extends MyCouponListFragment {

    @Override
    protected int getCouponState() {
        return CouponApi.MINE_EXPIRED;
    }

    @Override
    protected String getEmptyText() {
        return "暂无已过期的优惠券";
    }

    @Override
    protected String getStateText() {
        return "已过期";
    }
}
