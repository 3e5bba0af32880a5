/*
 * Reads id, content, title and redirect from a JSON response, printing any parse error and
 * returning the bean either way.
 */
package cn.solmevia.bean.rsp;

import org.json.JSONObject;

import base.ResponseBean;

/**
 * 获得最新的推送信息
 */
public class RspPushMsgLastBean extends ResponseBean{
	
	public int id = 0;//推送信息Id,用于判断是否已获得
	public String content = null;//推送信息内容
	public String title = null;//推送信息标题
	public String redirect = null;//推送信息跳转地址
	
	public ResponseBean parse(String response){
		try {
			JSONObject obj = new JSONObject(response);
			// Missing keys yield 0 and empty strings, so the null defaults survive only when the
			// response is not valid JSON.
			this.id = obj.optInt("id");
			this.content = obj.optString("content");
			this.title = obj.optString("title");
			this.redirect = obj.optString("redirect");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
