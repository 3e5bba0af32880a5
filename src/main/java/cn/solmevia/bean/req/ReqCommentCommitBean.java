/*
 * Request submitting a list of CommentCommitVO entries for the order given by orderId.
 */
package cn.solmevia.bean.req;

import cn.norlatia.bean.v5.CommentCommitVO;

import java.util.List;

import base.RequestBean;

/**
 * 评论
 */
public class ReqCommentCommitBean extends RequestBean{
    public List<CommentCommitVO> commentCommitVOs;
    public long orderId;

}
