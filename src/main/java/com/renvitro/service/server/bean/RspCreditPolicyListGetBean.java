/*
 * Response bean carrying a list of CreditPolicyInfo entries; the list starts empty rather than
 * null, so callers can add to it directly.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.CreditPolicyInfo;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;
import java.util.List;

public class RspCreditPolicyListGetBean extends AbstractRspBean {

	public List<CreditPolicyInfo> creditPolicyArray = new ArrayList<CreditPolicyInfo>();

}
