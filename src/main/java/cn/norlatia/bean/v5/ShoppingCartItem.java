/*
 * Holds one line of the cart as a serializable bean: product and SKU codes, name and image, colour
 * and size, quantity, three prices, stock count, a status code, the promotion it belongs to and
 * two separate checked flags. The only logic is getSkuName, which joins colour and size into one
 * label; every other member stores or returns a field as given.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

/** One line of the shopping cart (also an order line before the order exists). */
public class ShoppingCartItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int productCode;
	private String productName;
	private String imageSrc;
	private int skuCode;
	private String color;
	private String size;
	private int amount;
	private double price;
	private double vipPrice;
	private double marketPrice;
	private int storageNum;
	private int status;
	/**
	 * Links the line to a PromotionVO by id; the value is 0 until set.
	 */
	private int promotionId;
	/**
	 * checked and checkedInEdit are independent flags; setting one never changes the other.
	 */
	private boolean checked;
	private boolean checkedInEdit;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public double getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(double vipPrice) {
		this.vipPrice = vipPrice;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public int getStorageNum() {
		return storageNum;
	}

	public void setStorageNum(int storageNum) {
		this.storageNum = storageNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isCheckedInEdit() {
		return checkedInEdit;
	}

	public void setCheckedInEdit(boolean checkedInEdit) {
		this.checkedInEdit = checkedInEdit;
	}

	/** Colour and size as one text, e.g. "彩色 120粒". */
	public String getSkuName() {
		// Null parts become empty strings so the join never prints "null", and trim then drops the
		// space left by a missing part. For example, color null and size "L" gives " L" and then
		// "L", and both null give an empty string. trim also strips leading or trailing spaces
		// inside the parts themselves.
		String c = color == null ? "" : color;
		String z = size == null ? "" : size;
		return (c + " " + z).trim();
	}
}
