package cn.solmevia.business.push;

import api.RequestSender;
import base.RequestBean;
import base.ResponseBean;

/** Reports that the app is alive (the 5-minute push tick, a registration) with the page type. */
public final class PushTickReporter {

    /** Command of the tick report. */
    public static final int CODE_PUSH_TICK = 5420;

    /** Body of the tick report. */
    static final class ReqPushTickBean extends RequestBean {
        int pageType;
    }

    private PushTickReporter() {
    }

    /** Sends the tick in the background; the answer is not needed. */
    public static void report(int pageType) {
        ReqPushTickBean req = new ReqPushTickBean();
        req.pageType = pageType;
        RequestSender.send(CODE_PUSH_TICK, req, ResponseBean.class, (w.ApiCallback<ResponseBean>) null);
    }
}
