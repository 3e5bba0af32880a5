/*
 * Holds a count, a message, a result flag and a nullable Integer named oos.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * //编辑购物车（添加/修改/删除)
 */
public class RspShoppingCartEditBean extends ResponseBean {
	public int count;
	public String msg;
	public boolean result;
	public Integer oos;
}
