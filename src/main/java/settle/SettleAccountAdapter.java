/*
 * Turns one order confirmation into a flat list of rows: an address row, one row per cart item,
 * one per gift, then pay type, coupon, credits and summary rows. buildRows fills two parallel
 * lists, the view type and the row's object, at the same index, and the RecyclerView callbacks
 * read both by position. Every row except goods and gifts draws from the shared
 * RspOrderConfirmBean, so after the activity changes its settled_* fields it calls refresh() to
 * rebuild and redraw. Taps are forwarded to whichever listener is set at tap time, so listeners
 * may be set after construction.
 */
package settle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norlatia.bean.v5.CouponVO;
import cn.norlatia.bean.v5.GiftItem;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.solmevia.R;
import cn.solmevia.bean.rsp.RspOrderConfirmBean;
import cn.solmevia.bitmap.ImageLoader;

import com.renvitro.bean.AddressInfo;

import java.util.ArrayList;
import java.util.List;

import click.ItemClickSource;

/**
 * Rows of the order confirmation: address, goods, gifts, pay type, coupon, credits and the price
 * summary. It shows the settled_* choices held in the RspOrderConfirmBean; refresh() redraws after
 * the activity changed them. Taps on goods and gifts go to the ItemClickListener, the choices to
 * the SettleActionListener.
 */
public class SettleAccountAdapter extends RecyclerView.Adapter<SettleAccountAdapter.Holder> {

    /**
     * Callbacks for the rows whose content is chosen elsewhere; the adapter never changes the
     * order itself, it only reports the tap or the typed credits and waits for refresh().
     */
    public interface SettleActionListener {
        void onAddressClick();

        void onPayTypeClick();

        void onCouponClick();

        /** Credits the user typed in (0 when the field is empty). */
        void onScoreChanged(long score);
    }

    /**
     * View types, which are also the order the rows are built in; pay type and coupon share the
     * label/value row layout, and each other type has its own layout.
     */
    private static final int TYPE_ADDRESS = 0;
    private static final int TYPE_GOODS = 1;
    private static final int TYPE_GIFT = 2;
    private static final int TYPE_PAY_TYPE = 3;
    private static final int TYPE_COUPON = 4;
    private static final int TYPE_CREDITS = 5;
    private static final int TYPE_SUMMARY = 6;

    /**
     * Available coupons, only counted for the coupon row's text while no coupon is chosen; may be
     * null.
     */
    private final CouponVO coupons;
    private final RspOrderConfirmBean order;
    private final List<GiftItem> gifts;
    private final List<ShoppingCartItem> cartItems;
    /**
     * Parallel to types: index i holds the cart item or gift of row i, and null for the fixed
     * rows.
     */
    private final List<Object> rows = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();

    private ItemClickSource.ItemClickListener itemClickListener;
    private SettleActionListener settleActionListener;

    /**
     * Null lists become empty ones; non-null lists are kept as given, so items added to them later
     * appear on the next refresh().
     */
    public SettleAccountAdapter(CouponVO coupons, RspOrderConfirmBean order, List<GiftItem> gifts,
                                ArrayList<ShoppingCartItem> cartItems) {
        this.coupons = coupons;
        this.order = order;
        this.gifts = gifts == null ? new ArrayList<GiftItem>() : gifts;
        this.cartItems = cartItems == null ? new ArrayList<ShoppingCartItem>() : cartItems;
        buildRows();
    }

    public void setItemClickListener(ItemClickSource.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSettleActionListener(SettleActionListener listener) {
        this.settleActionListener = listener;
    }

    public void refresh() {
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds from scratch each time; with 2 cart items and 1 gift this gives 8 rows: address at
     * 0, goods at 1 and 2, the gift at 3, then pay type 4, coupon 5, credits 6 and summary 7.
     */
    private void buildRows() {
        rows.clear();
        types.clear();
        add(TYPE_ADDRESS, null);
        for (ShoppingCartItem item : cartItems) {
            add(TYPE_GOODS, item);
        }
        for (GiftItem gift : gifts) {
            add(TYPE_GIFT, gift);
        }
        add(TYPE_PAY_TYPE, null);
        add(TYPE_COUPON, null);
        add(TYPE_CREDITS, null);
        add(TYPE_SUMMARY, null);
    }

    /**
     * Adds to both lists together so their indexes stay aligned.
     */
    private void add(int type, Object row) {
        types.add(type);
        rows.add(row);
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Picks the layout by view type; the default branch serves pay type and coupon, which only
     * fill label and value.
     */
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TYPE_ADDRESS:
                layout = R.layout.shopui1_item_settle_address;
                break;
            case TYPE_GOODS:
                layout = R.layout.shopui1_item_cart;
                break;
            case TYPE_GIFT:
                layout = R.layout.shopui1_item_cart_gift;
                break;
            case TYPE_CREDITS:
                layout = R.layout.shopui1_item_settle_credits;
                break;
            case TYPE_SUMMARY:
                layout = R.layout.shopui1_item_settle_summary;
                break;
            default:
                layout = R.layout.shopui1_item_settle_row;
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        Holder holder = new Holder(view);
        // The watcher is attached once, when the holder is made, not on every bind, so a reused
        // credits row does not collect extra watchers that would each report the same input.
        if (viewType == TYPE_CREDITS) {
            holder.creditsInput.addTextChangedListener(new CreditsWatcher());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        switch (types.get(position)) {
            case TYPE_ADDRESS:
                bindAddress(holder);
                break;
            case TYPE_GOODS:
                bindGoods(holder, (ShoppingCartItem) rows.get(position));
                break;
            case TYPE_GIFT:
                bindGift(holder, (GiftItem) rows.get(position));
                break;
            case TYPE_PAY_TYPE:
                holder.label.setText("支付方式");
                // Shows the chosen pay type's text, or a prompt when none is chosen yet.
                holder.value.setText(order.settled_pay_type == null ? "请选择支付方式 >" : order.settled_pay_type.getText() + " >");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (settleActionListener != null) {
                            settleActionListener.onPayTypeClick();
                        }
                    }
                });
                break;
            case TYPE_COUPON:
                holder.label.setText("优惠券");
                holder.value.setText(couponText() + " >");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (settleActionListener != null) {
                            settleActionListener.onCouponClick();
                        }
                    }
                });
                break;
            case TYPE_CREDITS:
                // Shows the user's credits and the most this order allows; at 100 credits per
                // yuan, 250 credits used come to ¥2.50 in the summary.
                holder.creditsTip.setText(String.format("可用积分%d，本单最多可用%d（100积分抵1元）",
                        order.settled_credits, order.useCredits));
                String used = order.settled_score_used > 0 ? String.valueOf(order.settled_score_used) : "";
                // Writes the field only when it differs, so a rebind does not replace what the
                // user is typing with the same text; a value written here equals
                // settled_score_used, so the watcher does not report it back.
                if (!used.equals(holder.creditsInput.getText().toString())) {
                    holder.creditsInput.setText(used);
                }
                break;
            // Only the summary row is left for the default branch.
            default:
                holder.summary.setText(summaryText());
                break;
        }
    }

    /**
     * Without a chosen address the row becomes a prompt; either way a tap asks the listener for an
     * address.
     */
    private void bindAddress(Holder holder) {
        AddressInfo address = order.settled_address_info;
        if (address == null) {
            holder.addressName.setText("请添加收货地址 >");
            holder.addressDetail.setText("");
        } else {
            holder.addressName.setText("收货人：" + text(address.getUserName()) + "  " + text(address.getCellphone()));
            holder.addressDetail.setText(text(address.getProvinceName()) + " " + text(address.getCityName()) + " "
                    + text(address.getAreaName()) + " " + text(address.getAddress()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settleActionListener != null) {
                    settleActionListener.onAddressClick();
                }
            }
        });
    }

    /**
     * The goods row reuses the cart layout, so its checkbox, plus/minus buttons and out-of-stock
     * mark are hidden: the order's amounts cannot be changed here.
     */
    private void bindGoods(Holder holder, final ShoppingCartItem item) {
        holder.check.setVisibility(View.GONE);
        holder.minus.setVisibility(View.GONE);
        holder.plus.setVisibility(View.GONE);
        holder.oos.setVisibility(View.GONE);
        ImageLoader.load(holder.image, item.getImageSrc());
        holder.name.setText(item.getProductName());
        // Color and size are joined by a space and trimmed, so a missing one leaves no stray
        // space; for example a null color with size "L" gives "L".
        holder.sku.setText((text(item.getColor()) + " " + text(item.getSize())).trim());
        holder.price.setText(String.format("¥%.2f", item.getPrice()));
        holder.amount.setText("x" + item.getAmount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCartItemClick(item);
                }
            }
        });
    }

    /**
     * The gift layout's ids differ from the cart's; Holder picks whichever exists, so check, image
     * and name point at the gift views here.
     */
    private void bindGift(Holder holder, final GiftItem gift) {
        holder.check.setVisibility(View.GONE);
        ImageLoader.load(holder.image, gift.getImageSrc());
        holder.name.setText("[赠品] " + text(gift.getProductName()));
        // An amount of 0 or less is shown as x1.
        holder.giftState.setText("x" + Math.max(1, gift.getAmount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onGiftClick(gift);
                }
            }
        });
    }

    /** The chosen coupon, else how many coupons this order may use. */
    private String couponText() {
        if (order.settled_coupons_info != null) {
            return text(order.settled_coupons_info.getCouponName());
        }
        // Counts reduce and cash coupons together, treating a null list as empty: 2 reduce coupons
        // and 1 cash coupon give "3张可用".
        int usable = 0;
        if (coupons != null) {
            usable += coupons.getReduceCoupons() == null ? 0 : coupons.getReduceCoupons().size();
            usable += coupons.getCashCoupons() == null ? 0 : coupons.getCashCoupons().size();
        }
        return usable > 0 ? usable + "张可用" : "无可用优惠券";
    }

    /**
     * The item count and goods price always appear, each reduction only when above 0, and shipping
     * last.
     */
    private String summaryText() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("共%d件商品", order.totalCount));
        sb.append(String.format("\n商品金额：¥%.2f", order.totalIkanPrice));
        if (order.totalVIPReduce > 0) {
            sb.append(String.format("\nVIP优惠：-¥%.2f", order.totalVIPReduce));
        }
        if (order.totalPromotionReduce > 0) {
            sb.append(String.format("\n活动优惠：-¥%.2f", order.totalPromotionReduce));
        }
        if (order.couponReduceFee > 0) {
            sb.append(String.format("\n优惠券：-¥%.2f", order.couponReduceFee));
        }
        if (order.settled_score_used > 0) {
            // Credits become yuan at 100 to 1, in float so that 150 credits show as 1.50 and not
            // 1.
            sb.append(String.format("\n积分抵扣：-¥%.2f", order.settled_score_used / 100f));
        }
        sb.append(String.format("\n运费：¥%.2f", order.shipping));
        return sb.toString();
    }

    /**
     * Keeps null fields from showing as the word null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** Reports the typed credits; the activity clamps them and updates the totals. */
    private class CreditsWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty or unparsable input, for example a number too large for a long, counts as 0.
            long score = 0;
            if (!TextUtils.isEmpty(s)) {
                try {
                    score = Long.parseLong(s.toString());
                } catch (NumberFormatException e) {
                    score = 0;
                }
            }
            // Reports only a value that differs from the one already settled, so the text the bind
            // writes back after the activity's update is not reported again; a negative settled
            // value counts as 0.
            if (settleActionListener != null && score != Math.max(0, order.settled_score_used)) {
                settleActionListener.onScoreChanged(score);
            }
        }
    }

    /**
     * One holder for every row type: each field is looked up in every layout and stays null where
     * the layout lacks that id, so only the fields of the row's own type may be used.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView label;
        TextView value;
        TextView addressName;
        TextView addressDetail;
        TextView creditsTip;
        EditText creditsInput;
        TextView summary;
        View check;
        ImageView image;
        TextView name;
        TextView sku;
        TextView price;
        TextView oos;
        TextView amount;
        View minus;
        View plus;
        TextView giftState;

        Holder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.tv_settle_label);
            value = (TextView) view.findViewById(R.id.tv_settle_value);
            addressName = (TextView) view.findViewById(R.id.tv_settle_address_name);
            addressDetail = (TextView) view.findViewById(R.id.tv_settle_address_detail);
            creditsTip = (TextView) view.findViewById(R.id.tv_settle_credits_tip);
            creditsInput = (EditText) view.findViewById(R.id.et_settle_credits);
            summary = (TextView) view.findViewById(R.id.tv_settle_summary);
            // Cart and gift layouts name their checkbox, image and name differently; the cart id
            // is tried first and the gift id is the fallback.
            View cartCheck = view.findViewById(R.id.cb_cart_item);
            check = cartCheck != null ? cartCheck : view.findViewById(R.id.cb_gift);
            ImageView cartImage = (ImageView) view.findViewById(R.id.iv_cart_item);
            image = cartImage != null ? cartImage : (ImageView) view.findViewById(R.id.iv_gift);
            TextView cartName = (TextView) view.findViewById(R.id.tv_cart_item_name);
            name = cartName != null ? cartName : (TextView) view.findViewById(R.id.tv_gift_name);
            sku = (TextView) view.findViewById(R.id.tv_cart_item_sku);
            price = (TextView) view.findViewById(R.id.tv_cart_item_price);
            oos = (TextView) view.findViewById(R.id.tv_cart_item_oos);
            amount = (TextView) view.findViewById(R.id.tv_cart_item_amount);
            minus = view.findViewById(R.id.tv_cart_item_minus);
            plus = view.findViewById(R.id.tv_cart_item_plus);
            giftState = (TextView) view.findViewById(R.id.tv_gift_state);
        }
    }
}
