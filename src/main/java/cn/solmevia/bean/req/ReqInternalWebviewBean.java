package cn.solmevia.bean.req;

import w.a_2;

/**
 * 获取内嵌webview页面url
 */
public class ReqInternalWebviewBean extends a_2 {
    /**
     * code stays null until assigned one of the listed page codes.
     */
    public String code;//页面码：INSTRUCTIONS（使用说明）PREFERENCE（用后优惠）
}
