/*
 * Sends a registration request for code 4045 or 112: the request head and registration bean are
 * posted as JSON, and on a 200 reply the new user id is read from RESPONSE_BODY into the response
 * bean.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqRegistBean;
import com.renvitro.service.server.bean.RspRegistBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

public class RegistCmd extends AbstractCommand{

	@Override
	public boolean canExecute() {
		// Both codes share this one handler, so both must send a ReqRegistBean.
		return 4045 == code||
		112 == code;
	}

	@Override
	public AbstractRspBean execute() {
		RspRegistBean rspRegistBean = new RspRegistBean();
        try {
            this.head = reqHeadBean.getJsonObject().toString();
            this.body = ((ReqRegistBean) requsetBean).getJsonObject().toString();
            // the body carries the registration credentials and is kept out of the log
            Log.i(Constants.CMD_TAG,"code="+code+",head="+head);
            byte[] rspByte = WebClient.getWebContentByPost("http://api.example/service/gateway", body, this.head);
            String rspString = toStringAndReplaceChars(rspByte);
            Log.i(Constants.CMD_TAG,rspString);
            totalJsonObj = new JSONObject(rspString);

            rspRegistBean.RESPONSECODE = totalJsonObj.getInt(("RESPONSE_CODE"));
            // uid is read only on 200. For any other code, only RESPONSECODE and
            // RESPONSE_CODE_INFO are filled.
            if (rspRegistBean.RESPONSECODE == 200) {
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                rspRegistBean.uid = bodyJsonObj.getInt("uid");
            }
            rspRegistBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            // Any failure is dropped, including a request bean of the wrong type, and the bean is
            // returned with the fields set so far.
            e.printStackTrace();
        }
        return rspRegistBean;	}

}
