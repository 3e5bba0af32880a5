package cn.norlatia.bean.v5;

import com.renvitro.bean.EbUserAddressInfoBean;

/** The delivery address of an order. */
public class UserAddressVO extends EbUserAddressInfoBean {

	private static final long serialVersionUID = 1L;
}
