/*
 * Queries a password-related status for code 352: the head and request bean are posted as JSON,
 * and on a 200 reply the integer status from RESPONSE_BODY is copied into the response bean.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqUserPGPwdStatusBean;
import com.renvitro.service.server.bean.RspUserPGPwdStatusBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

public class UserPGPwdStatusCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		return 352 == code;
	}

	@Override
	public AbstractRspBean execute() {
		RspUserPGPwdStatusBean rspUserStatusBean = new RspUserPGPwdStatusBean();
		try {
			this.head = reqHeadBean.getJsonObject().toString();
			this.body = ((ReqUserPGPwdStatusBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://api.example/service/gateway", body, this.head);
			String rspString = toStringAndReplaceChars(rspByte);
			// Unlike the recommend and registration commands, this logs neither the request nor
			// the reply.
			totalJsonObj = new JSONObject(rspString);

			rspUserStatusBean.RESPONSECODE = totalJsonObj.getInt(("RESPONSE_CODE"));
			// status is read only on 200, but RESPONSE_CODE_INFO is read for every reply.
			if (rspUserStatusBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				rspUserStatusBean.status = bodyJsonObj.getInt("status");
			}
			rspUserStatusBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			// On any exception the caller gets the bean with only the fields set before the
			// failure.
			e.printStackTrace();
		}
		return rspUserStatusBean;
	}

}
