/*
 * Order creation request wrapping a single OrderConfirm object.
 */
package cn.solmevia.bean.req;

import cn.norlatia.bean.v5.OrderConfirm;

import base.RequestBean;

/**
 * 订单创建接口
 */
public class ReqOrderCreateBean extends RequestBean {
    public OrderConfirm orderConfirm;
}
