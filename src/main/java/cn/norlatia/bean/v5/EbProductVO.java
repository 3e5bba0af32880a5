/*
 * A serializable product shown beside an album: code, name, image, price and vprice. Plain getters
 * and setters.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

/** A product shown beside an album. */
public class EbProductVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An Integer, so it can be null when no code is set, unlike the int product code on GiftItem.
	 */
	private Integer productCode;
	private String productName;
	private String imageSrc;
	private double price;
	private double vprice;

	public Integer getProductCode() {
		return productCode;
	}

	public void setProductCode(Integer productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getVprice() {
		return vprice;
	}

	public void setVprice(double vprice) {
		this.vprice = vprice;
	}
}
