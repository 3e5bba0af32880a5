/*
 * Response bean returning an int addressId, zero when never assigned.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspEbUserAddressUpdateBean extends AbstractRspBean {
	public int addressId;
}
