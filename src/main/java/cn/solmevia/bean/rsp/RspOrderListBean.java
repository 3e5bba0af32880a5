/*
 * Order list response whose parse usually returns a fresh instance built by JsonUtils, not this
 * one.
 */
package cn.solmevia.bean.rsp;

import util.JsonUtils;

import android.text.TextUtils;

import cn.norlatia.bean.v5.OrderVO;

import java.util.ArrayList;
import java.util.List;

import base.ResponseBean;

public class RspOrderListBean extends ResponseBean {

	public List<OrderVO> myOrders = new ArrayList<OrderVO>();

	@Override
	public ResponseBean parse(String json) {
		// Null, empty or the literal text "null" skips parsing and returns this bean with its
		// empty list.
		if (TextUtils.isEmpty(json)||"null".equals(json)) {
			return this;
		}
		// The input passes through replaceChar before JsonUtils, and the result is cast back to
		// ResponseBean.
		return (ResponseBean) JsonUtils.fromJson(replaceChar(json), this.getClass());
	}

	
}
