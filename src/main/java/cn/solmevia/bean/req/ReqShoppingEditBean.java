/*
 * Cart edit request with a product id, a SKU code and an amount, plus an ids list that starts
 * empty, not null.
 */
package cn.solmevia.bean.req;

import java.util.ArrayList;
import java.util.List;

import base.RequestBean;

/**
 * 购物车编辑<br>
 * 参数:4
 */
public class ReqShoppingEditBean extends RequestBean {
    public int id; // 产品编号
    public int skuCode; // sku的code码
    public int amount; // 商品购买数量
    public List<Integer> ids = new ArrayList<Integer>();
}
