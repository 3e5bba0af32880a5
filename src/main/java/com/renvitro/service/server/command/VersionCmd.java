/*
 * Checks for an application update for code 111. It posts the request head and a version request
 * bean, and on a 200 reply copies ten fields from RESPONSE_BODY: version, size, update time,
 * language, store and download URLs, resolution, mobile type, description and update type.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqVersionBean;
import com.renvitro.service.server.bean.RspVersionBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

public class VersionCmd extends AbstractCommand{

	@Override
	public boolean canExecute() {
		return 111 == code;
	}

	@Override
	public AbstractRspBean execute() {
		RspVersionBean versionBean = new RspVersionBean();

        try {
            this.head = reqHeadBean.getJsonObject().toString();
            // The code is logged once before the request and again after the reply, on either side
            // of the network call.
            Log.i(Constants.CMD_TAG,String.valueOf(code));
            Log.i(Constants.CMD_TAG, "head="+head);
            this.body = ((ReqVersionBean)requsetBean).getJsonObject().toString();
            byte[] rspByte = WebClient.getWebContentByPost("http://api.example/service/gateway", body, this.head);
            String rspString = toStringAndReplaceChars(rspByte);
            Log.i(Constants.CMD_TAG,String.valueOf(code));
            Log.i(Constants.CMD_TAG,rspString);
            totalJsonObj = new JSONObject(rspString);

            versionBean.RESPONSECODE = totalJsonObj.getInt(("RESPONSE_CODE"));
            if (versionBean.RESPONSECODE == 200) {
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                versionBean.version = bodyJsonObj.getString("version");
                // size is read as a double, so an integer value is also accepted. All ten keys
                // must exist, or the catch discards the whole result.
                versionBean.size = bodyJsonObj.getDouble("size");
                versionBean.updateTime = bodyJsonObj.getString("updateTime");
                versionBean.lang = bodyJsonObj.getString("lang");
                versionBean.storeUrl = bodyJsonObj.getString("storeUrl");
                versionBean.downloadUrl = bodyJsonObj.getString("downloadUrl");
                versionBean.resolution = bodyJsonObj.getString("resolution");
                versionBean.mobileType = bodyJsonObj.getString("mobileType");
                versionBean.description = bodyJsonObj.getString("description");
                versionBean.updateType = bodyJsonObj.getInt("updateType");
            }
            versionBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other commands, a failure swaps the partly filled bean for a new one, so
            // partial results are never returned. For example, a 200 reply with no downloadUrl
            // comes back with no fields set, not even RESPONSECODE.
            versionBean = new RspVersionBean();
        }
        return versionBean;
	}

}
