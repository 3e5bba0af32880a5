/*
 * Wraps a list of EbVipProductInfoBean, created empty so it is not null unless reassigned.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.EbVipProductInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;
import java.util.List;

public class RspEbGetVipProductListBean extends AbstractRspBean {
	public  List<EbVipProductInfoBean> list = new ArrayList<>();
	
}
