/*
 * Response bean holding one EbSecKillInfoBean, pre-created so it starts non-null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.EbSecKillInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

public class RspEbSecKillBean extends AbstractRspBean {
	public EbSecKillInfoBean ebSecKillInfoBean = new EbSecKillInfoBean();
	}
