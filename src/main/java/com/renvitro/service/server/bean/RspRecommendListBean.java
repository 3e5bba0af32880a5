/*
 * Holds recommendations as a string and as a RecommendListBean list, both empty at start and
 * filled separately.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.RecommendListBean;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;
import java.util.List;

public class RspRecommendListBean extends AbstractRspBean {
	public String recommendListJsonString = "";
	public List<RecommendListBean> recommendLists = new ArrayList<RecommendListBean>();

}
