/*
 * Order creation response: result flag, order id, price to pay, the oosCartItems and oosGifts
 * lists, and WXPayReqData.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.GiftItem;
import cn.norlatia.bean.v5.ShoppingCartItem;
import cn.norlatia.bean.v5.WXPayReqData;

import java.util.List;

import base.ResponseBean;

public class RspOrderCreateBean extends ResponseBean {

	public boolean result;
	public long orderId;
	public double payPrice;

	
	public List<ShoppingCartItem> oosCartItems;
	public List<GiftItem> oosGifts;//赠品
	
	public WXPayReqData payreqData;
}
