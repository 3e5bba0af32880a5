/*
 * An order list tab that asks OrderListFragment for orders waiting for payment.
 */
package orderlist;

import cn.solmevia.bean.req.ReqOrderListBean;

/** 我的订单: 待付款的订单. */
public class WaitingPayFragment extends OrderListFragment {

    @Override
    protected int getOrderType() {
        return ReqOrderListBean.TYPE_ORDER_WAITING_PAY;
    }
}
