/*
 * Order tab that asks the server for the user's orders of every status.
 */
package orderlist;

import cn.solmevia.bean.req.ReqOrderListBean;

/** 我的订单: 全部订单. */
public class AllOrdersFragment extends OrderListFragment {

    @Override
    protected int getOrderType() {
        return ReqOrderListBean.TYPE_ORDER_ALL;
    }
}
