package cn.solmevia.bean.req;

import cn.norlatia.bean.v5.OrderConfirm;

import w.a_2;

/**
 * 订单创建接口
 */
public class ReqOrderCreateBean extends a_2 {
    /**
     * orderConfirm has no default and stays null until assigned.
     */
    public OrderConfirm orderConfirm;
}
