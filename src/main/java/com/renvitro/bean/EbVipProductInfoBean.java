/*
 * Holds a product's name, price string, type and code, which default to empty or zero.
 */
package com.renvitro.bean;

public class EbVipProductInfoBean {
	/** 产品名称 */
	public String productName = "";
	/** 价钱 */
	public String price = "";
	/** 产品类型 */
	public int productType = 0;	
	/** 产品代码 */
	public int productCode = 0;
}
