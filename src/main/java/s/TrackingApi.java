package s;

import api.RequestSender;
import base.RequestBean;
import base.ResponseBean;
import w.ApiCallback;

/** Statistics: reports an event (the parameters a page was opened with) to the server. */
public final class TrackingApi {

	public static final int CODE_TRACK = 5260;

	private TrackingApi() {
	}

	public static void track(String params, ApiCallback<ResponseBean> cb) {
		Track body = new Track();
		body.params = params == null ? "" : params;
		RequestSender.send(CODE_TRACK, body, ResponseBean.class, cb);
	}

	private static final class Track extends RequestBean {
		String params;
	}
}
