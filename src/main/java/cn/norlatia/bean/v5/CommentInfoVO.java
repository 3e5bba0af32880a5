/*
 * Carries a comment summary: an average score, a good-comment percentage, total and per-grade
 * counts, and three per-grade lists of CommentVO. Every value is stored exactly as a caller sets
 * it.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.List;

public class CommentInfoVO implements Serializable {

    /**
     * Stored as given and never recomputed from the three comment lists.
     */
    private double avgCommentScore;
    /**
     * Nothing keeps this equal to the sum of the three per-grade counts or to the list sizes. For
     * example, counts of 5, 3 and 2 can sit beside a total of 4.
     */
    private int commentCount;
    private int goodCommentCount;
    /**
     * A plain stored double; it is not derived from goodCommentCount divided by commentCount here,
     * so its scale (0 to 1 or 0 to 100) is whatever the setter received.
     */
    private double goodCommentPercent;
    private List<CommentVO> goodComments;
    private int normalCommentCount;
    private List<CommentVO> normalComments;
    private int poorCommentCount;
    private List<CommentVO> poorComments;

    /**
     * Returns the stored reference, so a caller that edits the list edits this object's list too.
     */
    public List<CommentVO> getPoorComments() {
        return poorComments;
    }

    public void setPoorComments(List<CommentVO> poorComments) {
        this.poorComments = poorComments;
    }

    public List<CommentVO> getNormalComments() {
        return normalComments;
    }

    public void setNormalComments(List<CommentVO> normalComments) {
        this.normalComments = normalComments;
    }

    public List<CommentVO> getGoodComments() {
        return goodComments;
    }

    public void setGoodComments(List<CommentVO> goodComments) {
        this.goodComments = goodComments;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getGoodCommentCount() {
        return goodCommentCount;
    }

    public void setGoodCommentCount(int goodCommentCount) {
        this.goodCommentCount = goodCommentCount;
    }

    public int getNormalCommentCount() {
        return normalCommentCount;
    }

    public void setNormalCommentCount(int normalCommentCount) {
        this.normalCommentCount = normalCommentCount;
    }

    public int getPoorCommentCount() {
        return poorCommentCount;
    }

    public void setPoorCommentCount(int poorCommentCount) {
        this.poorCommentCount = poorCommentCount;
    }

    public double getAvgCommentScore() {
        return avgCommentScore;
    }

    public void setAvgCommentScore(double avgCommentScore) {
        this.avgCommentScore = avgCommentScore;
    }

    public double getGoodCommentPercent() {
        return goodCommentPercent;
    }

    public void setGoodCommentPercent(double goodCommentPercent) {
        this.goodCommentPercent = goodCommentPercent;
    }

}
