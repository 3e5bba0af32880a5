/*
 * Handles three login-related request codes: account login, third-party-platform login, and
 * fetching a third-party login key. Each method posts the serialized header and request beans to
 * the entrance endpoint and parses the JSON reply. It then copies fields into a response bean. The
 * two login paths read the same session fields, and they replace the info text with a fixed
 * network-error message on any exception. Both write the inherited head, body, totalJsonObj and
 * bodyJsonObj fields.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqLoginBean;
import com.renvitro.service.server.bean.ReqThirdPlatformLoginKeyBean;
import com.renvitro.service.server.bean.RspLoginBean;
import com.renvitro.service.server.bean.RspThirdPlatformLoginKeyBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

public class LoginCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		// Must stay in step with the chain in execute(). A code accepted here but missing there
		// makes execute() return null.
		return 4036 == code
				||4034 == code
				||4040==code;
	}

	@Override
	public AbstractRspBean execute() {
		// 4036 maps to the account login, 4034 to the third-party login and 4040 to the login-key
		// fetch. Any other code yields null.
		return (4036 == code ? login() : 
			(4034 == code ? loginThirdPlatform() :
			(4040==code?loginThirdPlatformLoginKey():
			null)));
	}

	private RspLoginBean login() {
		RspLoginBean rspLoginBean = new RspLoginBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqLoginBean) requsetBean).getJsonObject().toString();
			// Only this call uses the five-argument overload, passing "UTF-8" and 10 * 1000 =
			// 10000 in addition to the body and head. The other commands use the three-argument
			// form.
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/newentrance/entrance", body,"UTF-8",10 * 1000, head);
			rspString = toStringAndReplaceChars(rspByte);
			// the response carries the session id, so only its length is logged
			Log.i(Constants.CMD_TAG,"login length="+rspString.length());
			totalJsonObj = new JSONObject(rspString);
			rspLoginBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			// uid, credits and sessionId are read with getInt or getString, so a 200 reply missing
			// any of them throws. The nick, isMember, babyBirthday, isStar and starId fields are
			// optional.
			if (rspLoginBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj
						.get("RESPONSE_BODY");
				rspLoginBean.uid = bodyJsonObj
						.getInt("uid");
				rspLoginBean.credits = bodyJsonObj
						.getInt("credits");
				rspLoginBean.sessionId = bodyJsonObj
				.getString("sessionId");
				// isNull is true both for an absent key and for an explicit JSON null. Either case
				// leaves the bean field at its default instead of throwing.
				if(!bodyJsonObj.isNull("nick")){
					rspLoginBean.nick = bodyJsonObj
							.getString("nick");
				}
				if(!bodyJsonObj.isNull("isMember")){
					rspLoginBean.isMember = bodyJsonObj
							.getBoolean("isMember");
				}
				if(!bodyJsonObj
						.isNull("babyBirthday")){
					rspLoginBean.babyBirthday = bodyJsonObj
							.getString("babyBirthday");
				}
				if(!bodyJsonObj
						.isNull("isStar")){
					rspLoginBean.isStar = bodyJsonObj
							.getBoolean("isStar");
				}
				if(!bodyJsonObj
						.isNull("starId")){
					rspLoginBean.starId = bodyJsonObj
						.getInt("starId");
				}
			}
			rspLoginBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			// Every exception overwrites the info text with this fixed message, including parse or
			// missing-key errors. For example, if a 200 reply lacks credits, uid is already set
			// but the caller sees the network message.
			rspLoginBean.RESPONSE_CODE_INFO="网络异常，请检查网络连接";
			e.printStackTrace();
		}
		return rspLoginBean;
	}

	/**
	 * Mirrors login() but posts with the three-argument overload and never reads nick. The request
	 * bean must still be a ReqLoginBean.
	 */
	private RspLoginBean loginThirdPlatform() {
		RspLoginBean rspLoginBean = new RspLoginBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqLoginBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/newentrance/entrance", body, head);
			rspString = toStringAndReplaceChars(rspByte);
			// the response carries the session id, so only its length is logged
			Log.i(Constants.CMD_TAG,"loginThirdPlatform length="+rspString.length());
			totalJsonObj = new JSONObject(rspString);
			rspLoginBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			if (rspLoginBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj
						.get("RESPONSE_BODY");
				rspLoginBean.uid = bodyJsonObj
						.getInt("uid");
				rspLoginBean.credits = bodyJsonObj
						.getInt("credits");
				rspLoginBean.sessionId = bodyJsonObj
				.getString("sessionId");
				if(!bodyJsonObj
						.isNull("isMember")){
					rspLoginBean.isMember = bodyJsonObj
							.getBoolean("isMember");
				}
				if(!bodyJsonObj
						.isNull("babyBirthday")){
					rspLoginBean.babyBirthday = bodyJsonObj
							.getString("babyBirthday");
				}
				if(!bodyJsonObj
						.isNull("isStar")){
					rspLoginBean.isStar = bodyJsonObj
							.getBoolean("isStar");
				}
				if(!bodyJsonObj
						.isNull("starId")){
					rspLoginBean.starId = bodyJsonObj
						.getInt("starId");
				}
			}
			rspLoginBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			rspLoginBean.RESPONSE_CODE_INFO="网络异常，请检查网络连接";
			e.printStackTrace();
		}
		return rspLoginBean;
	}

	/**
	 * Fetches the login key. On 200 it copies only logKey. Unlike the two login paths, a failure
	 * leaves RESPONSE_CODE_INFO unset instead of using the fixed message.
	 */
	private RspThirdPlatformLoginKeyBean loginThirdPlatformLoginKey() {
		RspThirdPlatformLoginKeyBean rsp = new RspThirdPlatformLoginKeyBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqThirdPlatformLoginKeyBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/newentrance/entrance", body, head);
			rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rsp.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			if (rsp.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj
						.get("RESPONSE_BODY");
				// This is a required field. A 200 reply without logKey throws, and the catch
				// leaves both logKey and the info text unset.
				rsp.logKey = bodyJsonObj
						.getString("logKey");
			}
			rsp.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}
}
