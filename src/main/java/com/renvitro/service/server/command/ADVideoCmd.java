/*
 * Handles the video-advertisement codes. Code 3000 posts the prepared body and collects
 * ADVideoInfo entries (ad id and URL) into the response list. Code 3001 sends a page-view record
 * by GET with its parameters inside the header. Exceptions are printed and swallowed on both
 * paths.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.download.ADVideoInfo;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqLogPVADVideoBean;
import com.renvitro.service.server.bean.RspADVideoListBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得视频广告
 */
@SuppressWarnings("rawtypes")
public class ADVideoCmd extends AbstractCommand {

    @Override
    public boolean canExecute() {
        return code == 3000
                || code == 3001;
    }

    @Override
    public AbstractRspBean execute() {
        return code == 3000 ? getADVideos()
                : (code == 3001 ? logPVADVideo()
                        : null);
    }

    @SuppressWarnings("unchecked")
    private AbstractRspBean getADVideos() {
        // Stays null until the reply parses as JSON, so a network or parse failure returns null
        // rather than an empty bean; a later failure returns the partly filled bean.
        RspADVideoListBean rsp = null;
        try {
            head = reqHeadBean.getJsonObject().toString();
            byte[] rspByte = WebClient.getWebContentByPost(
                    "http://api.server.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);
            Log.i(Constants.CMD_TAG, "code:" + code + "rspString:" + rspString);
            totalJsonObj = new JSONObject(rspString);
            rsp = new RspADVideoListBean();
            rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
            // Entries are appended to rsp.list only on 200; for other codes the list is left as
            // the bean created it.
            if (rsp.RESPONSECODE == 200) {
                JSONArray jsonArray = totalJsonObj
                        .getJSONArray("RESPONSE_BODY");
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    ADVideoInfo info = new ADVideoInfo();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    info.setAdID(jo.getInt("adId"));
                    info.setAdUrl(jo.getString("adUrl"));
                    rsp.list.add(info);
                }
            }
            rsp.RESPONSE_CODE_INFO = totalJsonObj
                    .getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    private AbstractRspBean logPVADVideo() {
        try {
            ReqLogPVADVideoBean req = (ReqLogPVADVideoBean) requsetBean;
            // Parameters ride in the header, which is serialized on the next step, so this copy
            // must come first.
            reqHeadBean.params = req.params;
            Log.i(Constants.CMD_TAG, "code:" + code + "params:" + req.params);
            head = reqHeadBean.getJsonObject().toString();
            // Unlike the launch-ad page view, this uses GET with only the header; the reply is
            // ignored and null is returned.
            WebClient.getWebContentByGet("http://api.server.example/newentrance/entrance", head);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
