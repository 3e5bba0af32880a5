/*
 * Price and product name are strings, null until set; orderId starts at zero.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspEbVipPayBean extends AbstractRspBean {
	public String price;
	public String productName;
	public long orderId = 0;
}
