/*
 * Reads the 'albumDetail' value as text and lets Gson build an AlbumDetailVO from it; any failure
 * is only printed and this is still returned.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.AlbumDetailVO;

import com.google.gson.Gson;

import org.json.JSONObject;

import base.ResponseBean;

public class RspAlbumDetailBean extends ResponseBean {

	public AlbumDetailVO albumDetail;

	@Override
	public ResponseBean parse(String json) {
		try {
			JSONObject resultObject = new JSONObject(json);
			// A missing key gives an empty string, which Gson turns into null.
			String albumDetail = resultObject.optString("albumDetail");
			Gson gson = new Gson();
			this.albumDetail = gson.fromJson(albumDetail,
					AlbumDetailVO.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

}
