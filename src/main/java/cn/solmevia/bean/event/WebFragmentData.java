/*
 * Bundles the arguments for opening a web fragment: the page url, a command code and a page type.
 * It is serializable so it can be passed as one object.
 */
package cn.solmevia.bean.event;

import java.io.Serializable;

/**
 * WebFragment 参数
 */
public class WebFragmentData implements Serializable{
    private String url;
    private int commandCode;
    private int pageType;//页面类型, 为0正常webview页面,为1h5充值页面,6h5订单详情页面，7h5会员页面

    /**
     * This two-argument form leaves pageType at its default of 0, which the field note gives as
     * the ordinary webview page.
     */
    public WebFragmentData(String url, int commandCode) {
        super();
        this.url = url;
        this.commandCode = commandCode;
    }

    public WebFragmentData(String url, int commandCode, int pageType) {
        super();
        this.url = url;
        this.commandCode = commandCode;
        this.pageType = pageType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCommandCode() {
        return commandCode;
    }

    public void setCommandCode(int commandCode) {
        this.commandCode = commandCode;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

}
