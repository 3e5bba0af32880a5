/*
 * Flattens the cart response into one row list, which buildRows rebuilds on construction and on
 * refresh, and draws four kinds of rows from it. Rows and giftGroups are parallel lists filled
 * together through addRow, so a row's gift group sits at the same index. Apart from choosing a
 * gift, clicks are not handled here: each is passed to the host activity only if it implements the
 * matching interface, and otherwise does nothing. Prices and gift totals use the VIP price when
 * UserSession reports a VIP user.
 */
package j;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norlatia.bean.v5.GiftItem;
import cn.norlatia.bean.v5.PromotionItem;
import cn.norlatia.bean.v5.PromotionVO;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.solmevia.R;
import cn.solmevia.bean.enums.EnumType;
import cn.solmevia.bean.rsp.RspShoppingCartListBean;
import cn.solmevia.bitmap.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import s.UserSession;

/**
 * Cart list: each promotion as a header row followed by its goods and, for a gift promotion
 * (type 1) whose tier the checked goods reach, the gifts of that tier to choose from; then the
 * goods outside promotions; last, for a user who is not VIP, a row that leads to VIP recharge.
 * The activity that creates it receives the events through the listener interfaces it
 * implements. In editMode the check boxes show the deletion marks instead of the checkout marks.
 */
public class ShoppingCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implemented by the host activity; it receives the box state after the click, for a single
     * good or for a whole promotion.
     */
    public interface OnCheckListener {
        void onItemChecked(ShoppingCartItem item, boolean isChecked);

        void onPromotionChecked(PromotionVO promotion, boolean isChecked);
    }

    public interface OnAmountListener {
        /** delta is +1 or -1. */
        void onAmountChanged(ShoppingCartItem item, int delta);
    }

    public interface OnPromotionListener {
        void onPromotionClick(PromotionVO promotion);
    }

    public interface OnItemClickListener {
        void onCartItemClick(ShoppingCartItem item);

        void onGiftClick(GiftItem gift);
    }

    public interface OnVipRechargeListener {
        void onVipRechargeClick();
    }

    /**
     * View types returned by getItemViewType; the VIP row has no bean and is recognised as
     * whatever matches none of the other three.
     */
    private static final int TYPE_PROMOTION = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_GIFT = 2;
    private static final int TYPE_VIP = 3;

    /** Set by the activity: check boxes then mark goods for deletion. */
    public boolean editMode;

    /**
     * Kept by reference and read again on every buildRows, so changes to these beans appear after
     * refresh.
     */
    private final RspShoppingCartListBean cart;
    /**
     * Used as the inflation context and as the target of every event callback.
     */
    private final Activity activity;
    /**
     * Each entry is a PromotionVO, ShoppingCartItem, GiftItem or the Integer TYPE_VIP, in display
     * order.
     */
    private final List<Object> rows = new ArrayList<>();
    /** For a gift row: the gifts of the same tier, of which one may be chosen. */
    private final List<List<GiftItem>> giftGroups = new ArrayList<>();

    public ShoppingCartAdapter(RspShoppingCartListBean cart, Activity activity) {
        this.cart = cart;
        this.activity = activity;
        buildRows();
    }

    /** Rebuilds the rows from the cart (after checks, amounts, deletions) and redraws. */
    public void refresh() {
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Clearing both lists first keeps them the same length; a missing cart or cart body leaves no
     * rows at all, so no VIP row appears either.
     */
    private void buildRows() {
        rows.clear();
        giftGroups.clear();
        if (cart == null || cart.shoppingCartVO == null) {
            return;
        }
        List<PromotionVO> promotions = cart.shoppingCartVO.getPromotions();
        // A null list of promotions or goods is skipped by the loop condition itself.
        for (int i = 0; promotions != null && i < promotions.size(); i++) {
            PromotionVO promotion = promotions.get(i);
            addRow(promotion, null);
            List<ShoppingCartItem> items = promotion.getCartItems();
            for (int k = 0; items != null && k < items.size(); k++) {
                addRow(items.get(k), null);
            }
            // Gift rows depend on which goods are checked, so checking goods changes the rows only
            // when refresh rebuilds them.
            PromotionItem tier = reachedGiftTier(promotion);
            if (tier != null && tier.getOptionalGifts() != null) {
                for (GiftItem gift : tier.getOptionalGifts()) {
                    // Every gift row of a tier shares the same list object, which bindGift uses to
                    // clear the other choices.
                    addRow(gift, tier.getOptionalGifts());
                }
            }
        }
        List<ShoppingCartItem> items = cart.shoppingCartVO.getCartItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            addRow(items.get(i), null);
        }
        // The VIP row is added only after at least one other row; the Integer 3 it stores serves
        // only as a marker.
        if (!rows.isEmpty() && !UserSession.isVip()) {
            addRow(TYPE_VIP, null);
        }
    }

    private void addRow(Object row, List<GiftItem> giftGroup) {
        rows.add(row);
        giftGroups.add(giftGroup);
    }

    /**
     * The highest tier of a gift promotion that the checked goods reach (total at or above its
     * threshold), or null.
     */
    private static PromotionItem reachedGiftTier(PromotionVO promotion) {
        // Only ENOUGH_GIFT promotions that have tiers can reach one; any other type builds no gift
        // rows.
        if (promotion.getPromotionType() != EnumType.Promotion.ENOUGH_GIFT || promotion.getPromotionItems() == null) {
            return null;
        }
        double total = 0;
        List<ShoppingCartItem> items = promotion.getCartItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            ShoppingCartItem item = items.get(i);
            if (item.isChecked()) {
                // Example: checked goods at 60 x 2 and 30 x 1 give a total of 150; unchecked goods
                // do not count.
                total += (UserSession.isVip() ? item.getVipPrice() : item.getPrice()) * item.getAmount();
            }
        }
        PromotionItem reached = null;
        for (PromotionItem tier : promotion.getPromotionItems()) {
            // With tiers at 100 and 200 and a total of 150, only 100 qualifies; at 250 both
            // qualify and the larger threshold wins. Of two equal thresholds the first is kept,
            // and a total below every threshold returns null.
            if (total >= tier.getStandardPrice()
                    && (reached == null || reached.getStandardPrice() < tier.getStandardPrice())) {
                reached = tier;
            }
        }
        return reached;
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof PromotionVO) {
            return TYPE_PROMOTION;
        } else if (row instanceof ShoppingCartItem) {
            return TYPE_ITEM;
        } else if (row instanceof GiftItem) {
            return TYPE_GIFT;
        }
        // Anything not matched above, which here is the Integer marker, is drawn as the VIP row.
        return TYPE_VIP;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case TYPE_PROMOTION:
                return new PromotionHolder(inflater.inflate(R.layout.shopui1_item_cart_promotion, parent, false));
            case TYPE_ITEM:
                return new ItemHolder(inflater.inflate(R.layout.shopui1_item_cart, parent, false));
            case TYPE_GIFT:
                return new GiftHolder(inflater.inflate(R.layout.shopui1_item_cart_gift, parent, false));
            default:
                // The VIP row is built in code rather than from a layout: a full-width text with
                // 12 dp padding on every side.
                TextView vip = new TextView(activity);
                int pad = (int) (activity.getResources().getDisplayMetrics().density * 12);
                vip.setPadding(pad, pad, pad, pad);
                vip.setText("开通VIP会员，全场享会员价 >");
                vip.setTextColor(0xFFFF7170);
                vip.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(vip) {
                };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the binder; the casts hold because onCreateViewHolder chose that
        // class from this row's view type.
        Object row = rows.get(position);
        if (holder instanceof PromotionHolder) {
            bindPromotion((PromotionHolder) holder, (PromotionVO) row);
        } else if (holder instanceof ItemHolder) {
            bindItem((ItemHolder) holder, (ShoppingCartItem) row);
        } else if (holder instanceof GiftHolder) {
            // For gift rows giftGroups holds, at the same position, the tier's gift list.
            bindGift((GiftHolder) holder, (GiftItem) row, giftGroups.get(position));
        } else {
            // Set on every bind, since holders are recycled between rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof OnVipRechargeListener) {
                        ((OnVipRechargeListener) activity).onVipRechargeClick();
                    }
                }
            });
        }
    }

    /**
     * Deletion mark in edit mode, checkout mark otherwise; the header box and each good's box both
     * read through here.
     */
    private boolean isMarked(ShoppingCartItem item) {
        return editMode ? item.isCheckedInEdit() : item.isChecked();
    }

    private void bindPromotion(PromotionHolder holder, final PromotionVO promotion) {
        // Starts true and turns false at the first unmarked good; nothing sets it back.
        boolean all = true;
        List<ShoppingCartItem> items = promotion.getCartItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (!isMarked(items.get(i))) {
                all = false;
            }
        }
        // An empty or missing list would leave all true, so it is excluded: the header is checked
        // only with at least one good, all of them marked.
        holder.check.setChecked(all && items != null && !items.isEmpty());
        // Reports the box's new state; the box keeps showing it until the activity calls refresh.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof OnCheckListener) {
                    ((OnCheckListener) activity).onPromotionChecked(promotion, ((CheckBox) v).isChecked());
                }
            }
        });
        holder.name.setText(promotionText(promotion));
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof OnPromotionListener) {
                    ((OnPromotionListener) activity).onPromotionClick(promotion);
                }
            }
        });
    }

    /** Name and tiers, e.g. "满100减10；满200减30" or "满99元选赠品". */
    private static String promotionText(PromotionVO promotion) {
        StringBuilder sb = new StringBuilder();
        // A non-empty name is followed by two spaces; tiers after it are joined by a full-width
        // semicolon.
        if (!TextUtils.isEmpty(promotion.getPromotionName())) {
            sb.append(promotion.getPromotionName()).append("  ");
        }
        List<PromotionItem> tiers = promotion.getPromotionItems();
        for (int i = 0; tiers != null && i < tiers.size(); i++) {
            PromotionItem tier = tiers.get(i);
            if (i > 0) {
                sb.append("；");
            }
            // A tier's own name takes precedence over the generated text.
            if (!TextUtils.isEmpty(tier.getPromotionItemName())) {
                sb.append(tier.getPromotionItemName());
            } else if (promotion.getPromotionType() == EnumType.Promotion.ENOUGH_GIFT) {
                sb.append(String.format("满%.0f元选赠品", tier.getStandardPrice()));
            } else {
                // %.0f rounds to a whole number, so a threshold of 99.5 shows as 100.
                sb.append(String.format("满%.0f减%.0f", tier.getStandardPrice(), tier.getReducePrice()));
            }
        }
        return sb.toString();
    }

    private void bindItem(ItemHolder holder, final ShoppingCartItem item) {
        // A null stock counts as 0, so such a good is out of stock at any amount of 1 or more;
        // amount 3 against stock 2 is out of stock, amount 2 is not.
        boolean outOfStock = item.getAmount() > stock(item.getStorageNum());
        holder.check.setChecked(isMarked(item));
        // Goods beyond their stock cannot be checked out, only marked for deletion.
        holder.check.setEnabled(editMode || !outOfStock);
        // One callback serves both modes; it carries no mode, which the activity holds in
        // editMode.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof OnCheckListener) {
                    ((OnCheckListener) activity).onItemChecked(item, ((CheckBox) v).isChecked());
                }
            }
        });
        ImageLoader.load(holder.image, item.getImageSrc());
        holder.name.setText(item.getProductName());
        holder.sku.setText(skuText(item.getColor(), item.getSize()));
        // Same VIP rule as reachedGiftTier, so the shown price is the one counted towards gift
        // tiers.
        double price = UserSession.isVip() ? item.getVipPrice() : item.getPrice();
        holder.price.setText(String.format("¥%.2f", price));
        holder.oos.setVisibility(outOfStock ? View.VISIBLE : View.GONE);
        holder.amount.setText(String.valueOf(item.getAmount()));
        // Only -1 or +1 is reported; the amount is neither changed nor checked against stock here.
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof OnAmountListener) {
                    ((OnAmountListener) activity).onAmountChanged(item, -1);
                }
            }
        });
        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof OnAmountListener) {
                    ((OnAmountListener) activity).onAmountChanged(item, 1);
                }
            }
        });
        // One listener shared by image and name; the box and the amount buttons keep their own.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof OnItemClickListener) {
                    ((OnItemClickListener) activity).onCartItemClick(item);
                }
            }
        };
        holder.image.setOnClickListener(open);
        holder.name.setOnClickListener(open);
    }

    private void bindGift(GiftHolder holder, final GiftItem gift, final List<GiftItem> group) {
        // A null stock counts as 0, so such a gift is shown as given out and cannot be chosen.
        boolean inStock = stock(gift.getStorageNum()) > 0;
        holder.check.setChecked(gift.isChecked());
        holder.check.setEnabled(inStock);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself when onClick runs, so this is its new state.
                boolean checked = ((CheckBox) v).isChecked();
                // One gift per tier: choosing one drops the others.
                if (checked && group != null) {
                    // Clearing the group also clears this gift, which the next step sets again;
                    // unchecking touches only this gift, so a tier can end with no gift chosen.
                    for (GiftItem other : group) {
                        other.setChecked(false);
                    }
                }
                gift.setChecked(checked);
                // The choice lives only in the GiftItem beans and no listener is told; redrawing
                // every row updates the other boxes of the group.
                notifyDataSetChanged();
            }
        });
        ImageLoader.load(holder.image, gift.getImageSrc());
        // A null product name shows the prefix alone.
        holder.name.setText("[赠品] " + (gift.getProductName() == null ? "" : gift.getProductName()));
        holder.state.setText(inStock ? "" : "已赠完");
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof OnItemClickListener) {
                    ((OnItemClickListener) activity).onGiftClick(gift);
                }
            }
        });
    }

    /**
     * Goods and gifts both read stock through here, so null means 0 for both.
     */
    static int stock(Integer storageNum) {
        return storageNum == null ? 0 : storageNum.intValue();
    }

    /** Colour and size of a model, e.g. "红色 S". */
    static String skuText(String color, String size) {
        // Missing parts are left out and the space trimmed: null colour with size S gives "S",
        // both null give an empty string.
        return ((color == null ? "" : color) + " " + (size == null ? "" : size)).trim();
    }

    /**
     * Looks up the views once per created holder, from the layout inflated in onCreateViewHolder.
     */
    static class PromotionHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final View more;

        PromotionHolder(View view) {
            super(view);
            check = (CheckBox) view.findViewById(R.id.cb_promotion);
            name = (TextView) view.findViewById(R.id.tv_promotion_name);
            more = view.findViewById(R.id.tv_promotion_more);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final ImageView image;
        final TextView name;
        final TextView sku;
        final TextView price;
        final TextView oos;
        final TextView amount;
        final View minus;
        final View plus;

        ItemHolder(View view) {
            super(view);
            check = (CheckBox) view.findViewById(R.id.cb_cart_item);
            image = (ImageView) view.findViewById(R.id.iv_cart_item);
            name = (TextView) view.findViewById(R.id.tv_cart_item_name);
            sku = (TextView) view.findViewById(R.id.tv_cart_item_sku);
            price = (TextView) view.findViewById(R.id.tv_cart_item_price);
            oos = (TextView) view.findViewById(R.id.tv_cart_item_oos);
            amount = (TextView) view.findViewById(R.id.tv_cart_item_amount);
            minus = view.findViewById(R.id.tv_cart_item_minus);
            plus = view.findViewById(R.id.tv_cart_item_plus);
        }
    }

    static class GiftHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final ImageView image;
        final TextView name;
        final TextView state;

        GiftHolder(View view) {
            super(view);
            check = (CheckBox) view.findViewById(R.id.cb_gift);
            image = (ImageView) view.findViewById(R.id.iv_gift);
            name = (TextView) view.findViewById(R.id.tv_gift_name);
            state = (TextView) view.findViewById(R.id.tv_gift_state);
        }
    }
}
