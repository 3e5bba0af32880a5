/*
 * Holds one favourite product as a serializable bean: an id, the product code, display name,
 * description, image URL, three prices and a count. All fields are primitives or strings with
 * plain accessors and no checks, so numbers are 0 and strings null until set.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

/** A product in the user's favourites. */
public class ProductCollectionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int productCode;
	private String productName;
	private String productDescription;
	private String imgUrl;
	private double price;
	/**
	 * vprice and svprice are separate price fields stored beside price; nothing here relates or
	 * compares the three.
	 */
	private double vprice;
	private double svprice;
	/**
	 * A plain int set by the caller; this class counts nothing itself.
	 */
	private int totalCount;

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

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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

	public double getSvprice() {
		return svprice;
	}

	public void setSvprice(double svprice) {
		this.svprice = svprice;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
