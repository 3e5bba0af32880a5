/*
 * Address update response whose only own field is the integer addressId.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspEbUserAddressUpdateBean extends ResponseBean{
	public int addressId;
}
