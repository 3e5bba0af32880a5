/*
 * Request parameters carrying the locally held h5 version number.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqHtmlUpdateBean extends RequestBean {
    public int h5Version; // 当前h5版本号
}
