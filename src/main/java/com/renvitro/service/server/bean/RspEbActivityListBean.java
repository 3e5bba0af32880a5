/*
 * Response bean with a count, a string and an EbActivityInfoBean list; nothing here links them, so
 * callers keep them consistent.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.EbActivityInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;

public class RspEbActivityListBean extends AbstractRspBean {
	public int count = 0;
	public String ebActivityListJsonString = "";
	public ArrayList<EbActivityInfoBean> ebActivityList = new ArrayList<EbActivityInfoBean>();
}
