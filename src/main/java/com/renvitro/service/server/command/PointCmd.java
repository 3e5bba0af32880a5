/*
 * One command class serves two request codes: 801 sends a ReqFeedBackBean and 204 sends a
 * ReqVideoDurationBean, each to the entrance endpoint, and both replies are read into a
 * RspPointBean. Before each request, the current user id from UserService is written into
 * reqHeadBean.uid, and the head is serialised only after that. A third helper follows the same
 * steps for a ReqPointBean and also reads balance from the reply body.
 */
package com.renvitro.service.server.command;

import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.service.UserService;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqFeedBackBean;
import com.renvitro.service.server.bean.ReqPointBean;
import com.renvitro.service.server.bean.ReqVideoDurationBean;
import com.renvitro.service.server.bean.RspPointBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

/**
 * 投诉建议
 */
public class PointCmd extends AbstractCommand {
	@Override
	public boolean canExecute() {
		return 801 == code || 204 == code;

	}

	@SuppressWarnings("deprecation")
	@Override
	public AbstractRspBean execute() {
		// Routes on the same two codes that canExecute accepts. The null branch is reached only if
		// execute runs for another code.
		if (801 == code) {
			return saveFeedBack();
		} else if (204 == code) {
			return saveVideoDuration();
		} else {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private AbstractRspBean saveFeedBack() {
		RspPointBean rsp = new RspPointBean();
		try {
			UserInfoLocal user = UserService.getUserInfo();
			// uid is set before reqHeadBean is serialised on the next step. If getUserInfo returns
			// null, getUserId throws here and the catch returns an empty bean.
			reqHeadBean.uid = user.getUserId();

			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqFeedBackBean) requsetBean).getJsonObject().toString();

			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.service.example/newentrance/entrance", body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);

			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");

			// The body is kept in bodyJsonObj on 200, but nothing from it goes into rsp, so a
			// feedback result carries only the code and info.
			if (rsp.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
			}

			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}

	@SuppressWarnings("deprecation")
	private AbstractRspBean saveVideoDuration() {
		RspPointBean rsp = new RspPointBean();
		try {
			UserInfoLocal user = UserService.getUserInfo();
			reqHeadBean.uid = user.getUserId();

			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqVideoDurationBean) requsetBean).getJsonObject().toString();

			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.service.example/newentrance/entrance", body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);

			// Unlike saveFeedBack, this method does not read RESPONSE_BODY at all.
			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");

			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}

	@SuppressWarnings("deprecation")
	private AbstractRspBean getPointBalance() {
		RspPointBean rsp = new RspPointBean();
		try {
			UserInfoLocal user = UserService.getUserInfo();
			reqHeadBean.uid = user.getUserId();

			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqPointBean) requsetBean).getJsonObject().toString();

			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.service.example/newentrance/entrance", body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);

			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");

			if (rsp.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// balance is filled only on 200. A missing key throws and skips
				// RESPONSE_CODE_INFO.
				rsp.balance = bodyJsonObj.getInt("balance");
			}

			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}
}
