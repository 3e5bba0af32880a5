/*
 * A popup where the user picks a product model (SKU) and a quantity. The constructor fills the
 * image and price, builds one TextView per model in list order, selects the first available model
 * and wires the close, minus, plus and confirm buttons. skus and skuViews are parallel lists that
 * share indices. select restyles every view, records the choice and clamps the quantity. The plus
 * and minus buttons keep the quantity between 1 and maxQuantity, and confirm hands the choice to
 * the listener.
 */
package cn.solmevia.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.norlatia.bean.v5.ProductImageVO;
import cn.norlatia.bean.v5.ProductReturnVO;
import cn.norlatia.bean.v5.SkuVO;
import cn.solmevia.R;
import cn.solmevia.bitmap.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of a product: choose a model (SKU) and a quantity. Models with status 0 or no
 * stock cannot be chosen; the quantity runs from 1 to the model's stock, at most 10.
 * Confirm reports the model and quantity to the SkuSelectListener and closes the sheet.
 */
public class SkuPopup extends PopupWindow {

    public interface SkuSelectListener {
        void onSkuSelected(SkuVO sku, int quantity);
    }

    /** The most of one model that one order line may hold. */
    private static final int MAX_QUANTITY = 10;

    private final Activity activity;
    private final SkuSelectListener listener;
    /**
     * Parallel lists: index i of skuViews shows model i of skus, and select depends on that.
     */
    private final List<SkuVO> skus = new ArrayList<>();
    private final List<TextView> skuViews = new ArrayList<>();

    private final TextView stockText;
    private final TextView amountText;

    private SkuVO selectedSku;
    /**
     * Kept across model changes; select clamps it to the new model's limit.
     */
    private int quantity = 1;

    public SkuPopup(Activity activity, ProductReturnVO product, SkuSelectListener listener) {
        // The popup is focusable, and because a background drawable is set, touches outside close
        // it.
        super(LayoutInflater.from(activity).inflate(R.layout.shopui1_popup_sku, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.listener = listener;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        View root = getContentView();
        ImageView image = (ImageView) root.findViewById(R.id.iv_sku_image);
        TextView priceText = (TextView) root.findViewById(R.id.tv_sku_price);
        stockText = (TextView) root.findViewById(R.id.tv_sku_stock);
        amountText = (TextView) root.findViewById(R.id.tv_sku_amount);
        LinearLayout skuLayout = (LinearLayout) root.findViewById(R.id.ll_sku_items);

        if (product != null) {
            List<ProductImageVO> images = product.getImgs();
            if (images != null && !images.isEmpty()) {
                ImageLoader.load(image, images.get(0).getImageSrc());
            }
            // Formatted in the default locale with two decimals; 12.5 is shown as ¥12.50.
            priceText.setText(String.format("¥%.2f", product.getSvprice()));
            if (product.getSkus() != null) {
                skus.addAll(product.getSkus());
            }
        }

        for (final SkuVO sku : skus) {
            TextView skuView = new TextView(activity);
            // Colour and size are concatenated, with null parts left out; when both are missing,
            // the default label is used.
            String name = (sku.getCOLOR() == null ? "" : sku.getCOLOR()) + (sku.getSIZE() == null ? "" : sku.getSIZE());
            skuView.setText(TextUtils.isEmpty(name) ? "默认" : name);
            // 8 dp converted to pixels and truncated.
            int pad = (int) (activity.getResources().getDisplayMetrics().density * 8);
            skuView.setPadding(pad, pad, pad, pad);
            // A disabled view does not run its click listener, so an unavailable model cannot be
            // tapped.
            skuView.setEnabled(isAvailable(sku));
            skuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(sku);
                }
            });
            skuLayout.addView(skuView);
            skuViews.add(skuView);
        }

        // The first model that can be bought starts selected.
        for (SkuVO sku : skus) {
            if (isAvailable(sku)) {
                select(sku);
                break;
            }
        }
        // When no model is available, selectedSku stays null, the quantity shows 1 and confirm
        // refuses.
        showQuantity();

        root.findViewById(R.id.iv_sku_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.tv_sku_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantity > 1) {
                    quantity--;
                    showQuantity();
                }
            }
        });
        root.findViewById(R.id.tv_sku_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with stock 3 the limit is 3, and pressing plus at 3 shows the
                // out-of-stock toast; with stock 20 the limit is 10, and pressing plus at 10 shows
                // the ten-item toast.
                if (quantity < maxQuantity()) {
                    quantity++;
                    showQuantity();
                } else {
                    Toast.makeText(SkuPopup.this.activity,
                            quantity >= MAX_QUANTITY ? "最多选择10件" : "库存不足", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.findViewById(R.id.tv_sku_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSku == null) {
                    Toast.makeText(SkuPopup.this.activity, "请先选择需要购买的型号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup closes before the listener is called.
                dismiss();
                if (SkuPopup.this.listener != null) {
                    SkuPopup.this.listener.onSkuSelected(selectedSku, quantity);
                }
            }
        });
    }

    private static int storage(SkuVO sku) {
        // A missing stock count counts as 0, which makes the model unavailable.
        return sku.getStorageNum() == null ? 0 : sku.getStorageNum().intValue();
    }

    private static boolean isAvailable(SkuVO sku) {
        return sku.getStatus() != 0 && storage(sku) > 0;
    }

    private int maxQuantity() {
        // Without a selection the limit is 1; otherwise it is the stock, capped at 10.
        return selectedSku == null ? 1 : Math.min(MAX_QUANTITY, storage(selectedSku));
    }

    private void select(SkuVO sku) {
        selectedSku = sku;
        for (int i = 0; i < skus.size(); i++) {
            TextView view = skuViews.get(i);
            // Models are matched by identity, not by equals.
            boolean selected = skus.get(i) == sku;
            view.setSelected(selected);
            view.setBackgroundColor(selected ? Color.parseColor("#FF7170") : Color.parseColor("#EEEEEE"));
            // White marks the selected model, black an available one, and gray an unavailable one.
            view.setTextColor(selected ? Color.WHITE : (view.isEnabled() ? Color.BLACK : Color.GRAY));
        }
        // A quantity above the new limit is lowered to it; 7 with a model holding 4 becomes 4, and
        // it never drops below 1.
        if (quantity > maxQuantity()) {
            quantity = Math.max(1, maxQuantity());
        }
        stockText.setText("库存" + storage(sku) + "件");
        showQuantity();
    }

    private void showQuantity() {
        amountText.setText(String.valueOf(quantity));
    }
}
