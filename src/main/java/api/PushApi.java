package api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.norlatia.service.MsgImgLogPVService;

import w.ApiCallback;

/** Push messages the app was opened with. */
public final class PushApi {

    /** Old command: page view of a push message (params = the message's params). */
    public static final int CODE_PUSH_PV = 1620;

    private PushApi() {
    }

    /**
     * Logs that the push message with these params was opened (command 1620, as the old launcher
     * does). Blocking: call off the main thread. cb (may be null) hears onFinish on the main thread.
     */
    public static void handleParams(String params, final ApiCallback<?> cb) {
        if (!TextUtils.isEmpty(params)) {
            MsgImgLogPVService.PushMsgLogPv(params);
        }
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.onFinish();
                }
            });
        }
    }
}
