/*
 * Handles two launch-advertisement request codes against the shared entrance endpoint. Code 4046
 * posts the prepared body and turns the RESPONSE_BODY array into ADLaunchInfo entries. Code 4047
 * sends a page-view record whose parameters travel inside the header. Both paths build the header
 * from the inherited reqHeadBean and print and swallow every exception, so callers never see a
 * throw and must check the returned bean, or get null for 4047.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.bean.ADLaunchInfo;
import com.renvitro.bean.enums.ADLaunchRedirectEnum;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqLogPVADLaunchBean;
import com.renvitro.service.server.bean.RspADLaunchBean;
import com.renvitro.utils.http.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得开机广告
 */
public class ADLaunchCmd extends AbstractCommand {

    /**
     * Accepts exactly 4046 and 4047; execute returns null for any other code.
     */
    @Override
    public boolean canExecute() {
        return code == 4046
                || code == 4047;
    }

    @Override
    public AbstractRspBean execute() {
        return code == 4046 ? getADLaunchList()
                : (code == 4047 ? logPVADLaunch() : null);
    }

    private AbstractRspBean getADLaunchList() {
        // Created before the try, so a network or JSON failure still returns this bean, carrying
        // only the fields set before the exception.
        RspADLaunchBean rsp = new RspADLaunchBean();
        try {
            Log.i(Constants.CMD_TAG, "code:" + code);
            head = reqHeadBean.getJsonObject().toString();
            byte[] rspByte = WebClient.getWebContentByPost(
                    "http://api.server.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);
            Log.i(Constants.CMD_TAG, rspString);
            totalJsonObj = new JSONObject(rspString);

            int responseCode = totalJsonObj.getInt("RESPONSE_CODE");

            // The list is filled only on 200; for other codes adLaunchList is left unassigned and
            // only the code and info text are copied.
            if (responseCode == 200) {
                JSONArray jsonArray = totalJsonObj
                        .getJSONArray("RESPONSE_BODY");
                int size = jsonArray.length();
                List<ADLaunchInfo> list = new ArrayList<ADLaunchInfo>();
                for (int i = 0; i < size; i++) {
                    ADLaunchInfo info = new ADLaunchInfo();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    info.setId(jo.getInt("id"));
                    info.setImg(jo.getString("img"));
                    info.setMillis(jo.getInt("millis"));
                    // Only the value 1 means true; 0, 2 or any other integer gives false.
                    info.setAfterLaunch(jo.getInt("afterLaunch") == 1);
                    info.setType(ADLaunchRedirectEnum.valueOf(jo
                            .getInt("type")));
                    // Exactly one redirect id is read, chosen by type: ACTIVITY reads activityId,
                    // ALBUM albumId, PRODUCT productCode; any other type reads no extra key, so
                    // such entries need none.
                    if (info.getType().equals(ADLaunchRedirectEnum.ACTIVITY)) {
                        info.setActivityId(jo.getInt("activityId"));
                    } else if (info.getType().equals(
                            ADLaunchRedirectEnum.ALBUM)) {
                        info.setAlbumId(jo.getInt("albumId"));
                    } else if (info.getType().equals(
                            ADLaunchRedirectEnum.PRODUCT)) {
                        info.setProductCode(jo.getInt("productCode"));
                    }
                    list.add(info);
                }
                rsp.adLaunchList = list;
            }
            // Assigned after the loop, so an entry that throws (missing key, wrong type) leaves
            // RESPONSECODE and RESPONSE_CODE_INFO unset even when the server sent 200.
            rsp.RESPONSECODE = responseCode;
            rsp.RESPONSE_CODE_INFO = totalJsonObj
                    .getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    private AbstractRspBean logPVADLaunch() {
        try {
            Log.i(Constants.CMD_TAG, "code:" + code);
            ReqLogPVADLaunchBean req = (ReqLogPVADLaunchBean) requsetBean;
            // The page-view parameters are carried in the header JSON, not the body, so they must
            // be copied before the header is serialized below.
            reqHeadBean.params = req.params;
            Log.i(Constants.CMD_TAG, "code:" + code + "params:" + req.params);
            head = reqHeadBean.getJsonObject().toString();
            // Posted with an empty body, and the reply is discarded, so this path reports nothing
            // back.
            WebClient.getWebContentByPost("http://api.server.example/newentrance/entrance",
                    "", head);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
