/*
 * Queries membership status for code 908. It posts the request and, on a 200 reply, copies
 * memberType, endTime and credits when present. All three fields are optional and guarded by
 * isNull. Any exception leaves the bean partly filled.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqMemberBean;
import com.renvitro.service.server.bean.RspMemberBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

public class MemberCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		return 908 == code;
	}

	@Override
	public AbstractRspBean execute() {
		RspMemberBean rspMemberBean = new RspMemberBean();
		// canExecute already limits code to 908, so this check only matters if execute() is called
		// without it. In that case a fresh, empty bean is returned.
		if (908 == code) {
			rspMemberBean = isMember();
		} 		
		return rspMemberBean;
	}

	private RspMemberBean isMember() {
		RspMemberBean rspMemberBean = new RspMemberBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqMemberBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/newentrance/entrance", body, head);
			rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rspMemberBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			if (rspMemberBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj
						.get("RESPONSE_BODY");
				// Each optional field is skipped when absent or null, so a 200 reply with an empty
				// body still succeeds.
				if(!bodyJsonObj.isNull("memberType"))
				rspMemberBean.memberType = bodyJsonObj
						.getInt("memberType");
				if(!bodyJsonObj.isNull("endTime"))
				rspMemberBean.endTime = bodyJsonObj.getString("endTime");
				if(!bodyJsonObj.isNull("credits"))
				rspMemberBean.credits = bodyJsonObj.getInt("credits");
			}
			rspMemberBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rspMemberBean;
	}

}
