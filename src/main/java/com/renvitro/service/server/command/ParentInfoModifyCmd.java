/*
 * Handles command code 343. It posts the request head and the ReqParentInfoModifyBean body as JSON
 * to the entrance endpoint and reports only the reply code and its info text in a
 * RspParentInfoModifyBean. Errors are printed, and the bean is returned as far as it was filled.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqParentInfoModifyBean;
import com.renvitro.service.server.bean.RspParentInfoModifyBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

/**
 * 修改家长信息
 */
public class ParentInfoModifyCmd extends AbstractCommand {
	@Override
	public boolean canExecute() {
		return 343 == code;
	}

	@SuppressWarnings("deprecation")
	@Override
	public AbstractRspBean execute() {
		RspParentInfoModifyBean parentInfoModifyBean = new RspParentInfoModifyBean();
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqParentInfoModifyBean) requsetBean).getJsonObject().toString();
			// The outgoing body is logged in full under Constants.TAG before it is sent.
			Log.i(Constants.TAG, body);
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.service.example/newentrance/entrance", body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);

			parentInfoModifyBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if (parentInfoModifyBean.RESPONSECODE == 200) {
				// On 200 the body object is kept in the shared bodyJsonObj field, but none of its
				// values are copied into the bean.
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
			}
			parentInfoModifyBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parentInfoModifyBean;
	}
}
