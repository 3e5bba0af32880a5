/*
 * Fetches the activity list for command code 4005. The serialized request head and
 * ReqEbActivityListBean are POSTed to the remote endpoint, and the RESPONSE_BODY array is turned
 * into EbActivityInfoBean objects through the inherited head, body and totalJsonObj fields.
 */
package com.renvitro.service.server.command;

import com.renvitro.bean.EbActivityInfoBean;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqEbActivityListBean;
import com.renvitro.service.server.bean.RspEbActivityListBean;
import com.renvitro.utils.http.WebClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EbActivityCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		return this.code == 4005;
	}

	@Override
	public AbstractRspBean execute() {
		return this.code == 4005 ? getEbActivityList() :
				null;
	}

	/**
	 * 获取活动列表
	 */
	private RspEbActivityListBean getEbActivityList() {
		RspEbActivityListBean rspEbActivityListBean = new RspEbActivityListBean();

		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqEbActivityListBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			int responseCode = totalJsonObj.getInt("RESPONSE_CODE");
			if (responseCode == 200) {
				// Keeps the raw body text next to the parsed list.
				rspEbActivityListBean.ebActivityListJsonString = totalJsonObj.getString("RESPONSE_BODY");
				// The cast requires RESPONSE_BODY to be a JSON array; any other value throws
				// ClassCastException, which the catch below prints.
				JSONArray array = (JSONArray) totalJsonObj.get("RESPONSE_BODY");
				ArrayList<EbActivityInfoBean> list = new ArrayList<EbActivityInfoBean>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject jo = array.getJSONObject(i);
					EbActivityInfoBean info = new EbActivityInfoBean();
					// optString yields an empty string for a missing key, but the id and
					// ebActivityOff use strict getters, so one item lacking them aborts the whole
					// list.
					info.setEbActivityDescription(jo.optString("ebActivityDescription"));
					info.setEbActivityId(jo.getInt("ebActivityId"));
					info.setEbActivityImage(jo.optString("ebActivityImage"));
					info.setEbActivityLogo(jo.optString("ebActivityLogo"));
					info.setEbActivityName(jo.optString("ebActivityName"));
					info.setEbActivityOff(jo.getString("ebActivityOff"));
					info.setEndTime(jo.optString("endTime"));
					info.setStartTime(jo.optString("startTime"));
					list.add(info);
				}
				// count is the array length, for example 3 for a three-element body, since no item
				// is skipped.
				rspEbActivityListBean.count = size;
				rspEbActivityListBean.ebActivityList = list;
			}
			// Set only after the list is built, so if parsing throws, RESPONSECODE keeps the
			// bean's default instead of 200.
			rspEbActivityListBean.RESPONSECODE = responseCode;
			rspEbActivityListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rspEbActivityListBean;
	}

}
