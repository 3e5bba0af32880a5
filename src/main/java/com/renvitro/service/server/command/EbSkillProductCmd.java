/*
 * Handles request code 4024 by posting the seckill order request to the entrance endpoint and
 * returning the order id from the reply. canExecute and execute both test the inherited code
 * field, and execute returns null for any other code. On a non-200 reply, only the code and its
 * info text are set.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqEbSkillOrderBean;
import com.renvitro.service.server.bean.RspEbSkillOrderBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

/**
 * 秒杀命令类
 */
public class EbSkillProductCmd extends AbstractCommand{

	@Override
	public boolean canExecute() {
		if (code == 4024) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public AbstractRspBean execute() {
		if (code == 4024) {
			return skillOrder();
		} else {
			return null;
		}
	}

	private AbstractRspBean skillOrder() {
		RspEbSkillOrderBean rspEbSkillOrderBean = new RspEbSkillOrderBean();
		try {
			head = this.reqHeadBean.getJsonObject().toString();
			body = ((ReqEbSkillOrderBean) this.requsetBean).getJsonObject()
					.toString();			
			
			byte[] rspByte = WebClient
					.getWebContentByPost("http://entrance.api.example/newentrance/entrance",body,head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rspEbSkillOrderBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			if (rspEbSkillOrderBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				//订单号
				rspEbSkillOrderBean.orderId = bodyJsonObj.getLong("orderId");
			} 
			rspEbSkillOrderBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			// The exception is only printed, not written to the Android log, and the bean is
			// returned as far as it was filled.
			e.printStackTrace();
		}
		return rspEbSkillOrderBean;
	}
}
