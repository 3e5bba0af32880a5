/*
 * Response bean returning a count, zero until assigned.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspVideoCountBean extends AbstractRspBean {
	public int count = 0;
}
