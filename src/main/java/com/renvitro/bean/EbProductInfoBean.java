/*
 * Holds one shop product for display: code, name, description, three price strings, type, status,
 * stock count, shipping, a main image, an image list and an optional EbSecKillInfoBean. Prices are
 * kept as strings, not numbers, so any arithmetic on them needs parsing by the caller. All state
 * is private and reached through plain getters and setters that make no checks.
 */
package com.renvitro.bean;

import java.io.Serializable;
import java.util.List;

public class EbProductInfoBean implements Serializable {
	private static final long serialVersionUID = 9125838784383228343L;
	private int productCode;//productCode ;
	private String productName;// productName ;
	private String description;// description ;
	private String price;// price ;
	private String svprice;// VIP5_PRICE ;
	private String vprice;// VIP10_PRICE ;
	private int productType;// productType
	/**
	 * getEbSecKill returns null until setEbSecKill is called, so read its countdown only after
	 * testing for null.
	 */
	private EbSecKillInfoBean ebSecKill;//EBSECKILL_INFO
	private String status;// status
	private int creditPercentage;// CREDIT_PERCENTAGE
	/**
	 * The list is neither created nor copied here. getImgs returns null until a list is set, and
	 * setImgs keeps the caller's own list, so later changes to that list show through this bean.
	 */
	private List<EbProductImageInfoBean> imgs; //产品相关图片
	private int productStorage;//PRODUCT_STORAGE
	
	/**
	 * imageSrc is a single picture held apart from the imgs list, each with its own getter and
	 * setter.
	 */
	private String imageSrc;
	private String shipping;//shipping
	
	public String getImageSrc() {
		return imageSrc;
	}
	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}
	public int getProductCode() {
		return productCode;
	}
	public String getProductName(){
		return productName;
	}
	public String getDescription(){
		return description;
	}
	public String getPrice(){
		return price;
	}
	public String getSvprice(){
		return svprice;
	}
	public String getVprice(){
		return vprice;
	}
	public int getProductType(){
		return productType;
	}
	public EbSecKillInfoBean getEbSecKill(){
		return ebSecKill;
	}
	public String getStatus(){
		return status;
	}
	public int getCreditPercentage(){
		return creditPercentage;
	}
	public List<EbProductImageInfoBean> getImgs(){
		return imgs;
	}
	public int getProductStorage(){
		return productStorage;
	}
	
	public void setProductCode(int productCode) {
		this.productCode = productCode;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSvprice(String svprice) {
		this.svprice = svprice;
	}

	public void setVprice(String vprice) {
		this.vprice = vprice;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}

	public void setEbSecKill(EbSecKillInfoBean ebSecKill) {
		this.ebSecKill = ebSecKill;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setCreditPercentage(int creditPercentage) {
		this.creditPercentage = creditPercentage;
	}
	public void setImgs(List<EbProductImageInfoBean> imgs) {
		this.imgs = imgs;
	}
	public void setProductStorage(int productStorage) {
		this.productStorage = productStorage;
	}
	public String getShipping() {
		return shipping;
	}
	public void setShipping(String shipping) {
		this.shipping = shipping;
	}
	
}
