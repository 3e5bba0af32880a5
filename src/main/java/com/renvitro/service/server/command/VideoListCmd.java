/*
 * Fetches a video list from the entrance endpoint and builds a RspVideoListBean. The bean holds
 * the raw videoList JSON text and one parsed VideoInfo per entry. The head and body come from the
 * inherited beans, as in the other commands, and RESPONSE_BODY is read only when RESPONSE_CODE is
 * 200. canExecute accepts only command code 202.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.bean.VideoInfo;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqVideoListBean;
import com.renvitro.service.server.bean.RspVideoListBean;
import com.renvitro.utils.http.WebClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取视频列表
 */
public class VideoListCmd extends AbstractCommand
{
    @Override
    public boolean canExecute()
    {
        return 202 == code;

    }

    @Override
    public AbstractRspBean execute()
    {

        RspVideoListBean videoListBean = new RspVideoListBean();
        try
        {

            head = reqHeadBean.getJsonObject().toString();
            // The request is kept in a local because its aid is copied into every VideoInfo below.
            ReqVideoListBean req = (ReqVideoListBean) requsetBean;
            body = req.getJsonObject().toString();
            byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);
            Log.i(Constants.CMD_TAG, "code=" + code + ",rspString=" + rspString);
            totalJsonObj = new JSONObject(rspString);
            int responseCode = totalJsonObj.getInt("RESPONSE_CODE");
            if (responseCode == 200)
            {
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                // videoList is read twice: getString returns the array's JSON text, stored after
                // replaceChars, and getJSONArray below parses the same value into objects.
                videoListBean.videoListJsonString = replaceChars(bodyJsonObj.getString("videoList"));
                ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
                JSONArray jsonArray = bodyJsonObj.getJSONArray("videoList");
                for(int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    VideoInfo videoInfo = new VideoInfo();
                    // aid is not in the reply items; each entry takes it from the request.
                    videoInfo.aid = req.aid;
                    // vid is mandatory: a missing or non-numeric vid throws and aborts the whole
                    // loop, so videoInfos is never assigned. The opt* reads instead default to "",
                    // NaN for startLevel and 0 for episode.
                    videoInfo.vid = jObject.getInt("vid");
                    videoInfo.name = jObject.optString("name");
                    videoInfo.snapshot = jObject.optString("snapshot");
                    videoInfo.startLevel = jObject.optDouble("startLevel");
                    videoInfo.summary = jObject.optString("summary");
                    videoInfo.time = jObject.optString("time");
                    videoInfo.director = jObject.optString("director");
                    videoInfo.starring = jObject.optString("starring");
                    videoInfo.episode = jObject.optInt("episode");
                    videoInfo.years = jObject.optString("years");
                    videoInfos.add(videoInfo);
                }
                videoListBean.videoInfos = videoInfos;
            }
            // The code is stored only after the list is parsed, so a failure inside the body
            // leaves RESPONSECODE unset rather than 200.
            videoListBean.RESPONSECODE = responseCode;
            videoListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return videoListBean;
    }
}
