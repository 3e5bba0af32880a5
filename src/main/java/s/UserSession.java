package s;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvitro.bean.v5.UserInfo;
import com.renvitro.service.server.CommandConstants;

import java.util.Map;

import api.RequestSender;
import base.RequestBean;
import base.ResponseBean;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.service.UserService;
import cn.solmevia.bean.req.ReqFeedBackBean;
import cn.solmevia.bean.req.ReqLoginBean;
import cn.solmevia.bean.req.ReqLogoutBean;
import cn.solmevia.bean.req.ReqMemberBean;
import cn.solmevia.bean.req.ReqModifyLogonPwdBean;
import cn.solmevia.bean.req.ReqThirdPlatformLoginKeyBean;
import cn.solmevia.bean.rsp.RspAuthEmailCodeBean;
import cn.solmevia.bean.rsp.RspAuthPhoneCodeBean;
import cn.solmevia.bean.rsp.RspGetFastFindPwdEmailCodeBean;
import cn.solmevia.bean.rsp.RspLoginBean;
import cn.solmevia.bean.rsp.RspLogoutBean;
import cn.solmevia.bean.rsp.RspMemberBean;
import cn.solmevia.bean.rsp.RspModifyLogonPwdBean;
import cn.solmevia.bean.rsp.RspPointBean;
import cn.solmevia.bean.rsp.RspThirdPlatformLoginKeyBean;
import cn.solmevia.bean.rsp.RspUsernameModifyBean;
import cn.solmevia.bean.rsp.RspVerifyCodeBean;
import u.AppState;
import w.ApiCallback;
import w.ApiCallback2;

/**
 * The account of the newer screens: who is logged in (kept in SharedPreferences and mirrored into
 * the old client's UserService / CommandConstants head and into AppState, so both versions send
 * the same uid and session), and every account request. Requests only answer; a screen that gets
 * a successful login calls saveSession.
 * pageType / tag / token arguments name the calling page; they are not sent.
 */
public final class UserSession {

	// ---- command codes: old ones where the old client does the same operation
	public static final int CMD_LOGIN_LEGACY = 4036;
	public static final int CMD_LOGIN_THIRD = 4034;
	public static final int CMD_LOGOUT = 4037;
	public static final int CMD_THIRD_LOGIN_KEY = 4040;
	public static final int CMD_MODIFY_PASSWORD = 4044;
	public static final int CMD_MEMBER = 908;
	public static final int CMD_FEEDBACK = 801;
	// ---- new ones (NETCORE 5000-5099), answered by stubserver.AccountV5
	public static final int CMD_LOGIN_PASSWORD = 5001;
	public static final int CMD_LOGIN_PHONE_CODE = 5002;
	public static final int CMD_SEND_VERIFY_CODE = 5004;
	public static final int CMD_SEND_EMAIL_CODE = 5005;
	public static final int CMD_CHECK_EMAIL_CODE = 5006;
	public static final int CMD_CHECK_PHONE_CODE = 5007;
	public static final int CMD_RESET_PASSWORD = 5008;
	public static final int CMD_REGISTER = 5009;
	public static final int CMD_THIRD_PARTY = 5011;
	public static final int CMD_BIND_PHONE = 5012;
	public static final int CMD_RELATE_ACCOUNT = 5013;
	public static final int CMD_MODIFY_USERNAME = 5014;
	public static final int CMD_SET_PASSWORD = 5015;
	public static final int CMD_REGISTER_CONFIRMED = 5016;
	public static final int CMD_PHONE_VERIFY_LOGIN = 5017;

	private static final String PREFS = "user_session";
	private static final String KEY_USER = "user";

	private static Context context;
	private static UserInfo user;

	private UserSession() {
	}

	// ================================================================ state

	/** Reads the saved login; call once from the application. */
	public static synchronized void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		String json = prefs().getString(KEY_USER, null);
		user = null;
		if (json != null) {
			try {
				user = new Gson().fromJson(json, UserInfo.class);
			} catch (RuntimeException e) {
				user = null;
			}
		}
		if (user != null && user.getUserId() > 0) {
			mirror();
		} else {
			user = null;
		}
	}

	/**
	 * Brings this state in line with the old client's (see sync), then refreshes the member data
	 * in the background; a session the server no longer knows (401) is forgotten.
	 */
	public static synchronized void refresh() {
		sync();
		if (user != null) {
			fetchMember(new ApiCallback<RspMemberBean>() {
				@Override
				public void onSuccess(RspMemberBean data) {
					saveMember(data);
				}

				@Override
				public void onFailure(int code, String message) {
					if (code == 401) {
						clear();
					}
				}
			});
		}
	}

	/**
	 * The old client's screens log in and out through UserService: a login made there is taken
	 * over here, a logout made there ends this login too.
	 */
	private static void sync() {
		UserInfoLocal old = UserService.getUserInfo();
		boolean oldIn = old != null && old.isLogin() && old.getUserId() > 0;
		if (oldIn && (user == null || user.getUserId() != old.getUserId()
				|| !TextUtils.equals(user.getSessionId(), old.getSessionId()))) {
			UserInfo u = new UserInfo();
			u.setUserId(old.getUserId());
			u.setUid(old.getUserId());
			u.setSessionId(old.getSessionId());
			u.setAccount(old.getAccount());
			u.setNick(old.getNick());
			u.setCredits(old.getCredits());
			u.setMember(old.isMember());
			u.setMemberType(old.getMemberType());
			u.setEndTime(old.getMemberEdnTime());
			u.setHasPassword(true);
			user = u;
			store();
			mirror();
		} else if (!oldIn && user != null) {
			clear();
		}
	}

	public static synchronized boolean isLogin() {
		sync();
		return user != null && user.getUserId() > 0;
	}

	public static boolean isLoggedIn() {
		return isLogin();
	}

	public static synchronized boolean isVip() {
		return user != null && user.isMember();
	}

	public static synchronized int getUserId() {
		return user == null ? 0 : user.getUserId();
	}

	/** The logged-in user, or null. */
	public static synchronized UserInfo getUserInfo() {
		sync();
		return user;
	}

	/** The logged-in user; an empty one (no credits) when nobody is logged in. */
	public static synchronized UserInfo getUser() {
		sync();
		return user != null ? user : new UserInfo();
	}

	/** Same as getUser(): the member data (credits, VIP) live on the user. */
	public static UserInfo getMember() {
		return getUser();
	}

	/** Keeps a successful login: the user of the answer under the given account name. */
	public static synchronized void saveSession(String account, RspLoginBean bean) {
		if (bean == null || bean.uid <= 0) {
			return;
		}
		UserInfo u = new UserInfo();
		u.setUserId(bean.uid);
		u.setUid(bean.uid);
		u.setSessionId(bean.sessionId);
		u.setAccount(account != null && account.length() > 0 ? account : bean.account);
		u.setOldAccount(bean.oldAccount);
		u.setNick(bean.nick != null && bean.nick.length() > 0 ? bean.nick : u.getAccount());
		u.setCredits(bean.credits);
		u.setMember(bean.isMember);
		u.setMemberType(bean.memberType);
		u.setVipEndTime(bean.vipEndTime);
		u.setEndTime(bean.vipEndTime);
		u.setPhone(bean.phone);
		u.setMobilephone(bean.phone);
		u.setPhoneValidate(bean.phone != null && bean.phone.length() > 0);
		u.setEmailValidate(bean.emailValidate == 1);
		u.setHasPassword(bean.hasPwd);
		u.hasPwd = bean.hasPwd;
		u.setLoginStatus(bean.loginStatus);
		u.setUserCreateTime(bean.userCreateTime);
		u.setBabyBirthday(bean.babyBirthday);
		u.setLoginPoint(bean.loginPoint);
		u.setLoginNumber(bean.loginNumber);
		user = u;
		store();
		mirror();
	}

	/** Member data from a member answer (908). */
	public static synchronized void saveMember(RspMemberBean bean) {
		// an answer that arrives after the old client logged out or in again must not undo that
		sync();
		if (bean == null || user == null) {
			return;
		}
		user.setMemberType(bean.memberType);
		user.setMember(bean.memberType > 0);
		user.setEndTime(bean.endTime);
		user.setVipEndTime(bean.vipEndTime != null ? bean.vipEndTime : bean.endTime);
		user.setMemberEndTime(bean.endTime);
		user.setCredits(bean.credits);
		store();
		mirror();
	}

	public static synchronized void setUsername(String account) {
		// an answer that arrives after the old client logged out or in again must not undo that
		sync();
		if (user == null) {
			return;
		}
		user.setAccount(account);
		store();
		mirror();
	}

	public static synchronized void updateUserInfo(String nick, String account, int credits) {
		// an answer that arrives after the old client logged out or in again must not undo that
		sync();
		if (user == null) {
			return;
		}
		user.setNick(nick);
		if (account != null && account.length() > 0) {
			user.setAccount(account);
		}
		user.setCredits(credits);
		store();
		mirror();
	}

	/** Forgets the login here and in the old client's state. */
	public static synchronized void clear() {
		user = null;
		if (context != null) {
			prefs().edit().remove(KEY_USER).apply();
		}
		CommandConstants.MyReqHeadBean.uid = 0;
		CommandConstants.MyReqHeadBean.sessionId = null;
		UserInfoLocal old = UserService.getUserInfo();
		if (old != null) {
			old.setLogin(false);
			old.setLoadParentAndBabyInfo(false);
		}
		AppState.uid = 0;
		AppState.sessionId = "";
		AppState.isVip = "0";
		AppState.userAccount = "";
		AppState.userCreateTime = "";
	}

	public static void clearUser() {
		clear();
	}

	public static void reset() {
		clear();
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void store() {
		if (context != null && user != null) {
			prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
		}
	}

	/** Writes the login into the old client's state and AppState (the heads of both versions). */
	private static void mirror() {
		CommandConstants.MyReqHeadBean.uid = user.getUserId();
		CommandConstants.MyReqHeadBean.sessionId = user.getSessionId();
		UserInfoLocal old = UserService.getUserInfo();
		if (old != null) {
			if (old.getUserId() != user.getUserId()) {
				old.setLoadParentAndBabyInfo(false);
			}
			old.setLogin(true);
			old.setUserId(user.getUserId());
			old.setSessionId(user.getSessionId());
			old.setAccount(user.getAccount());
			old.setNick(user.getNick());
			old.setCredits(user.getCredits());
			old.setMember(user.isMember());
			old.setMemberType(user.getMemberType());
			old.setMemberEdnTime(user.getEndTime());
		}
		AppState.uid = user.getUserId();
		AppState.sessionId = user.getSessionId() == null ? "" : user.getSessionId();
		AppState.isVip = user.isMember() ? "1" : "0";
		AppState.userAccount = user.getAccount() == null ? "" : user.getAccount();
		AppState.userCreateTime = user.getUserCreateTime() == null ? "" : user.getUserCreateTime();
	}

	// ================================================================ requests

	/** A request body made of the given parameters. */
	static final class MapRequest extends RequestBean {
		private final Map<String, Object> params;

		MapRequest(Map<String, Object> params) {
			this.params = params;
		}

		@Override
		public String getJsonString() {
			return new Gson().toJson(params);
		}
	}

	private static MapRequest body(Map<String, Object> params) {
		return new MapRequest(params);
	}

	/** Password login (account or phone, MD5 password, image code when asked for). */
	public static void loginByPassword(int pageType, Object tag, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_LOGIN_PASSWORD, body(params), RspLoginBean.class, cb);
	}

	/** Login with phone and SMS code; a phone without account gets one. */
	public static void loginByVerifyCode(int pageType, Object tag, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_LOGIN_PHONE_CODE, body(params), RspLoginBean.class, cb);
	}

	public static void loginByPhone(int pageType, Object tag, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_LOGIN_PHONE_CODE, body(params), RspLoginBean.class, cb);
	}

	/**
	 * The old client's login (4036, same request and answer as its LoginCmd). A login (uid > 0)
	 * is reported as retCode "00017" with loginStatus 1, as the newer screens read it; a refusal
	 * arrives at onFailure with the server's code and message.
	 */
	public static void loginLegacy(int pageType, Object tag, final String account, String password,
			final ApiCallback<RspLoginBean> cb) {
		ReqLoginBean req = new ReqLoginBean();
		req.account = account;
		req.password = password;
		RequestSender.send(CMD_LOGIN_LEGACY, req, RspLoginBean.class, new ApiCallback<RspLoginBean>() {
			@Override
			public void onStart() {
				cb.onStart();
			}

			@Override
			public void onSuccess(RspLoginBean data) {
				if (data.uid > 0 && (data.retCode == null || data.retCode.length() == 0)) {
					data.retCode = "00017";
					data.loginStatus = RspLoginBean.Status_Login.Login;
					if (data.account == null || data.account.length() == 0) {
						data.account = account;
					}
					data.hasPwd = true;
				}
				cb.onSuccess(data);
			}

			@Override
			public void onFailure(int code, String message) {
				cb.onFailure(code, message);
			}

			@Override
			public void onError(int code, String message) {
				cb.onError(code, message);
			}

			@Override
			public void onFinish() {
				cb.onFinish();
			}
		});
	}

	/** Third-party login (4034): the server says the platform is not available. */
	public static void loginByThirdParty(int pageType, String location, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_LOGIN_THIRD, body(params), RspLoginBean.class, cb);
	}

	public static void fetchThirdLoginKey(int pageType, String location, ApiCallback2<RspThirdPlatformLoginKeyBean> cb) {
		RequestSender.send(CMD_THIRD_LOGIN_KEY, new ReqThirdPlatformLoginKeyBean(), RspThirdPlatformLoginKeyBean.class, cb);
	}

	public static void thirdPartVerifyLogin(int pageType, Object token, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_THIRD_PARTY, body(params), RspLoginBean.class, cb);
	}

	public static void confirmThirdPartBindPhone(int pageType, Object token, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_THIRD_PARTY, body(params), RspLoginBean.class, cb);
	}

	public static void relateThirdAccount(int pageType, Object tag, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_THIRD_PARTY, body(params), RspLoginBean.class, cb);
	}

	/** Logged-in user proves a phone with its SMS code and binds it ("00036": used by another account). */
	public static void phoneVerifyLogin(int pageType, Object token, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_PHONE_VERIFY_LOGIN, body(params), RspLoginBean.class, cb);
	}

	/** Binds the phone to the user after the prompt (operateType 1: take it from bindingUserId). */
	public static void confirmBindPhone(int pageType, Object token, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_BIND_PHONE, body(params), RspLoginBean.class, cb);
	}

	/** Links a phone to an existing account (account + password) and logs in to it. */
	public static void relateAccount(int pageType, Object tag, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_RELATE_ACCOUNT, body(params), RspLoginBean.class, cb);
	}

	/** Sends an SMS code (params: type, phone, imageCode). */
	public static void sendVerifyCode(int pageType, Object tag, Map<String, Object> params, ApiCallback<RspVerifyCodeBean> cb) {
		RequestSender.send(CMD_SEND_VERIFY_CODE, body(params), RspVerifyCodeBean.class, cb);
	}

	public static void register(int pageType, Object tag, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_REGISTER, body(params), RspLoginBean.class, cb);
	}

	/** Register although the phone is bound to another account: the phone moves to the new one. */
	public static void registerConfirmed(int pageType, Object tag, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_REGISTER_CONFIRMED, body(params), RspLoginBean.class, cb);
	}

	public static void getFindPwdPhoneCode(int pageType, Object tag, Map<String, Object> params, ApiCallback<RspVerifyCodeBean> cb) {
		RequestSender.send(CMD_SEND_VERIFY_CODE, body(params), RspVerifyCodeBean.class, cb);
	}

	public static void getFindPwdEmailCode(int pageType, Object tag, Map<String, Object> params,
			ApiCallback<RspGetFastFindPwdEmailCodeBean> cb) {
		RequestSender.send(CMD_SEND_EMAIL_CODE, body(params), RspGetFastFindPwdEmailCodeBean.class, cb);
	}

	public static void verifyFindPwdEmailCode(int pageType, Object tag, Map<String, Object> params, ApiCallback<RspAuthEmailCodeBean> cb) {
		RequestSender.send(CMD_CHECK_EMAIL_CODE, body(params), RspAuthEmailCodeBean.class, cb);
	}

	public static void verifyFindPwdPhoneCode(int pageType, Object tag, Map<String, Object> params, ApiCallback<RspAuthPhoneCodeBean> cb) {
		RequestSender.send(CMD_CHECK_PHONE_CODE, body(params), RspAuthPhoneCodeBean.class, cb);
	}

	/** New password after a checked code (params: type, password, uid, validateNum). */
	public static void resetPassword(int pageType, Object tag, Map<String, Object> params, ApiCallback<ResponseBean> cb) {
		RequestSender.send(CMD_RESET_PASSWORD, body(params), ResponseBean.class, cb);
	}

	public static void updateAccount(int pageType, String location, Map<String, Object> params, ApiCallback<RspUsernameModifyBean> cb) {
		RequestSender.send(CMD_MODIFY_USERNAME, body(params), RspUsernameModifyBean.class, cb);
	}

	/** First password of an account made by phone login. */
	public static void updatePassword(int pageType, String location, Map<String, Object> params, ApiCallback<RspLoginBean> cb) {
		RequestSender.send(CMD_SET_PASSWORD, body(params), RspLoginBean.class, cb);
	}

	public static void modifyPassword(int pageType, String location, ReqModifyLogonPwdBean req, ApiCallback2<RspModifyLogonPwdBean> cb) {
		RequestSender.send(CMD_MODIFY_PASSWORD, req, RspModifyLogonPwdBean.class, cb);
	}

	/** Ends the session on the server; the caller clears the local state. */
	public static void logout(int pageType, String location, ApiCallback2<RspLogoutBean> cb) {
		RequestSender.send(CMD_LOGOUT, new ReqLogoutBean(), RspLogoutBean.class, cb);
	}

	/** Same as logout (SettingActivity): ends the session on the server. */
	public static void logoutIfLoggedIn(int pageType, Object token, ApiCallback2<RspLogoutBean> cb) {
		if (isLogin()) {
			logout(pageType, null, cb);
		}
	}

	public static void submitFeedBack(int requestCode, Object tag, ReqFeedBackBean req, ApiCallback2<RspPointBean> cb) {
		RequestSender.send(CMD_FEEDBACK, req, RspPointBean.class, cb);
	}

	private static ReqMemberBean memberRequest() {
		ReqMemberBean req = new ReqMemberBean();
		req.userId = getUserId();
		return req;
	}

	/** Member data of the logged-in user (908); the caller saves it with saveMember. */
	public static void requestMemberInfo(ApiCallback<RspMemberBean> cb) {
		RequestSender.send(CMD_MEMBER, memberRequest(), RspMemberBean.class, cb);
	}

	public static void fetchMember(ApiCallback<RspMemberBean> cb) {
		requestMemberInfo(cb);
	}

	public static void refreshMember(ApiCallback<RspMemberBean> cb) {
		requestMemberInfo(cb);
	}

	public static void refreshMember(ApiCallback2<RspMemberBean> cb) {
		RequestSender.send(CMD_MEMBER, memberRequest(), RspMemberBean.class, cb);
	}
}
