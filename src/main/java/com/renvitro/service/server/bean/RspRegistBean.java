/*
 * Response bean returning the uid, zero until assigned.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspRegistBean extends AbstractRspBean {
	public int uid = 0;
}
