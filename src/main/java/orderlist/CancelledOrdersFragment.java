/*
 * Order tab whose page requests ask only for the user's cancelled orders.
 */
package orderlist;

import cn.solmevia.bean.req.ReqOrderListBean;

/** 我的订单: 已取消的订单. */
public class CancelledOrdersFragment extends OrderListFragment {

    @Override
    protected int getOrderType() {
        return ReqOrderListBean.TYPE_ORDER_ALREADY_CANCEL;
    }
}
