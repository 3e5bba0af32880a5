/*
 * Fetches a single count for codes 211 and 215 through one identical path. The header and request
 * body are posted, and on RESPONSE_CODE 200 the count is read from RESPONSE_BODY into an
 * RspAlbumCountBean.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqAlbumCountBean;
import com.renvitro.service.server.bean.RspAlbumCountBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

/**
 * 获取数量 (code:211, 215)
 */
@SuppressWarnings("unchecked")
public class AlbumCountCmd extends AbstractCommand {
    @Override
    public boolean canExecute() {
        return 211 == code || 215 == code;
    }

    @Override
    public AbstractRspBean execute() {
        RspAlbumCountBean albumCountBean = new RspAlbumCountBean();
        try {
            head = reqHeadBean.getJsonObject().toString();
            // Both codes require requsetBean to be a ReqAlbumCountBean; any other type throws and
            // ends in the catch.
            body = ((ReqAlbumCountBean) requsetBean).getJsonObject().toString();

            byte[] rspByte = WebClient.getWebContentByPost("http://api.server.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);

            totalJsonObj = new JSONObject(rspString);
            albumCountBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
            if (albumCountBean.RESPONSECODE == 200) {
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                albumCountBean.count = bodyJsonObj.getInt("count");
            }
            albumCountBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            // Failures are only logged, under the tag "video"; String.valueOf turns a null message
            // into "null", and the partly filled bean is still returned.
            Log.i("video", String.valueOf(e.getMessage()));
        }
        return albumCountBean;
    }
}
