package api;

import cn.solmevia.bean.rsp.RspMemberBean;
import s.UserSession;
import w.ApiCallback;

/**
 * Start-up login: the session saved by UserSession is checked with the member request; a live
 * session gets fresh member data, a dead one (401) is forgotten.
 */
public final class LoginApi {

	private LoginApi() {
	}

	public static void autoLogin(int pageType, final ApiCallback<RspMemberBean> cb) {
		if (!UserSession.isLogin()) {
			return;
		}
		UserSession.requestMemberInfo(new ApiCallback<RspMemberBean>() {
			@Override
			public void onSuccess(RspMemberBean data) {
				UserSession.saveMember(data);
				if (cb != null) {
					cb.onSuccess(data);
				}
			}

			@Override
			public void onFailure(int code, String message) {
				if (code == 401) {
					UserSession.clear();
				}
				if (cb != null) {
					cb.onFailure(code, message);
				}
			}

			@Override
			public void onError(int code, String message) {
				if (cb != null && code == -1) {
					cb.onError(code, message);
				}
			}
		});
	}
}
