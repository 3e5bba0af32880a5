package coupon;

import s.CouponApi;

/** 我的优惠券: 已使用. */
public class UsedCouponFragment extends MyCouponListFragment {

    @Override
    protected int getCouponState() {
        return CouponApi.MINE_USED;
    }

    @Override
    protected String getEmptyText() {
        return "暂无已使用的优惠券";
    }

    @Override
    protected String getStateText() {
        return "已使用";
    }
}
