package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 订单可用优惠券信息
 */
public class RspOrderCanUseCouponsBean  extends ResponseBean{
}
