/*
 * Sends the forgotten-password request to the shared entrance endpoint for code 4035. It reuses
 * the registration request and response bean types. It returns only the response code and the info
 * text.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqRegistBean;
import com.renvitro.service.server.bean.RspRegistBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

public class ForgetPwdCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		return 4035==code;
	}

	@Override
	public AbstractRspBean execute() {
		// The response is a RspRegistBean, and the request bean must be a ReqRegistBean. Any other
		// type makes the cast fail, which the catch absorbs.
		RspRegistBean rspForgetPwdBean = new RspRegistBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqRegistBean) requsetBean)
					.getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://api.example/newentrance/entrance", body, head);
			rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);   
        	rspForgetPwdBean.RESPONSECODE  = totalJsonObj.getInt("RESPONSE_CODE"); 
        	// On 200 nothing beyond the code and info is read. The reply body is ignored.
        	if(rspForgetPwdBean.RESPONSECODE==200){
        		
        	}
        	rspForgetPwdBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");   
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rspForgetPwdBean;
	}

}
