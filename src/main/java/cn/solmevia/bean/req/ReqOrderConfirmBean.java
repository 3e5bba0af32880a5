/*
 * Order confirmation request listing cart items and gift items. Both lists start null until the
 * caller assigns them.
 */
package cn.solmevia.bean.req;

import cn.norlatia.bean.v5.GiftItem;
import cn.norlatia.bean.v5.ShoppingCartItem;

import java.util.List;

import base.RequestBean;

/**
 * 订单确认接口<br>
 * 参数:2
 */
public class ReqOrderConfirmBean extends RequestBean{
    public List<ShoppingCartItem> cartItems;
    public List<GiftItem> gifts;
}
