package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/**
 * Page-view log of a push message (1620) or a recommend image (1621). The command copies params
 * into the request header and sends an empty body.
 */
public class ReqPushMsgAndRecommendImgPVLogBean extends AbstractRequestBean {
	/**
	 *@param params 推送消息id或推荐图片rid
	 */
	@JSONValue
	private String params = "";

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
