package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 用户购物车请求参数
 */
public class ReqShoppingCartListBean extends RequestBean {
}
