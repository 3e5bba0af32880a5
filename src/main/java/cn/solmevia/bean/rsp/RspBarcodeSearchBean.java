/*
 * Response whose only own field is the integer productCode matched to a scanned barcode.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspBarcodeSearchBean extends ResponseBean{
	/**
	 * 根据扫描条码后抓取的条码信息返回商品的productCode
	 */
	public int productCode;
}
