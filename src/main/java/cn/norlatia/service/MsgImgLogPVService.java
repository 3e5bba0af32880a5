/*
 * Sends page-view log records for push messages and recommended images; both methods wrap the
 * params string in the same request bean and differ only in the command, 1620 or 1621.
 */
package cn.norlatia.service;

import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqPushMsgAndRecommendImgPVLogBean;

public class MsgImgLogPVService {

    public static void PushMsgLogPv(String Params) {
    	ReqPushMsgAndRecommendImgPVLogBean reqPushMsgAndRecommendImgPVLogBean = new ReqPushMsgAndRecommendImgPVLogBean();
    	reqPushMsgAndRecommendImgPVLogBean.setParams(Params);
        // The reply is ignored, so callers get no sign of whether the log record was accepted.
        CommandHandler.getInstance().execute(1620,
        		reqPushMsgAndRecommendImgPVLogBean);

    }
    
    public static void RecommentImgLogPv(String Params) {
    	ReqPushMsgAndRecommendImgPVLogBean reqPushMsgAndRecommendImgPVLogBean = new ReqPushMsgAndRecommendImgPVLogBean();
    	reqPushMsgAndRecommendImgPVLogBean.setParams(Params);
        CommandHandler.getInstance().execute(1621,
        		reqPushMsgAndRecommendImgPVLogBean);

    }
}
