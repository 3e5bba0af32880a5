package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 订单完成bean
 */
public class RspOrderCompleteBean extends ResponseBean{
}
