/*
 * Describes one line of an order. It holds the product name and code, the skuCode, amount, actual
 * price, color, size and credits used. Every field except serialVersionUID is public and marked
 * JSONValue.
 */
package com.renvitro.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

import java.io.Serializable;

public class EbOrderDetailInfoBean extends AbstractRequestBean implements Serializable {
	private static final long serialVersionUID = 8895412740727172158L;
	@JSONValue
	public String productName;
	@JSONValue
	public int amount;
	@JSONValue
	public int activityId=0;//非必须，该订单是否是活动订单。如果为0，则不是
	@JSONValue
	public int productCode;
	@JSONValue
	public double actualPrice;
	@JSONValue
	public int skuCode;
	//商品的颜色
	@JSONValue
	public String color;
	//商品的大小
	@JSONValue
	public String size;
	@JSONValue
	public int useCredits;
}
