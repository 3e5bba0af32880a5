/*
 * A serializable gift row on an order: product and sku codes, name, image, color, size, amount,
 * price, storageNum, promotion item id and a checked flag. It goes into OrderConfirm's gift list
 * and into the tap callback for gift rows.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

/** A gift that comes with a promotion or a product. */
public class GiftItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so an unset code reads as 0 rather than null.
	 */
	private int productCode;
	private String productName;
	private String imageSrc;
	private int skuCode;
	private String color;
	private String size;
	private int amount;
	private double price;
	private int storageNum;
	private int promotionItemId;
	/**
	 * False until setChecked is called; nothing here changes it on its own.
	 */
	private boolean checked;

	public int getProductCode() {
		return productCode;
	}

	public void setProductCode(int productCode) {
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

	public int getSkuCode() {
		return skuCode;
	}

	public void setSkuCode(int skuCode) {
		this.skuCode = skuCode;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getStorageNum() {
		return storageNum;
	}

	public void setStorageNum(int storageNum) {
		this.storageNum = storageNum;
	}

	public int getPromotionItemId() {
		return promotionItemId;
	}

	public void setPromotionItemId(int promotionItemId) {
		this.promotionItemId = promotionItemId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
