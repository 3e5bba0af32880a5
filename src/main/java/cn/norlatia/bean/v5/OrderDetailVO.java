/*
 * Holds one purchased line of an order as a serializable bean: product identity, chosen colour and
 * size, quantity and unit price, a gift flag, and the state of the buyer's comment on the line.
 * Every field is read and written only through its plain getter and setter, with no checks, so any
 * value, including null for the object fields, is stored as given.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One line of an order. */
public class OrderDetailVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long orderDetailId;
	/**
	 * Boxed Integer, so unlike the primitive fields it is null until set.
	 */
	private Integer productCode;
	private String productName;
	private String imageSrc;
	private String color;
	private String size;
	private int amount;
	private double price;
	private boolean gift;
	private boolean commented;
	private String commentContent;
	/**
	 * Starts at 5 rather than the float default of 0, so a line whose score was never set still
	 * reports 5.
	 */
	private float score2Submit = 5;
	/**
	 * Starts as an empty list, so getUpdateLocalFiles never returns null unless a caller passes
	 * null to the setter.
	 */
	private ArrayList<String> updateLocalFiles = new ArrayList<String>();

	public long getOrderDetailId() {
		return orderDetailId;
	}

	public void setOrderDetailId(long orderDetailId) {
		this.orderDetailId = orderDetailId;
	}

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

	public boolean isGift() {
		return gift;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public boolean isCommented() {
		return commented;
	}

	public void setCommented(boolean commented) {
		this.commented = commented;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public float getScore2Submit() {
		return score2Submit;
	}

	public void setScore2Submit(float score2Submit) {
		this.score2Submit = score2Submit;
	}

	/**
	 * Returns the stored list itself, so adding to the result changes this object's list.
	 */
	public ArrayList<String> getUpdateLocalFiles() {
		return updateLocalFiles;
	}

	public void setUpdateLocalFiles(ArrayList<String> updateLocalFiles) {
		this.updateLocalFiles = updateLocalFiles;
	}
}
