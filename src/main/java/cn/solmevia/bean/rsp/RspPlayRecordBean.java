/*
 * Extracts the 'recentPlayVideo' value as text and lets Gson build an AlbumVO from it; any failure
 * is printed and this is still returned.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.AlbumVO;

import com.google.gson.Gson;

import org.json.JSONObject;

import base.ResponseBean;

public class RspPlayRecordBean extends ResponseBean {
	public AlbumVO recentPlayVideo;

	@Override
	public ResponseBean parse(String json) {
		try {
			JSONObject resultObject = new JSONObject(json);
			if (null != resultObject) {
				String recentPlayVideo = resultObject
						.optString("recentPlayVideo");

				Gson gson = new Gson();
				// A missing key gives an empty string, which Gson turns into null.
				this.recentPlayVideo = gson.fromJson(recentPlayVideo,
						AlbumVO.class);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return this;

	}

}
