/*
 * Describes one SKU of a product as a serializable bean: its code, colour, size, a status code and
 * stock, all stored as set.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

/** A colour and size of a product with its stock. */
public class SkuVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int skuCode;
	private String COLOR;
	private String SIZE;
	private int status;
	/**
	 * Boxed Integer, so stock may be null; unboxing a null result into an int throws
	 * NullPointerException.
	 */
	private Integer storageNum;

	public int getSkuCode() {
		return skuCode;
	}

	public void setSkuCode(int skuCode) {
		this.skuCode = skuCode;
	}

	public String getCOLOR() {
		return COLOR;
	}

	public void setCOLOR(String COLOR) {
		this.COLOR = COLOR;
	}

	public String getSIZE() {
		return SIZE;
	}

	public void setSIZE(String SIZE) {
		this.SIZE = SIZE;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Integer getStorageNum() {
		return storageNum;
	}

	public void setStorageNum(Integer storageNum) {
		this.storageNum = storageNum;
	}
}
