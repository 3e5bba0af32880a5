/*
 * Carries one product image with its source, a sort number and a type string, behind getters and
 * setters. EbProductInfoBean keeps a list of these in its imgs field.
 */
package com.renvitro.bean;

import java.io.Serializable;

public class EbProductImageInfoBean implements Serializable {
	
	private static final long serialVersionUID = 1388865083681958016L;
	
	private String imageSrc;//imageSrc ;
	private int sortNum;// SORT_NUM ;
	private String type;// TYPE
	
	public String getImageSrc(){
		return imageSrc;
	}
	public int getSortNum(){
		return sortNum;
	}
	
	public String getType(){
		return type;
	}
	
	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}
	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}
	public void setType(String type) {
		this.type = type;
	}
}
