/*
 * Request parameters for a product lookup by a scanned barcode string.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqBarcodeSearchBean extends RequestBean {
    public String EANCode; // 条形码编码
}
