/*
 * Sends the change-parent-password request for code 346 to the entrance endpoint. It returns the
 * response code and info text. On a 200 reply the body is only cast into the inherited
 * bodyJsonObj, and nothing is copied from it into the response bean.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqModifyParentPwdBean;
import com.renvitro.service.server.bean.RspModifyParentPwdBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

public class ModifyParentPwdCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		return 346==code;
	}

	@Override
	public AbstractRspBean execute() {
		RspModifyParentPwdBean modifyParentPwdBean = new RspModifyParentPwdBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqModifyParentPwdBean) requsetBean)
					.getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://api.example/newentrance/entrance", body, head);
			rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);   
			modifyParentPwdBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			// A 200 reply whose RESPONSE_BODY is absent or not an object throws here. The catch
			// then returns the bean with the code set but the info text unset.
			if(modifyParentPwdBean.RESPONSECODE == 200){
				bodyJsonObj = (JSONObject) totalJsonObj
						.get("RESPONSE_BODY");
			}
			modifyParentPwdBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return modifyParentPwdBean;
	}

}
