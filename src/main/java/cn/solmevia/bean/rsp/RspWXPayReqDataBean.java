/*
 * Holds a single WXPayReqData object as its only field.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.WXPayReqData;

import base.ResponseBean;

/*
 * 获得微信付保支付签名
 */
public class RspWXPayReqDataBean extends ResponseBean{
	public WXPayReqData payreqData;
}
