/*
 * Parses a bare JSON array of launch ad entries into ADLaunchInfo objects appended to
 * adLaunchList, and returns this bean even after an error.
 */
package cn.solmevia.bean.rsp;

import com.renvitro.bean.ADLaunchInfo;
import com.renvitro.bean.enums.ADLaunchRedirectEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import base.ResponseBean;

public class RspADLaunchBean extends ResponseBean {
	/**
	 * Entries are appended and never cleared, so calling parse twice accumulates them.
	 */
	public List<ADLaunchInfo> adLaunchList = new ArrayList<ADLaunchInfo>();

	@Override
	public ResponseBean parse(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// A non-object element gives null here, so the next call throws and the catch
					// ends the loop.
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					ADLaunchInfo adLaunchInfo = new ADLaunchInfo();
					adLaunchInfo.setAdId(jsonObject.optInt("id"));
					// Only 1 counts as true; 0, any other value or a missing key give false.
					adLaunchInfo.setAfterLaunch(jsonObject.optInt("afterLaunch") == 1);
					adLaunchInfo.setImg(jsonObject.optString("img"));
					adLaunchInfo.setMillis(jsonObject.optInt("millis"));
					adLaunchInfo.setUrl(jsonObject.optString("url"));
					adLaunchInfo.setType(ADLaunchRedirectEnum.valueOf(jsonObject
							.optInt("type")));

					adLaunchList.add(adLaunchInfo);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

}
