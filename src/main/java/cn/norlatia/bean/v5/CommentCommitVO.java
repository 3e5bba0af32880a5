/*
 * Serializable payload for one order line's comment: the line id, the text, a score and image
 * strings.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The comment on one order line, as sent to the server. */
public class CommentCommitVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long orderDetailId;
	private String comment;
	private int score;
	/**
	 * Starts empty, so the getter can be added to directly; the setter keeps the caller's list.
	 */
	private List<String> commentImgs = new ArrayList<String>();

	public long getOrderDetailId() {
		return orderDetailId;
	}

	public void setOrderDetailId(long orderDetailId) {
		this.orderDetailId = orderDetailId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<String> getCommentImgs() {
		return commentImgs;
	}

	public void setCommentImgs(List<String> commentImgs) {
		this.commentImgs = commentImgs;
	}
}
