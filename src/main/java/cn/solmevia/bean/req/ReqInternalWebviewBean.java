/*
 * Request asking for an embedded page's url by its page code.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 获取内嵌webview页面url
 */
public class ReqInternalWebviewBean extends RequestBean {
    public String code;//页面码：INSTRUCTIONS（使用说明）PREFERENCE（用后优惠）
}
