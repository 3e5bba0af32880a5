/*
 * Carries one product variant keyed by skuCode, with SIZE and COLOR strings, a status and a
 * storage count, behind getters and setters.
 */
package com.renvitro.bean;

import java.io.Serializable;

public class EbSkuInfoBean implements Serializable{
	private static final long serialVersionUID = 3724553614485631255L;
	private int skuCode;// skuCode ;
	private String SIZE;// SIZE ;
	private String COLOR;// COLOR
	private int status;// status
	private int storageNum;// STORAGE_NUM
	
	public int getSkuCode(){
		return skuCode;
	}
	public String getSIZE(){
		return SIZE;
	}
	public String getCOLOR(){
		return COLOR;
	}
	public int getStatus(){
		return status;
	}
	public int getStorageNum(){
		return storageNum;
	}
	public void setSkuCode(int skuCode) {
		this.skuCode = skuCode;
	}
	/**
	 * The parameter names differ in case from the uppercase fields, so these assignments need no
	 * this prefix.
	 */
	public void setSIZE(String sIZE) {
		SIZE = sIZE;
	}
	public void setCOLOR(String cOLOR) {
		COLOR = cOLOR;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStorageNum(int storageNum) {
		this.storageNum = storageNum;
	}
}
