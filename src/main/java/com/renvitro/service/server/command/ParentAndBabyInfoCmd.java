/*
 * Handles command code 348 by posting the request head and body JSON to the entrance endpoint and
 * turning the JSON reply into a RspParentAndBabyInfoBean. The command works through fields
 * inherited from AbstractCommand. code selects it, reqHeadBean and requsetBean supply the request,
 * and head, body, totalJsonObj and bodyJsonObj hold each stage. Parent and baby fields are filled
 * only when the reply code is 200 and the matching sub-object is present and non-empty.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqParentAndBabyInfoBean;
import com.renvitro.service.server.bean.RspParentAndBabyInfoBean;
import com.renvitro.utils.MyUtil;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

/**
 * 获取用户及宝宝信息
 */
public class ParentAndBabyInfoCmd extends AbstractCommand {
	@Override
	public boolean canExecute() {
		return 348 == code;
	}

	@SuppressWarnings("deprecation")
	@Override
	public AbstractRspBean execute() {
		RspParentAndBabyInfoBean parentAndBabyInfoBean = new RspParentAndBabyInfoBean();
		try {
			head = reqHeadBean.getJsonObject().toString();
			// requsetBean must be a ReqParentAndBabyInfoBean. Any other type throws
			// ClassCastException, which the catch swallows, and an empty bean is returned.
			body = ((ReqParentAndBabyInfoBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.service.example/newentrance/entrance", body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			Log.i(Constants.TAG, "AbstractRspBean,rspString length:" + rspString.length());
			totalJsonObj = new JSONObject(rspString);

			parentAndBabyInfoBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if (parentAndBabyInfoBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// The parent section is skipped when the key is absent, JSON null, or a value
				// whose text is empty, so those fields keep their defaults.
				if (!bodyJsonObj.isNull("parent") && !bodyJsonObj.get("parent").toString().equals("")) {
					JSONObject parentJsonObj = (JSONObject) bodyJsonObj.get("parent");

					parentAndBabyInfoBean.parentID = parentJsonObj.getInt("id");
					parentAndBabyInfoBean.parentName = parentJsonObj.getString("parentName");
					parentAndBabyInfoBean.parentPhone = parentJsonObj.getString("parentPhone");
					parentAndBabyInfoBean.parentEmail = parentJsonObj.getString("parentEmail");
					parentAndBabyInfoBean.parentZip = parentJsonObj.getString("parentZip");
					parentAndBabyInfoBean.address = parentJsonObj.getString("address");
					parentAndBabyInfoBean.province = parentJsonObj.getString("province");
					parentAndBabyInfoBean.city = parentJsonObj.getString("city");
				}

				if (!bodyJsonObj.isNull("baby") && !bodyJsonObj.get("baby").toString().equals("")) {
					JSONObject babyJsonObj = (JSONObject) bodyJsonObj.get("baby");

					parentAndBabyInfoBean.babyID = babyJsonObj.getInt("id");
					parentAndBabyInfoBean.babyName = babyJsonObj.getString("babyName");
					parentAndBabyInfoBean.babyInterest = babyJsonObj.getString("babyInterest");
					parentAndBabyInfoBean.babySex = babyJsonObj.getInt("babySex");

					parentAndBabyInfoBean.head = babyJsonObj.getString("head");

					// 宝宝生日
					if (babyJsonObj.getString("babyBirthday").equals("")) {
						parentAndBabyInfoBean.babyBirthday = "";
					} else {
						// A non-empty birthday is reformatted by MyUtil.dateFormat with mode 1. An
						// empty one is stored as empty without calling the formatter.
						parentAndBabyInfoBean.babyBirthday = MyUtil.dateFormat(1, babyJsonObj.getString("babyBirthday"));
					}
				}
			}
			parentAndBabyInfoBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			// Failures from the network, parsing or casts are only printed. The caller still gets
			// the bean as far as it was filled, possibly without RESPONSE_CODE_INFO.
			e.printStackTrace();
		}
		return parentAndBabyInfoBean;
	}
}
