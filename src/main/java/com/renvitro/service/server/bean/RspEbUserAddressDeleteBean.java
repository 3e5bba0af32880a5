/*
 * Response bean returning an int addressId, which defaults to zero.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspEbUserAddressDeleteBean extends AbstractRspBean {
	public int addressId;
}
