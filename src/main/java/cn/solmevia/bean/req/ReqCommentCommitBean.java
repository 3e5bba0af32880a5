package cn.solmevia.bean.req;

import cn.norlatia.bean.v5.CommentCommitVO;

import java.util.List;

import w.a_2;

/**
 * 评论
 */
public class ReqCommentCommitBean extends a_2{
    /**
     * commentCommitVOs is null until assigned; orderId stays 0.
     */
    public List<CommentCommitVO> commentCommitVOs;
    public long orderId;

}
