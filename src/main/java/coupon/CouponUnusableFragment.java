/*
 * Lists the coupons the server marks unusable for the given cart lines. loadData asks
 * CouponApi.getCouponList for those lines, refills the shared coupons list with the unusable
 * reduce coupons and then the unusable cash coupons, and hands the display to
 * CouponUsableFragment.showCoupons. The rows use CouponUsableFragment's adapter with selectable
 * false, so they are drawn faded and ignore taps.
 */
package coupon;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norlatia.bean.v5.CouponItem;
import cn.norlatia.bean.v5.CouponVO;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.solmevia.R;
import cn.solmevia.bean.rsp.RspCouponListBean;

import java.util.ArrayList;
import java.util.List;

import s.CouponApi;
import tab.TabPage;
import w.ApiCallback;

/**
 * "不可使用" tab of the order's coupon choice: the user's unused coupons that these cart lines
 * do not meet (shown greyed, not selectable).
 */
public class CouponUnusableFragment extends TabPage {

    private ArrayList<ShoppingCartItem> cartItems = new ArrayList<>();

    private final List<CouponItem> coupons = new ArrayList<>();
    private CouponUsableFragment.CouponAdapter adapter;
    private TextView emptyText;

    public void setCartItems(ArrayList<ShoppingCartItem> cartItems) {
        // A null list is stored as an empty one, so the request always has a list to send.
        this.cartItems = cartItems == null ? new ArrayList<ShoppingCartItem>() : cartItems;
    }

    public void setRequestContext(int pageType, String location) {
        init(pageType, location);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shopui1_fragment_coupon_list, container, false);
        emptyText = (TextView) view.findViewById(R.id.tv_coupon_empty);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_coupons);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter holds the coupons list itself, so refilling that list and notifying is
        // enough to update the rows.
        adapter = new CouponUsableFragment.CouponAdapter(inflater.getContext(), coupons, false);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void loadData() {
        CouponApi.getCouponList(pageType, location, cartItems, new ApiCallback<RspCouponListBean>() {
            @Override
            public void onSuccess(RspCouponListBean data) {
                CouponVO vo = data == null ? null : data.couponVO;
                coupons.clear();
                if (vo != null) {
                    CouponUsableFragment.addAll(coupons, vo.getUnableReduceCoupons());
                    CouponUsableFragment.addAll(coupons, vo.getUnableCashCoupons());
                }
                // If the view is not created yet, showCoupons returns at once. The list is still
                // filled, and a view created later shows it because its adapter reads the same
                // list.
                CouponUsableFragment.showCoupons(coupons, emptyText, adapter, "暂无不可使用的优惠券");
            }

            @Override
            public void onError(int code, String msg) {
                // On error the list is not cleared: earlier rows stay, and the message shows only
                // when the list is empty.
                CouponUsableFragment.showCoupons(coupons, emptyText, adapter, TextUtils.isEmpty(msg) ? "加载失败" : msg);
            }
        });
    }
}
