/*
 * Holds only a boolean result and declares no parsing of its own.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * //检查购物车中商品是否可购买
 */
public class RspShoppingCartCheckBean extends ResponseBean{
	public boolean result;
}
