/*
 * Lists the coupons the server marks usable for the given cart lines and lets the user pick at
 * most one. loadData fetches them through CouponApi.getCouponList and refills the list with reduce
 * coupons and then cash coupons; showCoupons then refreshes the adapter and the empty text. The
 * chosen id is held both here and in CouponAdapter. The adapter reports each tap to an inner
 * listener, which stores the id in the fragment (so a recreated view starts from it) and passes
 * the coupon on to the outer listener. The static helpers and the adapter are also used by
 * CouponUnusableFragment.
 */
package coupon;

import android.content.Context;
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
 * "可使用" tab of the order's coupon choice: the user's coupons that these cart lines may use.
 * A tap selects a coupon (and reports it), a tap on the selected one clears the choice (reports
 * null).
 */
public class CouponUsableFragment extends TabPage {

    public interface CouponSelectListener {
        void onCouponSelected(CouponItem coupon);
    }

    private ArrayList<ShoppingCartItem> cartItems = new ArrayList<>();
    private CouponSelectListener couponSelectListener;
    /**
     * -1 means no coupon. The value is handed to each new adapter in onCreateView and kept up to
     * date by taps.
     */
    private int selectedCouponId = -1;

    private final List<CouponItem> coupons = new ArrayList<>();
    private CouponAdapter adapter;
    private TextView emptyText;

    public void setCartItems(ArrayList<ShoppingCartItem> cartItems) {
        this.cartItems = cartItems == null ? new ArrayList<ShoppingCartItem>() : cartItems;
    }

    public void setCouponSelectListener(CouponSelectListener listener) {
        this.couponSelectListener = listener;
    }

    /** The coupon already applied to the order (-1: none); it shows as selected. */
    public void setSelectedCouponId(int couponId) {
        this.selectedCouponId = couponId;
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
        adapter = new CouponAdapter(inflater.getContext(), coupons, true);
        // Copied here because each view gets a new adapter; without this a recreated view would
        // show no selection.
        adapter.selectedId = selectedCouponId;
        adapter.listener = new CouponSelectListener() {
            @Override
            public void onCouponSelected(CouponItem coupon) {
                // A deselect (null) stores -1, so the next adapter shows nothing checked.
                selectedCouponId = coupon == null ? -1 : coupon.getId();
                if (couponSelectListener != null) {
                    couponSelectListener.onCouponSelected(coupon);
                }
            }
        };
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
                    addAll(coupons, vo.getReduceCoupons());
                    addAll(coupons, vo.getCashCoupons());
                }
                showCoupons(coupons, emptyText, adapter, "暂无可使用的优惠券");
            }

            @Override
            public void onError(int code, String msg) {
                showCoupons(coupons, emptyText, adapter, TextUtils.isEmpty(msg) ? "加载失败" : msg);
            }
        });
    }

    /**
     * A null source is skipped, so a response missing one kind of coupon still yields the other
     * kind.
     */
    static void addAll(List<CouponItem> target, List<CouponItem> source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    static void showCoupons(List<CouponItem> coupons, TextView emptyText, CouponAdapter adapter, String emptyNote) {
        // Before onCreateView (or with no empty-text view) nothing can be shown, so the call does
        // nothing; the list itself has already been updated.
        if (adapter == null || emptyText == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        emptyText.setText(emptyNote);
        // The note, whether an empty message or an error, shows only when the list is empty. For
        // example, an error after an earlier load leaves the old rows and keeps the message
        // hidden.
        emptyText.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Coupon rows; with selectable, a check mark shows the chosen one. */
    static class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.Holder> {
        private final Context context;
        private final List<CouponItem> coupons;
        private final boolean selectable;
        int selectedId = -1;
        CouponSelectListener listener;

        CouponAdapter(Context context, List<CouponItem> coupons, boolean selectable) {
            this.context = context;
            this.coupons = coupons;
            this.selectable = selectable;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.shopui1_item_coupon, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final CouponItem coupon = coupons.get(position);
            // %.0f rounds the fee to a whole yuan, e.g. 20.0 shows as ¥20 and 5.5 as ¥6.
            holder.value.setText(String.format("¥%.0f", coupon.getReduceFee()));
            holder.name.setText(coupon.getCouponName());
            // A threshold of 100 reads 满100元可用; zero or less means no threshold. Any description
            // follows after two spaces.
            String condition = coupon.getStandardPrice() > 0
                    ? String.format("满%.0f元可用", coupon.getStandardPrice()) : "无门槛";
            if (!TextUtils.isEmpty(coupon.getDescription())) {
                condition = condition + "  " + coupon.getDescription();
            }
            holder.condition.setText(condition);
            // With no end time the date is blank. A null start time shows just the end time;
            // otherwise the row shows start 至 end.
            holder.date.setText(TextUtils.isEmpty(coupon.getEndTime()) ? ""
                    : (coupon.getStartTime() == null ? "" : coupon.getStartTime() + " 至 ") + coupon.getEndTime());
            // INVISIBLE rather than GONE keeps the check mark's space in every row.
            holder.check.setVisibility(selectable && coupon.getId() == selectedId ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setAlpha(selectable ? 1f : 0.5f);
            // Non-selectable rows get a null listener, which also replaces any listener left on a
            // recycled view.
            holder.itemView.setOnClickListener(!selectable ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checked coupon clears the choice, and tapping another moves it
                    // there. The whole list is redrawn so the old check mark goes away.
                    boolean deselect = coupon.getId() == selectedId;
                    selectedId = deselect ? -1 : coupon.getId();
                    notifyDataSetChanged();
                    if (listener != null) {
                        // Reports null when the choice is cleared and the coupon otherwise.
                        listener.onCouponSelected(deselect ? null : coupon);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView value;
            final TextView name;
            final TextView condition;
            final TextView date;
            final View check;

            Holder(View view) {
                super(view);
                value = (TextView) view.findViewById(R.id.tv_coupon_value);
                name = (TextView) view.findViewById(R.id.tv_coupon_name);
                condition = (TextView) view.findViewById(R.id.tv_coupon_condition);
                date = (TextView) view.findViewById(R.id.tv_coupon_date);
                check = view.findViewById(R.id.iv_coupon_check);
            }
        }
    }
}
