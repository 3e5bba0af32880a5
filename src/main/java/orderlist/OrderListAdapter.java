/*
 * Binds orders to rows showing number, date, status name, totals, one nested goods row per order
 * line, and up to four action buttons whose visibility follows the order status. The fragment
 * feeds pages in through setOrders. Every tap goes back through the OrderActionListener given at
 * construction, so the adapter itself never calls the server. Rows are recycled through
 * convertView, which is why each getView clears the goods and re-binds every button.
 */
package orderlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norlatia.bean.v5.OrderDetailVO;
import cn.norlatia.bean.v5.OrderVO;
import cn.solmevia.R;
import cn.solmevia.bean.enums.EnumType;
import cn.solmevia.bitmap.ImageLoader;

import com.renvitro.bean.enums.v5.OrderStatusEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表的行: 订单号、状态、商品、合计, 以及该状态可做的操作 (待付款: 取消/去支付, 待发货/待收货:
 * 确认收货, 待评价: 去评价). Used by the order tabs and by the waiting-comment tab of my comments.
 */
public class OrderListAdapter extends BaseAdapter {

    /** What the row's buttons and the row itself ask for. */
    public interface OrderActionListener {
        void onOpen(OrderVO order);

        void onCancel(OrderVO order);

        void onPay(OrderVO order);

        void onReceive(OrderVO order);

        void onComment(OrderVO order);
    }

    private final Context context;
    /**
     * Rows in display order, owned by the adapter and changed only by setOrders.
     */
    private final List<OrderVO> orders = new ArrayList<OrderVO>();
    private final OrderActionListener listener;

    public OrderListAdapter(Context context, OrderActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Replaces the rows (first page) or appends them (next pages). */
    public void setOrders(List<OrderVO> list, boolean append) {
        // A first page (append false) drops the old rows so a refresh doesn't duplicate them; a
        // null list on a first page leaves the adapter empty.
        if (!append) {
            orders.clear();
        }
        if (list != null) {
            orders.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public OrderVO getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the order id as the row id.
        return orders.get(position).getOrderId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous order's data, so every field below is set on
        // each call, even to an empty string, or stale text would show.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ui2_order_item, parent, false);
        final OrderVO order = getItem(position);
        int status = order.getOrderStatus();

        ((TextView) view.findViewById(R.id.ui2_order_no)).setText("订单号：" + order.getOrderId());
        ((TextView) view.findViewById(R.id.ui2_order_date)).setText(
                TextUtils.isEmpty(order.getOrderDate()) ? "" : "下单时间：" + order.getOrderDate());
        String statusName = order.getStatusName();
        // Falls back to the status enum's description when the server sent no name; the null check
        // skips the fallback when valueOf gives no enum for the code, leaving the name empty.
        if (TextUtils.isEmpty(statusName) && OrderStatusEnum.valueOf(status) != null) {
            statusName = OrderStatusEnum.valueOf(status).getDescription();
        }
        ((TextView) view.findViewById(R.id.ui2_order_status)).setText(statusName);
        ((TextView) view.findViewById(R.id.ui2_order_total)).setText(String.format("共%d件商品  实付：¥%.2f",
                order.getProductAmount(), order.getPayPrice()));

        LinearLayout goods = (LinearLayout) view.findViewById(R.id.ui2_order_goods);
        // Clears the recycled row's goods before adding this order's lines; without it the lines
        // of earlier orders would pile up while scrolling.
        goods.removeAllViews();
        if (order.getOrderDetails() != null) {
            for (OrderDetailVO item : order.getOrderDetails()) {
                goods.addView(goodsRow(goods, item));
            }
        }

        // Cancel and pay are both offered only while the order waits for payment.
        bindAction(view, R.id.ui2_order_cancel, status == OrderStatusEnum.WAIT_PAY.getValue(), order);
        bindAction(view, R.id.ui2_order_pay, status == OrderStatusEnum.WAIT_PAY.getValue(), order);
        // 已付款(待发货)和已发货的实物订单都可确认收货; 会员订单 (类型 3) 没有收货
        bindAction(view, R.id.ui2_order_receive, order.getOrderType() != EnumType.OrderType.type_vip
                && (status == OrderStatusEnum.WAIT_SEND.getValue() || status == OrderStatusEnum.WAIT_RECEIVE.getValue()), order);
        // The comment button shows only for the WAIT_COMMENT status.
        bindAction(view, R.id.ui2_order_comment, status == OrderStatusEnum.WAIT_COMMENT.getValue(), order);
        // The listener is replaced on every bind so a recycled row never opens the order it showed
        // before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpen(order);
            }
        });
        return view;
    }

    /**
     * Inflates one order line with image, name, price as ¥ with two decimals and quantity as xN.
     * The model text is 赠品 for a gift and 型号： 默认 when color and size are both empty. Otherwise it
     * joins color and size with a space, blanking an empty part: color 红 with no size gives "型号： 红
     * ".
     */
    private View goodsRow(ViewGroup parent, OrderDetailVO item) {
        View row = LayoutInflater.from(context).inflate(R.layout.order_detail_goods_item, parent, false);
        ImageLoader.load((ImageView) row.findViewById(R.id.img_order_detail_goods), item.getImageSrc());
        ((TextView) row.findViewById(R.id.txt_order_detail_goods_name)).setText(item.getProductName());
        String sku;
        if (item.isGift()) {
            sku = "赠品";
        } else if (TextUtils.isEmpty(item.getColor()) && TextUtils.isEmpty(item.getSize())) {
            sku = "型号： 默认";
        } else {
            sku = "型号： " + (TextUtils.isEmpty(item.getColor()) ? "" : item.getColor()) + " "
                    + (TextUtils.isEmpty(item.getSize()) ? "" : item.getSize());
        }
        ((TextView) row.findViewById(R.id.txt_order_detail_goods_color)).setText(sku);
        ((TextView) row.findViewById(R.id.txt_order_detail_goods_price)).setText(String.format("¥%.2f", item.getPrice()));
        ((TextView) row.findViewById(R.id.txt_order_detail_goods_amount)).setText("x" + item.getAmount());
        return row;
    }

    /**
     * Shows or hides one action button. A hidden button gets a null listener so a recycled row
     * can't fire a stale action. The click dispatches by button id, and any id other than cancel,
     * pay or receive falls through to onComment, so only the four ids bound in getView belong
     * here.
     */
    private void bindAction(View row, final int id, boolean shown, final OrderVO order) {
        View button = row.findViewById(id);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(!shown ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id == R.id.ui2_order_cancel) {
                    listener.onCancel(order);
                } else if (id == R.id.ui2_order_pay) {
                    listener.onPay(order);
                } else if (id == R.id.ui2_order_receive) {
                    listener.onReceive(order);
                } else {
                    listener.onComment(order);
                }
            }
        });
    }
}
