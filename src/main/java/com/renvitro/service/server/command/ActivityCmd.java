/*
 * Serves activity requests on one entrance endpoint, choosing the handler by code. Code 3903
 * fetches the full activity list, 3904 only a count, 3907 a list of activity ids and 4017 one
 * activity by id; 3905 is accepted but yields null. Each handler serializes the inherited
 * reqHeadBean as the header and the request bean as the body. Handlers write these into the shared
 * head, body, totalJsonObj and bodyJsonObj fields, overwriting them. Replies are checked for
 * RESPONSE_CODE 200 before RESPONSE_BODY is read, and every exception is printed and swallowed,
 * leaving the bean as it stood at that point.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.bean.ActivityInfoBean;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqActivityGetByIdBean;
import com.renvitro.service.server.bean.ReqActivityListBean;
import com.renvitro.service.server.bean.RspActivityGetByIdBean;
import com.renvitro.service.server.bean.RspActivityListBean;
import com.renvitro.utils.http.WebClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ActivityCmd extends AbstractCommand {
    // Must list the same codes as execute; because 3905 is accepted here, the caller gets a null
    // bean for it rather than another command handling it.
    @Override
    public boolean canExecute() {
        return 3903 == code
                || 3904 == code
                || 3905 == code
                || 3907 == code
                || 4017 == code;
    }

    @Override
    public AbstractRspBean execute() {
        AbstractRspBean bean = null;

        // Fixed dispatch by code; any code outside canExecute also leaves bean null.
        if (3903 == code) {
            bean = getActivityList();
        } else if (3904 == code) {
            bean = getActivityCount();
        } else if (3905 == code) {
            // 3905 不做处理，返回 null
        } else if (3907 == code) {
            bean = getActivityNotifyList();
        } else if (4017 == code) {
            bean = getActivityByID();
        }
        return bean;
    }

    // Reuses RspActivityListBean but fills only count, RESPONSECODE and RESPONSE_CODE_INFO; the
    // activity list stays unset.
    private RspActivityListBean getActivityCount() {
        RspActivityListBean activityListBean = new RspActivityListBean();
        try {
            head = reqHeadBean.getJsonObject().toString();
            // Expects requsetBean to be a ReqActivityListBean; any other type throws
            // ClassCastException, which the catch swallows, returning the empty bean.
            body = ((ReqActivityListBean) requsetBean).getJsonObject().toString();

            byte[] rspByte = WebClient.getWebContentByPost("http://api.server.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);

            totalJsonObj = new JSONObject(rspString);
            activityListBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
            if (activityListBean.RESPONSECODE == 200) {
                // The cast assumes RESPONSE_BODY is a JSON object; if it is not,
                // ClassCastException is thrown and count stays unset.
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                activityListBean.count = bodyJsonObj.getInt("count");
            }
            activityListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityListBean;
    }

    private RspActivityListBean getActivityList() {
        RspActivityListBean activityListBean = new RspActivityListBean();
        try {
            head = reqHeadBean.getJsonObject().toString();
            body = ((ReqActivityListBean) requsetBean).getJsonObject().toString();

            byte[] rspByte = WebClient.getWebContentByPost("http://api.server.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);
            Log.i(Constants.CMD_TAG, "code:" + code + ",rspString:" + rspString);
            totalJsonObj = new JSONObject(rspString);
            int responseCode = totalJsonObj.getInt("RESPONSE_CODE");

            ArrayList<ActivityInfoBean> activitydLists = null;
            // Dates are parsed only in the yyyy-MM-dd form; a value using slashes instead of
            // dashes throws ParseException and aborts the whole list.
            SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd");
            if (responseCode == 200) {
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                // The raw activityList text is kept, after the inherited replaceChars, alongside
                // the parsed objects built below.
                activityListBean.activityListJsonString = replaceChars(bodyJsonObj.getString("activityList"));

                JSONObject jObject = null;
                JSONArray jsonArray = bodyJsonObj.getJSONArray("activityList");

                activitydLists = new ArrayList<ActivityInfoBean>();

                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {

                    jObject = jsonArray.getJSONObject(i);
                    ActivityInfoBean activity = new ActivityInfoBean();

                    activity.setActivityId(jObject.getInt("activityId"));
                    activity.setActivityBeginTime(tempDate.parse(jObject.getString("activityBeginTime")));
                    activity.setActivityEndTime(tempDate.parse(jObject.getString("activityEndTime")));
                    activity.setTitle(jObject.getString("title"));
                    activity.setLocation(jObject.getString("location"));
                    activity.setClientImg(jObject.getString("clientImg"));
                    activity.setUrl(jObject.getString("url"));

                    activitydLists.add(activity);
                }
                // Assigned only after every entry parsed, so one failing entry leaves the list
                // unset and also skips the code and info assignments below.
                activityListBean.activitydLists = activitydLists;
            }
            activityListBean.RESPONSECODE = responseCode;
            activityListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityListBean;
    }

    // Same request and reply flow as getActivityList, but each entry keeps only its activityId;
    // titles, dates, location and images are not read.
    private RspActivityListBean getActivityNotifyList() {
        RspActivityListBean activityListBean = new RspActivityListBean();
        try {
            head = reqHeadBean.getJsonObject().toString();
            body = ((ReqActivityListBean) requsetBean).getJsonObject().toString();

            byte[] rspByte = WebClient.getWebContentByPost("http://api.server.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);
            totalJsonObj = new JSONObject(rspString);
            int responseCode = totalJsonObj.getInt("RESPONSE_CODE");

            ArrayList<ActivityInfoBean> activitydLists = null;
            SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd");
            if (responseCode == 200) {
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                activityListBean.activityListJsonString = replaceChars(bodyJsonObj.getString("activityList"));

                JSONObject jObject = null;
                JSONArray jsonArray = bodyJsonObj.getJSONArray("activityList");

                activitydLists = new ArrayList<ActivityInfoBean>();

                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {

                    jObject = jsonArray.getJSONObject(i);
                    ActivityInfoBean activity = new ActivityInfoBean();

                    activity.setActivityId(jObject.getInt("activityId"));

                    activitydLists.add(activity);
                }
                activityListBean.activitydLists = activitydLists;
            }
            activityListBean.RESPONSECODE = responseCode;
            activityListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return activityListBean;
    }

    // Fetches one activity; the id placed in the result comes from the request, because the reply
    // body is never read for an id.
    private RspActivityGetByIdBean getActivityByID() {
        RspActivityGetByIdBean rsp = new RspActivityGetByIdBean();
        try {
            head = reqHeadBean.getJsonObject().toString();
            ReqActivityGetByIdBean req = (ReqActivityGetByIdBean) requsetBean;
            int activityId = req.activityId;
            body = req.getJsonObject().toString();

            byte[] rspByte = WebClient.getWebContentByPost("http://api.server.example/newentrance/entrance", body, head);
            String rspString = toStringAndReplaceChars(rspByte);
            totalJsonObj = new JSONObject(rspString);
            int responseCode = totalJsonObj.getInt("RESPONSE_CODE");
            SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd");
            if (responseCode == 200) {
                bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
                ActivityInfoBean info = new ActivityInfoBean();
                info.setActivityId(activityId);
                // The type is read only on this path; list entries do not set it.
                info.setType(bodyJsonObj.getInt("type"));
                info.setTitle(bodyJsonObj.getString("title"));
                // The image comes from the clientActivityImg key, not the clientImg key used in
                // list replies.
                info.setClientImg(bodyJsonObj.getString("clientActivityImg"));
                info.setActivityBeginTime(tempDate.parse(bodyJsonObj.getString("activityBeginTime")));
                info.setActivityEndTime(tempDate.parse(bodyJsonObj.getString("activityEndTime")));
                info.setLocation(bodyJsonObj.getString("location"));
                info.setUrl(bodyJsonObj.getString("url"));
                rsp.activity = info;
            }
            rsp.RESPONSECODE = responseCode;
            rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }
}
