package com.renvitro.bean;

/**
 * A delivery address of the newer screens (the list answer of command 4015 and the body of
 * 4031/4033): the old EbUserAddressInfoBean plus the default flag.
 */
public class AddressInfo extends EbUserAddressInfoBean {

	private static final long serialVersionUID = 1L;

	private boolean isDefault;

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
