/*
 * Response bean for one activity's product and its SKUs. ebProductInfoBean starts null while the
 * SKU list starts empty, so readers must null-check the product.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.bean.EbSkuInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;

public class RspEbProductAndSkuListBean extends AbstractRspBean {
	public int activityId = 0;
	public String shareUrl = "";
	public String activityName = "";
	public EbProductInfoBean ebProductInfoBean = null;
	public ArrayList<EbSkuInfoBean> ebSkuInfoBeanList = new ArrayList<EbSkuInfoBean>();
}
