/*
 * Response bean returning an addressId; with no initializer it defaults to zero.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspEbUserAddressAddBean extends AbstractRspBean {
	public int addressId;
}
