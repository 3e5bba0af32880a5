/*
 * Groups the entries of the required 'content' array by productCode into a map of sortNum to
 * imageUrl. Only JSONException is caught, so a missing array returns this bean with the map as it
 * stood.
 */
package cn.solmevia.bean.rsp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.ResponseBean;

public class RspCommentBean extends ResponseBean {

	private HashMap<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();

	public HashMap<String, Map<String, String>> getMap() {
		return map;
	}

	@Override
	public RspCommentBean parse(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("content");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject childJsonObject = jsonArray.getJSONObject(i);
				String productCode = childJsonObject.optString("productCode");
				String sortNum = childJsonObject.optString("sortNum");
				String imageUrl = childJsonObject.optString("imageUrl");

				// The first entry for a code creates its inner map. A repeated sortNum under one
				// code keeps only the later imageUrl, and entries without productCode all share
				// the empty-string key.
				if (map.containsKey(productCode)) {
					map.get(productCode).put(sortNum, imageUrl);
				} else {
					Map<String, String> cMap = new HashMap<String, String>();
					cMap.put(sortNum, imageUrl);
					map.put(productCode, cMap);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;

	}

}
