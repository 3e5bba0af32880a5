/*
 * Response bean holding one product, pre-created so the field starts non-null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

public class RspEbProductBean extends AbstractRspBean {
	public EbProductInfoBean ebProductInfoBean = new EbProductInfoBean();
	
}
