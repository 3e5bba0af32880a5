/*
 * Holds a list of comment objects plus a message and a boolean result, and adds no parsing of its
 * own.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.CommentVO;

import java.util.List;

import base.ResponseBean;

/**
 * 商品评论列表
 */
public class RspProductCommentListBean extends ResponseBean{
	public List<CommentVO> comments;
	public String msg;
	public boolean result;
}
