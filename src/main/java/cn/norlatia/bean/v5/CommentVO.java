/*
 * A serializable product comment as the product page lists it: author name, text, score, date, the
 * color and size bought, and image strings. The date is kept as text exactly as received.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A comment on a product, as the product page shows it. */
public class CommentVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String userName;
	private String content;
	private int score;
	private String commentDate;
	private String color;
	private String size;
	/**
	 * Starts empty, so a comment without images still returns a list; the setter keeps the given
	 * list.
	 */
	private List<String> commentImgs = new ArrayList<String>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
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

	public List<String> getCommentImgs() {
		return commentImgs;
	}

	public void setCommentImgs(List<String> commentImgs) {
		this.commentImgs = commentImgs;
	}
}
