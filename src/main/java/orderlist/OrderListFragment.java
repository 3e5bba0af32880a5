/*
 * Base of the order tabs: subclasses supply only the order type, and this class pages through
 * OrderApi.getOrderList ten orders at a time. load records the requested page and sets loading.
 * onOrders drops answers for any other page and clears loading; it then replaces or appends the
 * rows, or parks a first page in pending until onCreateView builds the list. Scrolling to the
 * bottom asks for nextPage while hasMore holds. Cancel and receipt confirm in a dialog, call the
 * server and refresh on success; open and pay both start the detail screen. EventBus payment and
 * update events refresh the tab while its view exists.
 */
package orderlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norlatia.bean.v5.OrderVO;
import cn.solmevia.R;
import cn.solmevia.bean.rsp.RspOrderCancelBean;
import cn.solmevia.bean.rsp.RspOrderCompleteBean;
import cn.solmevia.bean.rsp.RspOrderListBean;
import cn.solmevia.ui.activity.user.comment.CommentActivity;
import cn.solmevia.ui.activity.user.order.OrderDetailActivity;

import de.greenrobot.event.EventBus;

import event.OrderUpdateEvent;
import event.PaySuccessEvent;

import java.util.List;

import s.OrderApi;

import tab.TabPage;

import util.ToastUtils;

import w.ApiCallback;

/**
 * One tab of "my orders": the user's orders of one kind (ReqOrderListBean.TYPE_*), loaded page by
 * page (from 0) as the list is scrolled to its end. Rows open the order detail; the buttons cancel,
 * pay (in the detail), confirm receipt or comment.
 */
public abstract class OrderListFragment extends TabPage implements OrderListAdapter.OrderActionListener {

    /**
     * A page with fewer orders than this is taken as the last one.
     */
    protected static final int PAGE_SIZE = 10;

    private OrderListAdapter adapter;
    private TextView emptyView;
    /**
     * Page the scroll listener asks for next: the last answered page plus one.
     */
    private int nextPage;
    /**
     * True from a request until the answer for requestedPage arrives or fails; keeps the scroll
     * listener from sending the same page again.
     */
    private boolean loading;
    /**
     * False until a first page arrives, so scrolling requests nothing before then.
     */
    private boolean hasMore;
    /** The page asked for last; answers for any other page are stale. */
    private int requestedPage;
    /** The orders loaded before the view existed (the first refresh may come first). */
    private List<OrderVO> pending;

    /** The kind of orders this tab lists: a ReqOrderListBean.TYPE_* value. */
    protected abstract int getOrderType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just its view's, so the event handlers
        // must check adapter before refreshing.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui2_list_fragment, container, false);
        ListView list = (ListView) view.findViewById(R.id.ui2_list);
        emptyView = (TextView) view.findViewById(R.id.ui2_empty);
        emptyView.setText("暂无订单");
        adapter = new OrderListAdapter(getActivity(), this);
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                // Fires once the last row is visible: first 5, visible 5 and total 10 gives 10 >=
                // 10. total > 0 keeps an empty list from triggering, and loading stops repeated
                // scroll callbacks from requesting one page twice.
                if (total > 0 && first + visible >= total && hasMore && !loading) {
                    load(nextPage);
                }
            }
        });
        // A first page that answered before the view existed is shown now, replacing rather than
        // appending.
        if (pending != null) {
            show(pending, false);
            pending = null;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null adapter marks the view as gone: onOrders then parks a first page in pending instead
        // of touching dead views, and the event handlers skip refresh.
        adapter = null;
        emptyView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Loads the first page (refresh() comes here too). */
    @Override
    public void loadData() {
        load(0);
    }

    /**
     * Every request passes through here so requestedPage always names the newest one.
     */
    private void load(int page) {
        loading = true;
        requestedPage = page;
        requestPage(page);
    }

    /** Requests one page of this tab's orders; the answer goes to {@link #onOrders}. */
    protected void requestPage(final int page) {
        // page is captured so the answer can be matched to its request in onOrders.
        OrderApi.getOrderList(pageType, location, getOrderType(), page, PAGE_SIZE, new ApiCallback<RspOrderListBean>() {
            @Override
            public void onSuccess(RspOrderListBean result) {
                onOrders(page, result.myOrders);
            }

            @Override
            public void onError(int code, String msg) {
                // A failure still reaches onOrders, with null, so loading is cleared and scrolling
                // can ask again.
                ToastUtils.show(getActivity(), msg);
                onOrders(page, null);
            }
        });
    }

    /** One page of orders arrived (null when the request failed). */
    protected void onOrders(int page, List<OrderVO> orders) {
        // Drops answers that a later load superseded, such as page 2 arriving after a refresh
        // asked for page 0.
        if (page != requestedPage) {
            return;
        }
        loading = false;
        // After a failure the rows, hasMore and nextPage stay as they were.
        if (orders == null) {
            return;
        }
        // Ten orders means more may follow; nine or fewer stops paging. A last page of exactly ten
        // costs one more request before paging stops.
        hasMore = orders.size() >= PAGE_SIZE;
        nextPage = page + 1;
        // With no view, a later page has no rows to append to, so the tab restarts from page 0,
        // whose answer then waits in pending.
        if (adapter == null) {
            if (page > 0) {
                load(0);
                return;
            }
            pending = orders;
        } else {
            // Pages after the first append; page 0 replaces.
            show(orders, page > 0);
        }
    }

    private void show(List<OrderVO> orders, boolean append) {
        adapter.setOrders(orders, append);
        // The empty text shows whenever the adapter has no rows after the update, for example
        // after a first page of zero orders.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onOpen(OrderVO order) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    @Override
    public void onPay(OrderVO order) {
        // 支付在订单详情里进行
        onOpen(order);
    }

    @Override
    public void onComment(OrderVO order) {
        // The comment screen takes the order under the extra "data", while the detail screen takes
        // it under "order".
        Intent intent = new Intent(getActivity(), CommentActivity.class);
        intent.putExtra("data", order);
        startActivity(intent);
    }

    @Override
    public void onCancel(final OrderVO order) {
        new AlertDialog.Builder(getActivity()).setMessage("确定取消该订单吗？")
                .setNegativeButton("再想想", null)
                .setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrderApi.cancelOrder(pageType, location, order.getOrderId(), new ApiCallback<RspOrderCancelBean>() {
                            @Override
                            public void onSuccess(RspOrderCancelBean result) {
                                // The cancel answer reports success in its result flag; refresh
                                // reloads the tab so it shows the order's new status.
                                if (result.result) {
                                    ToastUtils.show(getActivity(), "订单已取消");
                                    refresh();
                                } else {
                                    ToastUtils.show(getActivity(), result.getRetInfo("取消失败"));
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                ToastUtils.show(getActivity(), msg);
                            }
                        });
                    }
                }).show();
    }

    @Override
    public void onReceive(final OrderVO order) {
        new AlertDialog.Builder(getActivity()).setMessage("确认已收到商品吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrderApi.completeOrder(pageType, location, order.getOrderId(), new ApiCallback<RspOrderCompleteBean>() {
                            @Override
                            public void onSuccess(RspOrderCompleteBean result) {
                                // Receipt success is judged by isValidatedData, not by a result
                                // flag as in cancel.
                                if (result.isValidatedData()) {
                                    ToastUtils.show(getActivity(), "已确认收货");
                                    refresh();
                                } else {
                                    ToastUtils.show(getActivity(), result.getRetInfo("操作失败"));
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                ToastUtils.show(getActivity(), msg);
                            }
                        });
                    }
                }).show();
    }

    /** An order was paid in the detail: this tab's rows are stale. */
    public void onEventMainThread(PaySuccessEvent e) {
        // The adapter check skips refresh while the view is destroyed.
        if (adapter != null) {
            refresh();
        }
    }

    /** An order was commented. */
    public void onEventMainThread(OrderUpdateEvent e) {
        // Same check as for payments: refresh only while the view exists.
        if (adapter != null) {
            refresh();
        }
    }
}
