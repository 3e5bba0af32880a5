/*
 * Fetches the details of one album for code 213. It posts the header and the ReqAlbumBean body,
 * and on RESPONSE_CODE 200 keeps RESPONSE_BODY both as text and as a filled AlbumInfoBean.
 * Failures are logged with their stack trace, and the bean is returned as far as it got.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqAlbumBean;
import com.renvitro.service.server.bean.RspAlbumBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

/**
 * 获取专辑信息 (code:213)
 */
@SuppressWarnings("unchecked")
public class AlbumInfoCmd extends AbstractCommand {

    @Override
    public boolean canExecute() {
        return 213 == code;
    }

    @Override
    public AbstractRspBean execute() {
        RspAlbumBean rspAlbumBean = new RspAlbumBean();
        try {
            Log.i(Constants.CMD_TAG, "code=" + code);
            head = reqHeadBean.getJsonObject().toString();
            body = ((ReqAlbumBean) requsetBean).getJsonObject().toString();

            byte[] rspByte = WebClient.getWebContentByPost("http://api.server.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);
            Log.i(Constants.CMD_TAG, rspString);
            totalJsonObj = new JSONObject(rspString);
            rspAlbumBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");

            // Every key read below is required: a single missing or mistyped key throws, leaving
            // albumInfoBean half filled and RESPONSE_CODE_INFO unset.
            if (rspAlbumBean.RESPONSECODE == 200) {
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                // The whole body object is kept as text, through replaceChars, before the fields
                // are extracted, so callers can use either form.
                rspAlbumBean.albumJsonString = replaceChars(bodyJsonObj.toString());
                rspAlbumBean.albumInfoBean = new AlbumInfoBean();
                rspAlbumBean.albumInfoBean.snapshot = bodyJsonObj.getString("snapshot");
                // Read as a double, so a fractional value such as 4.5 is kept and a JSON integer
                // also parses.
                rspAlbumBean.albumInfoBean.startLevel = bodyJsonObj.getDouble("startLevel");
                rspAlbumBean.albumInfoBean.name = bodyJsonObj.getString("name");
                rspAlbumBean.albumInfoBean.channelNames = bodyJsonObj.getString("channelNames");
                rspAlbumBean.albumInfoBean.description = bodyJsonObj.getString("description");
                rspAlbumBean.albumInfoBean.director = bodyJsonObj.getString("director");
                rspAlbumBean.albumInfoBean.playtimes = bodyJsonObj.getInt("playtimes");
                rspAlbumBean.albumInfoBean.totalCount = bodyJsonObj.getInt("totalCount");
                rspAlbumBean.albumInfoBean.aid = bodyJsonObj.getInt("aid");
                rspAlbumBean.albumInfoBean.years = bodyJsonObj.getString("years");
                rspAlbumBean.albumInfoBean.type = bodyJsonObj.getInt("type");
                // getBoolean accepts a JSON boolean or the strings "true" and "false"; any other
                // value throws.
                rspAlbumBean.albumInfoBean.isCollected = bodyJsonObj.getBoolean("isCollected");
                rspAlbumBean.albumInfoBean.vip = bodyJsonObj.getBoolean("vip");
                rspAlbumBean.albumInfoBean.videoPoint = bodyJsonObj.getInt("videoPoint");
                rspAlbumBean.albumInfoBean.albumPoint = bodyJsonObj.getInt("albumPoint");
                rspAlbumBean.albumInfoBean.freeCount = bodyJsonObj.getInt("freeCount");
                rspAlbumBean.albumInfoBean.nowCount = bodyJsonObj.getInt("nowCount");
            }
            rspAlbumBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            // Logged with the throwable, so the full stack trace reaches the log.
            Log.e(Constants.CMD_TAG, "code=" + code + " request failed", e);
        }
        return rspAlbumBean;
    }
}
