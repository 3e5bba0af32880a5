/*
 * Response whose only own field is the boolean result flag.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspOrderBuyAgainBean extends ResponseBean {
	public boolean result;// 一键下单结果(true:成功，false:失败)
}
