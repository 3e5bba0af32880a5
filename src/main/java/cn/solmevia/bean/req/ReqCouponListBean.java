/*
 * Request for coupons usable on this order: the cart items and price totals, plus an optional
 * coupon id or serial number. Ints left unset go out as 0, strings as null.
 */
package cn.solmevia.bean.req;

import cn.norlatia.bean.v5.ShoppingCartItem;

import java.util.List;

import base.RequestBean;

/**
 * 获取用户可用的现金券列表接口<br>
 * 参数:5
 */
public class ReqCouponListBean extends RequestBean{
    public List<ShoppingCartItem> cartItems;//购物车商品
    public double totalPrice;//订单总额=商品总额+运费
    public double shipping;//运费
    public int couponId;//优惠券对应的Id
    public String serialNumber;//券号
}
