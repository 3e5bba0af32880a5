/*
 * Holds a list of OrderVO entries and two integer counts.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.OrderVO;

import java.util.List;

import base.ResponseBean;

/**
 * 查询待评价商品列表
 */
public class RspWaitCommentListBean extends ResponseBean{
	public List<OrderVO> waitCommentOrders;
	public int waitCommentCount;
	public int haveCommentCount;
}
