/*
 * Sends a baby-info modification for code 344. The header and ReqBabyInfoModifyBean body are
 * posted, and only RESPONSE_CODE and RESPONSE_CODE_INFO are copied into the result bean.
 * Exceptions are printed and swallowed, returning the bean as far as it was filled.
 */
package com.renvitro.service.server.command;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqBabyInfoModifyBean;
import com.renvitro.service.server.bean.RspBabyInfoModifyBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

/**
 * 修改幼儿信息 (code:344)
 */
@SuppressWarnings("unchecked")
public class BabyInfoModifyCmd extends AbstractCommand {

    @Override
    public boolean canExecute() {
        return 344 == code;
    }

    @Override
    public AbstractRspBean execute() {
        RspBabyInfoModifyBean babyInfoModifyBean = new RspBabyInfoModifyBean();
        try {
            head = reqHeadBean.getJsonObject().toString();
            body = ((ReqBabyInfoModifyBean) requsetBean).getJsonObject()
                    .toString();

            byte[] rspByte = WebClient.getWebContentByPost(
                    "http://api.server.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);
            totalJsonObj = new JSONObject(rspString);
            babyInfoModifyBean.RESPONSECODE = totalJsonObj
                    .getInt("RESPONSE_CODE");
            if (babyInfoModifyBean.RESPONSECODE == 200) {
                // On 200 the body object is stored only in the inherited bodyJsonObj; nothing from
                // it reaches the returned bean.
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
            }
            babyInfoModifyBean.RESPONSE_CODE_INFO = totalJsonObj
                    .getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return babyInfoModifyBean;
    }

}
