/*
 * Handles command code 347 by posting the head and the ReqParentPwdVerifyBean body to the entrance
 * endpoint. It copies the reply code, the info text and, on 200, the integer status from
 * RESPONSE_BODY into a RspParentPwdVerifyBean.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqParentPwdVerifyBean;
import com.renvitro.service.server.bean.RspParentPwdVerifyBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

/**
 * 密码验证
 */
public class ParentPwdVerifyCmd extends AbstractCommand {
	@Override
	public boolean canExecute() {
		return 347 == code;
	}

	@SuppressWarnings("deprecation")
	@Override
	public AbstractRspBean execute() {
		RspParentPwdVerifyBean parentPwdVerifyBean = new RspParentPwdVerifyBean();
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqParentPwdVerifyBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.service.example/newentrance/entrance", body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);

			parentPwdVerifyBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if (parentPwdVerifyBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// status is read only on 200. A body without an integer status throws and skips
				// RESPONSE_CODE_INFO, so the bean keeps RESPONSECODE 200 with the default status.
				parentPwdVerifyBean.status = bodyJsonObj.getInt("status");
			}
			parentPwdVerifyBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parentPwdVerifyBean;
	}
}
