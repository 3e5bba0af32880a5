/*
 * Holds only a boolean result and declares no parsing of its own.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 保存商品评论
 */
public class RspProductCommentSaveBean extends ResponseBean{
	public boolean result;
}
