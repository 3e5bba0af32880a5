/*
 * Handles code 361 by posting the head and the ReqRechargeCountBean body. It copies the reply
 * code, the info text and, on 200, the integer count from RESPONSE_BODY into a
 * RspRechargeCountBean.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqRechargeCountBean;
import com.renvitro.service.server.bean.RspRechargeCountBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

/**
 * 获取账户余额
 */
public class RechargeCountCmd extends AbstractCommand {
	@Override
	public boolean canExecute() {
		return 361 == code;
	}

	@SuppressWarnings("deprecation")
	@Override
	public AbstractRspBean execute() {
		RspRechargeCountBean rechargeCountBean = new RspRechargeCountBean();
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqRechargeCountBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.service.example/newentrance/entrance", body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);

			rechargeCountBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");

			if (rechargeCountBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// A missing or non-integer count throws, and the catch then returns the bean with
				// RESPONSECODE 200 but no count or info text.
				rechargeCountBean.count = bodyJsonObj.getInt("count");
			}
			rechargeCountBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The bean is returned even after a failure, so callers check RESPONSECODE and
		// RESPONSE_CODE_INFO rather than null.
		return rechargeCountBean;
	}
}
