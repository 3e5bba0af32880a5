/*
 * Sends the change-login-password request for code 4044. The response bean receives only the code
 * and info text. On 200 the body is parsed into the inherited bodyJsonObj but no fields are read
 * from it.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqModifyLogonPwdBean;
import com.renvitro.service.server.bean.RspModifyLogonPwdBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

public class ModifyLogonPwdCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		return 4044==code;
	}

	@Override
	public AbstractRspBean execute() {
		RspModifyLogonPwdBean changeLogonPwdBean = new RspModifyLogonPwdBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqModifyLogonPwdBean) requsetBean)
					.getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://api.example/newentrance/entrance", body, head);
			rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);   
			changeLogonPwdBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			// The cast requires RESPONSE_BODY to be a JSON object. If it is anything else the
			// exception is caught and RESPONSE_CODE_INFO stays unset, even though RESPONSECODE is
			// 200.
			if(changeLogonPwdBean.RESPONSECODE == 200){
				bodyJsonObj = (JSONObject) totalJsonObj
						.get("RESPONSE_BODY");
			}
			changeLogonPwdBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return changeLogonPwdBean;
	}

}
