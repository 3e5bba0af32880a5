/*
 * Paging and filter parameters for the order list. type picks an order status with the TYPE_ORDER_
 * constants, 0 through 4, and orderId carries a search keyword.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqOrderListBean extends RequestBean {
    /*查询所有订单*/
    public static final int TYPE_ORDER_ALL = 0;
    /*查询待支付订单*/
    public static final int TYPE_ORDER_WAITING_PAY = 1;
    /*查询待收货订单*/
    public static final int TYPE_ORDER_WAITING_RECEIVE_GOODS = 2;
    /*查询待评论订单*/
    public static final int TYPE_ORDER_WAITING_COMMENT = 3;
    /*查询已取消订单*/
    public static final int TYPE_ORDER_ALREADY_CANCEL = 4;
    public int page;
    public int pageSize;
    public String orderTime; //时间列表，YYYYMMDDHHPPSS，以此字符串作为条件进行查询。
    /**
     * Left unset, type is 0, which equals TYPE_ORDER_ALL.
     */
    public int type;//status用户订单类型 0：全部 1：待支付 2：待收货，3：已完成；4：已取消
    public long orderId;//搜索关键字
}
