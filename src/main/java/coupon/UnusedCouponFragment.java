package coupon;

import cn.norlatia.bean.v5.CouponItem;

import s.CouponApi;

/** 我的优惠券: 未使用 (现在可用的). */
public class UnusedCouponFragment extends MyCouponListFragment {

    @Override
    protected int getCouponState() {
        return CouponApi.MINE_UNUSED;
    }

    @Override
    protected String getEmptyText() {
        return "暂无可用的优惠券";
    }

    /** A coupon was just exchanged: it is shown at the top at once, then the list is loaded again. */
    public void onCouponExchanged(CouponItem coupon) {
        if (coupon != null) {
            coupons.add(0, coupon);
            updateView();
        }
        loadData();
    }
}
