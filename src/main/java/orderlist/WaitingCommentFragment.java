/*
 * An order list tab that asks OrderListFragment for orders waiting for a comment.
 */
package orderlist;

import cn.solmevia.bean.req.ReqOrderListBean;

/** 我的订单: 待评价的订单 (已收货). */
public class WaitingCommentFragment extends OrderListFragment {

    @Override
    protected int getOrderType() {
        return ReqOrderListBean.TYPE_ORDER_WAITING_COMMENT;
    }
}
