/*
 * Looks up a user's account status for code 349: the head and request bean are posted as JSON, and
 * the accountStatus integer from a 200 reply is copied into a RspUserStatusBean.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqUserStatusBean;
import com.renvitro.service.server.bean.RspUserStatusBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

public class UserStateCmd  extends AbstractCommand{

	@Override
	public boolean canExecute() {
		// UserStatusCmd also accepts 349, with the same request type, response type and parsing.
		return 349 == code;
	}

	@Override
	public AbstractRspBean execute() {
		RspUserStatusBean rspUserStatusBean = new RspUserStatusBean();
        try {
            this.head = reqHeadBean.getJsonObject().toString();
            this.body = ((ReqUserStatusBean) requsetBean).getJsonObject().toString();
            byte[] rspByte = WebClient.getWebContentByPost("http://api.example/service/gateway", body, this.head);
            String rspString = toStringAndReplaceChars(rspByte);
            totalJsonObj = new JSONObject(rspString);

            rspUserStatusBean.RESPONSECODE = totalJsonObj.getInt(("RESPONSE_CODE"));
            // accountStatus is read only on 200. RESPONSE_CODE_INFO is read for every reply, and
            // if it is missing the code throws after RESPONSECODE is already stored.
            if (rspUserStatusBean.RESPONSECODE == 200) {
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                rspUserStatusBean.accountStatus = bodyJsonObj.getInt("accountStatus");
            }
            rspUserStatusBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            // The exception is printed and dropped, so the caller reads the outcome from
            // RESPONSECODE alone.
            e.printStackTrace();
        }
        return rspUserStatusBean;
	}

}
