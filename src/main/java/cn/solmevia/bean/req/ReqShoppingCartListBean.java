package cn.solmevia.bean.req;

import w.a_2;

/**
 * 用户购物车请求参数
 */
public class ReqShoppingCartListBean extends a_2 {
}
