package cn.solmevia.bean.req;

import java.util.ArrayList;
import java.util.List;

import w.a_2;

/**
 * 购物车选中<br>
 * 参数:2
 */
public class ReqShoppingCheckBean extends a_2 {
    /**
     * ids starts as an empty list, not null; checked defaults to false.
     */
    public List<Integer> ids = new ArrayList<Integer>();
    public boolean checked;
}
