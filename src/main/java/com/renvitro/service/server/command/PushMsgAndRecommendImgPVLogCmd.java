/*
 * Sends a log record for codes 1620 and 1621. The request's params go into reqHeadBean.params, the
 * head is posted with an empty body, and the reply is ignored.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqPushMsgAndRecommendImgPVLogBean;
import com.renvitro.utils.http.WebClient;

/**
 * 推送消息及推荐图片点击日志记录
 */
public class PushMsgAndRecommendImgPVLogCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		return (1620 == code || 1621 == code);
	}

	@Override
	public AbstractRspBean execute() {
		try {
			ReqPushMsgAndRecommendImgPVLogBean req = (ReqPushMsgAndRecommendImgPVLogBean) requsetBean;
			reqHeadBean.params = req.getParams();
			Log.i(Constants.CMD_TAG, "code:" + code + "params:" + reqHeadBean.params);
			head = reqHeadBean.getJsonObject().toString();
			WebClient.getWebContentByPost("http://entrance.service.example/newentrance/entrance", "", head);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null whether or not the post succeeds, so callers get no result for these codes.
		return null;
	}
}
