/*
 * Response bean with a count, a string and an EbProductInfoBean list; nothing here links them, so
 * callers keep them consistent.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;

public class RspEbProdcutListBean extends AbstractRspBean {
	public int count = 0;
	public String ebProductListJsonString = "";
	public ArrayList<EbProductInfoBean> ebProductList = new ArrayList<EbProductInfoBean>();
}
