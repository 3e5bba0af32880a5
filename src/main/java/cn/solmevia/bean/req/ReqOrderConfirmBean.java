package cn.solmevia.bean.req;

import cn.norlatia.bean.v5.GiftItem;
import cn.norlatia.bean.v5.ShoppingCartItem;

import java.util.List;

import w.a_2;

/**
 * 订单确认接口<br>
 * 参数:2
 */
public class ReqOrderConfirmBean extends a_2{
    /**
     * Both lists are null until assigned; neither has an empty default.
     */
    public List<ShoppingCartItem> cartItems;
    public List<GiftItem> gifts;
}
