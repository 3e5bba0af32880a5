/*
 * A serializable order line the user has already commented on. It joins the order data (ids, date,
 * product code, name, image, color, size) with the comment data (score, text, date, images).
 * orderDetailId is a long, like the one in CommentCommitVO, which sends a comment for one order
 * line.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An order line the user has commented on. */
public class HaveCommentOrderVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long orderId;
	private String orderDate;
	private long orderDetailId;
	/**
	 * An Integer, so it can be null when the server sends no code.
	 */
	private Integer productCode;
	private String productName;
	private String imageSrc;
	private String color;
	private String size;
	private int score;
	private String comment;
	/**
	 * Kept as text exactly as received; nothing here parses it.
	 */
	private String commentDate;
	/**
	 * Starts empty, so lines without images still return a list; the setter keeps the caller's
	 * list.
	 */
	private List<String> commentImgs = new ArrayList<String>();

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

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

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}

	public List<String> getCommentImgs() {
		return commentImgs;
	}

	public void setCommentImgs(List<String> commentImgs) {
		this.commentImgs = commentImgs;
	}
}
