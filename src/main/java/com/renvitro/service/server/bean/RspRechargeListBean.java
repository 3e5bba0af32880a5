/*
 * Holds recharge records as a string and as a RechargeListBean list; callers fill both separately.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.RechargeListBean;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;
import java.util.List;

public class RspRechargeListBean extends AbstractRspBean {
	public String rechargeListJsonString = "";
	public List<RechargeListBean> rechargeLists= new ArrayList<RechargeListBean>();

	
}
