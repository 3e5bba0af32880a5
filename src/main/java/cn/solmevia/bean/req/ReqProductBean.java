/*
 * Request parameters fetching one product by its numeric product code.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqProductBean extends RequestBean {
    public int productCode; // 商品编号
}
