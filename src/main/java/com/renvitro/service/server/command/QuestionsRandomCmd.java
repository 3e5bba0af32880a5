/*
 * Handles code 331 by posting the head and the ReqQuestionsRandomBean body. On a 200 reply it
 * reads questionsList into a RspQuestionsRandomBean twice: once as raw JSON text, and once as a
 * list of QuestionsRandomBean, each carrying its own QuestionsRandomItemBean answers. Any
 * exception is printed, and the bean is returned as filled so far.
 */
package com.renvitro.service.server.command;

import com.renvitro.bean.QuestionsRandomBean;
import com.renvitro.bean.QuestionsRandomItemBean;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqQuestionsRandomBean;
import com.renvitro.service.server.bean.RspQuestionsRandomBean;
import com.renvitro.utils.http.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 验证问题生成
 */
public class QuestionsRandomCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		return 331 == code;
	}

	@SuppressWarnings("deprecation")
	@Override
	public AbstractRspBean execute() {
		RspQuestionsRandomBean questionsRandomBean = new RspQuestionsRandomBean();
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqQuestionsRandomBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.service.example/newentrance/entrance", body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);

			questionsRandomBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");

			if (questionsRandomBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// The array's JSON text, passed through replaceChars, is stored alongside the
				// parsed list built below.
				questionsRandomBean.questionsJSONSTRIG = replaceChars(bodyJsonObj.getString("questionsList"));

				List<QuestionsRandomBean> questionsRandomInfos = new ArrayList<QuestionsRandomBean>();
				// The cast needs questionsList to be a JSON array; an object or string there
				// throws and leaves questionsRandom unset. An empty array gives an empty list.
				JSONArray jsonArray = (JSONArray) bodyJsonObj.get("questionsList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);

					QuestionsRandomBean questionRandomInfo = new QuestionsRandomBean();
					questionRandomInfo.qid = jObject.getInt("qid");
					questionRandomInfo.title = jObject.getString("title");
					questionRandomInfo.description = jObject.getString("description");
					questionRandomInfo.snapshot = jObject.getString("snapshot");

					List<QuestionsRandomItemBean> questionsItems = new ArrayList<QuestionsRandomItemBean>();
					JSONArray itemArray = jObject.getJSONArray("itemList");
					// Each question's itemList is read in order. correct must be a JSON boolean or
					// a string that getBoolean accepts, such as "true".
					for (int g = 0; g < itemArray.length(); g++) {
						JSONObject itemObject = itemArray.getJSONObject(g);

						QuestionsRandomItemBean questionsItem = new QuestionsRandomItemBean();
						questionsItem.item = itemObject.getString("item");
						questionsItem.correct = itemObject.getBoolean("correct");

						questionsItems.add(questionsItem);
					}
					questionRandomInfo.itemList = questionsItems;

					questionsRandomInfos.add(questionRandomInfo);
				}
				// The list is assigned only after every question parses. One bad entry leaves
				// questionsRandom unset, although questionsJSONSTRIG is already filled.
				questionsRandomBean.questionsRandom = questionsRandomInfos;
			}

			questionsRandomBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return questionsRandomBean;
	}
}
