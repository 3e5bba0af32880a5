/*
 * Response whose only own field is the WXPayReqData payment request.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.WXPayReqData;

import base.ResponseBean;

public class RspBuyPrepareBean extends ResponseBean {
	public WXPayReqData payreqData;
	
}
