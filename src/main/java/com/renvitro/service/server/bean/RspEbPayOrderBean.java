/*
 * Response bean returning an int payLogId that defaults to zero.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspEbPayOrderBean extends AbstractRspBean {
	public int payLogId = 0;
}
