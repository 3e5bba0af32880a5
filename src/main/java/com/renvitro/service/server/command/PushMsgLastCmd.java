/*
 * Handles code 351. execute posts the head and the ReqPushMsgLastBean body and parses the reply
 * into the shared totalJsonObj, then getPushMsgLast reads that field into a RspPushMsgLastBean.
 * getPushMsgLast depends on execute having set totalJsonObj first. Unlike the commands that return
 * a partly filled bean, any failure here yields null.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqPushMsgLastBean;
import com.renvitro.service.server.bean.RspPushMsgLastBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最近一次点击的推送信息
 */

public class PushMsgLastCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		return 351 == code;
	}

	@SuppressWarnings("deprecation")
	@Override
	public AbstractRspBean execute() {
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqPushMsgLastBean) requsetBean).getJsonObject() .toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.service.example/newentrance/entrance",body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);

			if (351 == code) {
				return getPushMsgLast();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when an exception was caught or code is not 351, so callers must handle null.
		return null;
	}

	/**
	 * 获取最近一次点击的推送信息
	 * @return
	 * @throws JSONException
	 */
	private AbstractRspBean getPushMsgLast() throws JSONException {
		RspPushMsgLastBean pushMsgLastBean = new RspPushMsgLastBean();
		pushMsgLastBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
		if (pushMsgLastBean.RESPONSECODE == 200) {
			// A null or absent RESPONSE_BODY on 200 is allowed, and it leaves every field except
			// the code and info at its default.
			if (!totalJsonObj.isNull("RESPONSE_BODY")) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				//  推送的类型
				pushMsgLastBean.type = bodyJsonObj.getInt("type");
				// type is required, but each remaining field is optional, and null or missing keys
				// are skipped instead of throwing. Note that imageUrl maps to imgUrl.
				if(!bodyJsonObj.isNull("id")){
					pushMsgLastBean.id = bodyJsonObj.getInt("id");
				}
				if(!bodyJsonObj.isNull("content")){
					pushMsgLastBean.content  = bodyJsonObj.getString("content");
				}
				if(!bodyJsonObj.isNull("params")){
					pushMsgLastBean.params =  bodyJsonObj.getString("params");
				}
				if(!bodyJsonObj.isNull("imageUrl")){
					pushMsgLastBean.imgUrl = bodyJsonObj.getString("imageUrl");
				}
				if(!bodyJsonObj.isNull("ebActivityName")){
					pushMsgLastBean.ebActivityName = bodyJsonObj.getString("ebActivityName");
				}
				if(!bodyJsonObj.isNull("title")){
					pushMsgLastBean.title = bodyJsonObj.getString("title");
				}
			}
		}
		pushMsgLastBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		return pushMsgLastBean;
	}

}
