/*
 * Request parameters for an immediate purchase of one SKU in a given quantity.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqBuyNowBean extends RequestBean {
    public int skuCode; //商品skuCode
    public int amount; //商品购买数量
}
