/*
 * Shows the user's coupons in one state as a list; subclasses supply the state, the empty text and
 * the row label through getCouponState, getEmptyText and getStateText. loadData asks
 * CouponApi.getMyCoupons for that state, replaces the coupons list with cash coupons and then
 * reduce coupons, marks the tab loaded and calls updateView. updateView refreshes the adapter and
 * shows the empty text only for a loaded, empty list. The adapter and empty view last only as long
 * as the view, while the list outlives it, so a recreated view shows the last result.
 */
package coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.norlatia.bean.v5.CouponItem;
import cn.solmevia.R;
import cn.solmevia.bean.rsp.RspMineCouponAvailableBean;

import java.util.ArrayList;
import java.util.List;

import s.CouponApi;

import tab.TabPage;

import util.ToastUtils;

import w.ApiCallback;

/**
 * One tab of "my coupons": the user's coupons in one state (CouponApi.MINE_*), cash coupons first,
 * then reduce coupons.
 */
public abstract class MyCouponListFragment extends TabPage {

    /**
     * Kept across view recreation; the adapter reads it directly.
     */
    protected final List<CouponItem> coupons = new ArrayList<CouponItem>();
    private CouponAdapter adapter;
    private TextView emptyView;
    /** True once an answer has been shown, so an empty list reads "no coupons" and not blank. */
    private boolean loaded;

    /** The state this tab lists: CouponApi.MINE_UNUSED, MINE_USED or MINE_EXPIRED. */
    protected abstract int getCouponState();

    /** The text the tab shows when it has no coupons. */
    protected abstract String getEmptyText();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui2_list_fragment, container, false);
        emptyView = (TextView) view.findViewById(R.id.ui2_empty);
        // Set once here; the view stays hidden until updateView finds a loaded, empty list.
        emptyView.setText(getEmptyText());
        adapter = new CouponAdapter();
        ((ListView) view.findViewById(R.id.ui2_list)).setAdapter(adapter);
        // Brings a recreated view up to date with coupons loaded earlier.
        updateView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that a response arriving after the view is gone stops at updateView's check
        // instead of touching the old views.
        adapter = null;
        emptyView = null;
    }

    @Override
    public void loadData() {
        CouponApi.getMyCoupons(pageType, requestTag, getCouponState(), new ApiCallback<RspMineCouponAvailableBean>() {
            @Override
            public void onSuccess(RspMineCouponAvailableBean result) {
                coupons.clear();
                if (result.cashCoupons != null) {
                    coupons.addAll(result.cashCoupons);
                }
                if (result.reduceCoupons != null) {
                    coupons.addAll(result.reduceCoupons);
                }
                loaded = true;
                updateView();
            }

            @Override
            public void onError(int code, String msg) {
                // On error the list and the loaded flag keep their last values; only a toast is
                // shown.
                ToastUtils.show(getActivity(), msg);
            }
        });
    }

    protected void updateView() {
        // With no view yet, or a destroyed one, the list still holds the result for the next
        // onCreateView.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Before the first answer arrives, the empty text stays hidden even though the list is
        // empty.
        emptyView.setVisibility(loaded && coupons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The state text at the right of a row (used / expired tabs). */
    protected String getStateText() {
        // Blank by default, so a tab that does not override it shows no state label.
        return "";
    }

    private class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public CouponItem getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The coupon id doubles as the row id.
            return coupons.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Every field below is set each time, so nothing from the
            // previous coupon remains.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.ui2_coupon_item, parent, false);
            CouponItem coupon = getItem(position);
            ((TextView) view.findViewById(R.id.ui2_coupon_value)).setText(String.format("¥%.0f", coupon.getReduceFee()));
            ((TextView) view.findViewById(R.id.ui2_coupon_name)).setText(coupon.getCouponName());
            // A threshold above zero reads, e.g., 满50元可用; otherwise the row shows 无门槛使用.
            String condition = coupon.getStandardPrice() > 0
                    ? String.format("满%.0f元可用", coupon.getStandardPrice()) : "无门槛使用";
            if (!TextUtils.isEmpty(coupon.getDescription())) {
                condition += "  " + coupon.getDescription();
            }
            ((TextView) view.findViewById(R.id.ui2_coupon_condition)).setText(condition);
            String time = "";
            // Shown when either date is present; a missing one is left blank beside 至.
            if (!TextUtils.isEmpty(coupon.getStartTime()) || !TextUtils.isEmpty(coupon.getEndTime())) {
                time = "有效期：" + (coupon.getStartTime() == null ? "" : coupon.getStartTime()) + " 至 "
                        + (coupon.getEndTime() == null ? "" : coupon.getEndTime());
            }
            ((TextView) view.findViewById(R.id.ui2_coupon_time)).setText(time);
            ((TextView) view.findViewById(R.id.ui2_coupon_state)).setText(getStateText());
            return view;
        }
    }
}
