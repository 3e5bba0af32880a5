/*
 * Fetches a video's playback address and its ads, filling a RspVideoUrlBean; canExecute accepts
 * only command code 3104. When RESPONSE_CODE is 200, the body holds either a result value, which
 * is stored as-is, or the playback data. The playback data is v720, an optional logid and an
 * optional ads array. Each ad becomes an ADVideoInfo added to the bean's ads list.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.download.ADVideoInfo;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqVideoUrlBean;
import com.renvitro.service.server.bean.RspVideoUrlBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取视频播放地址及广告
 */
public class VideoUrlCmd extends AbstractCommand
{
    @Override
    public boolean canExecute()
    {
        return 3104 == code;
    }

    @Override
    public AbstractRspBean execute()
    {

    	RspVideoUrlBean rspVideoUrlBean = new RspVideoUrlBean();

        try
        {

            head = reqHeadBean.getJsonObject().toString();
            body = ((ReqVideoUrlBean) requsetBean).getJsonObject().toString();
            byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);
            Log.i(Constants.CMD_TAG, "code=" + code + ",rspString" + rspString);
            totalJsonObj = new JSONObject(rspString);
            rspVideoUrlBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
            if (rspVideoUrlBean.RESPONSECODE == 200)
            {
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                // isNull is true both when result is absent and when it is JSON null; only then
                // are the playback fields read.
                if (bodyJsonObj.isNull("result"))
                {
					// v720 is required: if it is missing, the outer catch is reached, skipping the
					// ads and RESPONSE_CODE_INFO.
					rspVideoUrlBean.v720 = bodyJsonObj.getString("v720");
					// An absent logid gives 0, but a present non-numeric one throws to the outer
					// catch.
					rspVideoUrlBean.logid = bodyJsonObj.has("logid") ? bodyJsonObj.getInt("logid") : 0;
					// The video plays without its ads when they are missing; an incomplete ad is skipped.
					JSONArray array = bodyJsonObj.optJSONArray("ads");
					int size = array == null ? 0 : array.length();
					for (int i = 0; i < size; i++) {
						// The per-ad try isolates entries: with three ads where the second lacks
						// adRedirectUrl, that ad is never added, so two ads reach the bean.
						try {
							JSONObject jo = array.getJSONObject(i);
							ADVideoInfo ad = new ADVideoInfo();
							ad.setAdID(jo.getInt("adId"));
							ad.setAdUrl(jo.getString("adUrl"));
							ad.setAdRedirectUrl(jo.getString("adRedirectUrl"));
							rspVideoUrlBean.ads.add(ad);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
                	
                }
                else 
                {
                	rspVideoUrlBean.result = bodyJsonObj.getInt("result");
                }
            }
            // Set for every reply code, but skipped if anything above threw.
            rspVideoUrlBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rspVideoUrlBean;
    }
}
