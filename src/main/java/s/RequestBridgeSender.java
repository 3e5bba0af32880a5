package s;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import api.RequestSender;
import cn.solmevia.bean.req.ReqIkanWebBean;
import cn.solmevia.bean.rsp.RspIkanWebBean;
import w.ApiCallback2;

/**
 * The H5 pages' bridge to the server: an ikan web command with the page's JSON params as body.
 * The page type and location the page names are added to the body (keys pageType, location)
 * unless the params carry them; the answer's RESPONSE_BODY comes back as RspIkanWebBean.result.
 */
public final class RequestBridgeSender {

    private RequestBridgeSender() {
    }

    public static void send(String params, int pageType, String location, int command,
                            ApiCallback2<RspIkanWebBean> cb) {
        ReqIkanWebBean req = new ReqIkanWebBean();
        req.params = body(params, pageType, location);
        RequestSender.send(command, req, RspIkanWebBean.class, cb);
    }

    private static String body(String params, int pageType, String location) {
        JsonObject o;
        try {
            JsonElement e = TextUtils.isEmpty(params) ? null : JsonParser.parseString(params);
            if (e != null && !e.isJsonObject()) {
                return params;
            }
            o = e == null ? new JsonObject() : e.getAsJsonObject();
        } catch (RuntimeException e) {
            return params;
        }
        if (!o.has("pageType")) {
            o.addProperty("pageType", pageType);
        }
        if (!TextUtils.isEmpty(location) && !o.has("location")) {
            o.addProperty("location", location);
        }
        return o.toString();
    }
}
