/*
 * Posts the logout request for code 4037 to the entrance endpoint. It returns only the response
 * code and info text. The reply body is never read, and any exception is printed and swallowed.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqLogoutBean;
import com.renvitro.service.server.bean.RspLogoutBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

public class LogoutCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		return 4037 == code;
	}

	@Override
	public AbstractRspBean execute() {
		RspLogoutBean rspLogoutBean = new RspLogoutBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqLogoutBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/newentrance/entrance", body, head);
			rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			// The response code is recorded whatever its value, because logout has no success-only
			// fields to extract.
			rspLogoutBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			rspLogoutBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
			rspLogoutBean.RESPONSE_CODE_INFO = totalJsonObj
			        	.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rspLogoutBean;
	}

}
