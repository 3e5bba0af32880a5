/*
 * An order list tab that asks OrderListFragment for orders waiting to be received.
 */
package orderlist;

import cn.solmevia.bean.req.ReqOrderListBean;

/** 我的订单: 待收货的订单 (已付款、已发货). */
public class WaitingReceiveFragment extends OrderListFragment {

    @Override
    protected int getOrderType() {
        return ReqOrderListBean.TYPE_ORDER_WAITING_RECEIVE_GOODS;
    }
}
