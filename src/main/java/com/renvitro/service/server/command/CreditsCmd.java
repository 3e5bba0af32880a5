/*
 * Handles three credit requests, chosen by command codes 4021, 4038 and 4039: listing credit
 * policies, reading a user's credits and adding credits. Each handler turns the inherited request
 * head and its typed request bean into JSON and POSTs both through WebClient to one shared remote
 * endpoint. It then copies RESPONSE_CODE, RESPONSE_CODE_INFO and, when the code is 200, fields
 * from RESPONSE_BODY into a response bean. The inherited head, body and parsed JSON fields are
 * overwritten by every call. Exceptions are printed and swallowed, so callers get a partly filled
 * bean instead of an error.
 */
package com.renvitro.service.server.command;

import com.renvitro.bean.CreditPolicyInfo;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqCreditPolicyListGetBean;
import com.renvitro.service.server.bean.ReqCreditsAddBean;
import com.renvitro.service.server.bean.ReqCreditsGetBean;
import com.renvitro.service.server.bean.RspCreditPolicyListGetBean;
import com.renvitro.service.server.bean.RspCreditsAddBean;
import com.renvitro.service.server.bean.RspCreditsGetBean;
import com.renvitro.utils.http.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditsCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		// Must list the same codes that execute dispatches on, because any other code makes
		// execute return null.
		return this.code == 4021 || this.code == 4038 ||this.code == 4039;
	}

	@Override
	public AbstractRspBean execute() {
			// Each handler casts requsetBean to its own request type, so the request bean must
			// match the code; a mismatch throws ClassCastException, which is caught and printed.
			return this.code == 4021 ? getCreditPolicy() :
				this.code == 4038 ? getCreditsByUid() :
					this.code == 4039 ? addCredits() :
						null;
	}
	

	/**
	 * 获取积分配置
	 */
	private RspCreditPolicyListGetBean getCreditPolicy(){
		// Created before the try, so on any failure this bean is still returned, holding only the
		// fields set before the error.
		RspCreditPolicyListGetBean rsp = new RspCreditPolicyListGetBean();
		try{
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqCreditPolicyListGetBean)requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body,head);

			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if (rsp.RESPONSECODE == 200) {
				bodyJsonObj = totalJsonObj.getJSONObject("RESPONSE_BODY");
				JSONArray array = bodyJsonObj.getJSONArray("creditPolicyArray");
				int size = array.length();
				List<CreditPolicyInfo> list = new ArrayList<CreditPolicyInfo>();
				for (int i = 0; i < size; i++) {
					CreditPolicyInfo info = new CreditPolicyInfo();
					JSONObject jo = array.getJSONObject(i);
					info.num = jo.getInt("num");
					info.platform = jo.getString("platform");
					info.trigger = jo.getString("trigger");
					list.add(info);
				}
				rsp.creditPolicyArray = list;
			}
			// Read after the 200 branch, so if parsing the policy array throws, RESPONSECODE is
			// already 200 while this info and the list stay unset.
			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		}catch(Exception e){
			e.printStackTrace();
		}
		return rsp;
	}
	
	
	/**
	 * 用户积分添加接口
	 */
	private RspCreditsAddBean addCredits(){
		RspCreditsAddBean rsp=null;
		try{
			rsp=new RspCreditsAddBean();
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqCreditsAddBean)requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body,head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		}catch(Exception e){
			e.printStackTrace();
		}
		return rsp;
	}
	/**
	 * 获取用户积分
	 */
	private RspCreditsGetBean getCreditsByUid(){
		RspCreditsGetBean rsp=null;
		try{
			rsp=new RspCreditsGetBean();
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqCreditsGetBean)requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body,head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if(rsp.RESPONSECODE==200){
				// Credits are read only for code 200; for any other code, such as 500, the bean's
				// credits keep their default.
				rsp.credits=((JSONObject)totalJsonObj.get("RESPONSE_BODY")).getInt("credits");
			}
			
			
			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		}catch(Exception e){
			e.printStackTrace();
		}
		return rsp;
	}

}
