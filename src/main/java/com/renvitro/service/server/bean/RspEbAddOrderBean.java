/*
 * Response bean returning an order ID, a boxed Long defaulting to 0.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspEbAddOrderBean extends AbstractRspBean {
	public Long orderId = 0L;
}
