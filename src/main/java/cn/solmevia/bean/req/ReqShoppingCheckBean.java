/*
 * Cart selection request. ids starts as an empty list, so item ids can be added to it directly
 * without creating the list first.
 */
package cn.solmevia.bean.req;

import java.util.ArrayList;
import java.util.List;

import base.RequestBean;

/**
 * 购物车选中<br>
 * 参数:2
 */
public class ReqShoppingCheckBean extends RequestBean {
    public List<Integer> ids = new ArrayList<Integer>();
    public boolean checked;
}
