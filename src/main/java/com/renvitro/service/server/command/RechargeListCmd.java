/*
 * Handles code 362 by posting the head and the ReqRechargeListBean body. On a 200 reply it turns
 * RESPONSE_BODY into a single RechargeListBean holding the account fields and a history list of
 * RechargeListHistoryBean. The raw body text is also kept in rechargeListJsonString. On any
 * exception the partly filled result is discarded and a fresh empty bean is returned.
 */
package com.renvitro.service.server.command;

import com.renvitro.bean.RechargeListBean;
import com.renvitro.bean.RechargeListHistoryBean;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqRechargeListBean;
import com.renvitro.service.server.bean.RspRechargeListBean;
import com.renvitro.utils.http.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取账号充值历史
 */
public class RechargeListCmd extends AbstractCommand {
	@Override
	public boolean canExecute() {
		return 362 == code;
	}

	@SuppressWarnings("deprecation")
	@Override
	public AbstractRspBean execute() {
		RspRechargeListBean rechargeListBean = new RspRechargeListBean();
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqRechargeListBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.service.example/newentrance/entrance", body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);

			rechargeListBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");

			if (rechargeListBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				rechargeListBean.rechargeListJsonString = bodyJsonObj.toString();

				List<RechargeListBean> rechargeLists = new ArrayList<RechargeListBean>();
				// The reply describes one account, so rechargeLists holds exactly one entry
				// whenever it is set.
				RechargeListBean rechargeList = new RechargeListBean();
				rechargeList.accountName = bodyJsonObj.getString("accountName");
				rechargeList.accountStatus = bodyJsonObj.getString("accountStatus");
				rechargeList.vipExpire = bodyJsonObj.getString("vipExpire");
				rechargeList.creditURL = bodyJsonObj.getString("creditURL");
				rechargeList.diankaURL = bodyJsonObj.getString("diankaURL");

				List<RechargeListHistoryBean> rechargeListHistorys = new ArrayList<RechargeListHistoryBean>();
				// history must be present and must be an array. An empty array gives an empty
				// history list.
				JSONArray historyArray = bodyJsonObj.getJSONArray("history");
				for (int i = 0; i < historyArray.length(); i++) {
					JSONObject jObject = historyArray.getJSONObject(i);

					RechargeListHistoryBean rechargeListHistory = new RechargeListHistoryBean();
					rechargeListHistory.time = jObject.getString("time");
					rechargeListHistory.subject = jObject.getInt("subject");
					// subject is read as an int and amount as a double, so a fractional amount
					// keeps its decimals.
					rechargeListHistory.amount = jObject.getDouble("amount");
					rechargeListHistory.method = jObject.getString("method");
					rechargeListHistory.status = jObject.getString("status");

					rechargeListHistorys.add(rechargeListHistory);
				}
				rechargeList.rechargeListHistorys = rechargeListHistorys;
				rechargeLists.add(rechargeList);
				rechargeListBean.rechargeLists = rechargeLists;
			}
			rechargeListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			// Replacing the bean drops any code already read. After a failure, RESPONSECODE and
			// every other field are therefore at their defaults, whereas the other commands here
			// return whatever was filled before the error.
			rechargeListBean = new RspRechargeListBean();
		}
		return rechargeListBean;
	}
}
