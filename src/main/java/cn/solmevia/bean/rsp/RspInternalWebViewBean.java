/*
 * Response whose only own field is the redirectUrl string.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 内置的webview访问redirect接口返回信息
 */
public class RspInternalWebViewBean extends ResponseBean {

	public String redirectUrl;
}
