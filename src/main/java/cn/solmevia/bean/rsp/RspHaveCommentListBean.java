/*
 * Response with waiting and done comment counts, plus an order list left null until assigned.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.HaveCommentOrderVO;

import java.util.List;

import base.ResponseBean;

public class RspHaveCommentListBean extends ResponseBean {

	public int waitCommentCount;
	public int haveCommentCount;
	public List<HaveCommentOrderVO> haveCommentOrders;
}
