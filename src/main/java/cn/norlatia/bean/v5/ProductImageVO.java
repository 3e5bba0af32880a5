/*
 * Describes one product image as a serializable bean: its source text, an int sort number and a
 * type string, all stored as set.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

/** An image of a product. */
public class ProductImageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageSrc;
	/**
	 * Only stored; the class itself does no sorting.
	 */
	private int sortNum;
	private String type;

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
