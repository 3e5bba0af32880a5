/*
 * Response with an integer credits total and a pre-created, initially empty list of
 * CreditPolicyInfo entries.
 */
package cn.solmevia.bean.rsp;

import com.renvitro.bean.CreditPolicyInfo;

import java.util.ArrayList;
import java.util.List;

import base.ResponseBean;

public class RspCreditPolicyListGetBean extends ResponseBean {
	public int credits;
	public List<CreditPolicyInfo> creditPolicyArray = new ArrayList<CreditPolicyInfo>();
}
