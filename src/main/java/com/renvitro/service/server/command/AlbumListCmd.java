/*
 * Lists albums for codes 212 and 216 through the same path. The header and ReqAlbumListBean body
 * are posted and logged, and on RESPONSE_CODE 200 each albumList entry becomes an AlbumInfoBean.
 * The raw albumList text is kept next to the parsed list, and exceptions are printed and
 * swallowed.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqAlbumListBean;
import com.renvitro.service.server.bean.RspAlbumListBean;
import com.renvitro.utils.http.WebClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取专辑列表 (code:212, 216)
 */
public class AlbumListCmd extends AbstractCommand {

    @Override
    public boolean canExecute() {
        return 212 == code
                || 216 == code;
    }

    @Override
    public AbstractRspBean execute() {
        RspAlbumListBean albumListBean = new RspAlbumListBean();
        try {
            head = reqHeadBean.getJsonObject().toString();
            body = ((ReqAlbumListBean) requsetBean).getJsonObject().toString();
            // Logs the full header and body, so any parameters they carry appear in the log.
            Log.i(Constants.CMD_TAG, "code:" + code + ",request:head=" + head
                    + ",body=" + body);

            byte[] rspByte = WebClient.getWebContentByPost(
                    "http://api.server.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);
            Log.i(Constants.CMD_TAG, "code:" + code + ",rspString=" + rspString);
            totalJsonObj = new JSONObject(rspString);
            albumListBean.RESPONSECODE = totalJsonObj
                    .getInt("RESPONSE_CODE");

            if (albumListBean.RESPONSECODE == 200) {
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                albumListBean.albumListJsonString = replaceChars(bodyJsonObj
                        .getString("albumList"));
                // Starts with capacity 0; an empty albumList on 200 yields an empty list, not
                // null.
                ArrayList<AlbumInfoBean> albumLists = new ArrayList<AlbumInfoBean>(
                        0);
                JSONArray jsonArray = bodyJsonObj.getJSONArray("albumList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    AlbumInfoBean albumList = new AlbumInfoBean();
                    albumList.snapshot = jObject
                            .getString("snapshot");
                    albumList.aid = jObject.getInt("aid");
                    albumList.director = jObject
                            .getString("director");
                    albumList.type = jObject.getInt("type");
                    albumList.vip = jObject.getBoolean("vip");
                    albumList.totalCount = jObject
                            .getInt("totalCount");
                    albumList.description = jObject
                            .getString("description");
                    albumList.name = jObject.getString("name");
                    albumList.years = jObject.getString("years");
                    albumList.starring = jObject
                            .getString("starring");
                    // isNull is true both for an absent key and for JSON null, so nowCount is
                    // optional. For example, {"nowCount":null} leaves the field at its initial
                    // value, while 12 is stored. Every other key above is required and throws if
                    // absent.
                    if (!jObject.isNull("nowCount")) {
                        albumList.nowCount = jObject
                                .getInt("nowCount");
                    }
                    albumLists.add(albumList);
                }
                // Assigned only after every entry parsed; a failing entry leaves albumLists unset
                // and skips RESPONSE_CODE_INFO.
                albumListBean.albumLists = albumLists;
            }
            albumListBean.RESPONSE_CODE_INFO = totalJsonObj
                    .getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return albumListBean;
    }
}
