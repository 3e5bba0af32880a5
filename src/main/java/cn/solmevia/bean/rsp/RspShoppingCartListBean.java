/*
 * Holds a shopping cart object and a shipping rule string, with no parsing of its own.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.ShoppingCartVO;

import base.ResponseBean;

/**
 * 获取购物车列表
 */
public class RspShoppingCartListBean extends ResponseBean {
	public ShoppingCartVO shoppingCartVO;
	public String shippingRule;
}
