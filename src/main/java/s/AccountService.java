/*
 * Each call fills the request bean of one recovery step with the account and that step's data,
 * then hands it to RequestSender.send with the step's command code and reply class. Nothing is
 * kept between calls: the caller carries the account, and the phone or e-mail it chose, from one
 * step to the next. Only the first step answers through ApiCallback; the others answer through
 * ApiCallback2.
 */
package s;

import api.RequestSender;
import cn.solmevia.bean.req.ReqPwdFindCodeEmailBean;
import cn.solmevia.bean.req.ReqPwdFindCodePhoneBean;
import cn.solmevia.bean.req.ReqPwdFindEmailVerifyBean;
import cn.solmevia.bean.req.ReqPwdFindNewPassBean;
import cn.solmevia.bean.req.ReqPwdFindPhoneVerifyBean;
import cn.solmevia.bean.req.ReqPwdFindProtectBean;
import cn.solmevia.bean.rsp.ResPwdFindProtectBean;
import cn.solmevia.bean.rsp.RspEmailValidateBean;
import w.ApiCallback;
import w.ApiCallback2;

/**
 * Password recovery by account name (FindPassword screens): which ways the account has (its
 * phone / e-mail, shown masked), a code sent to one of them, the code checked, then the new
 * password, which the server takes only after a checked code. Answered by stubserver.AccountV5.
 */
public final class AccountService {

	/**
	 * There is one command code per step, in the order the screens take them: ways, code by SMS or
	 * e-mail, check, new password.
	 */
	public static final int CMD_PWD_PROTECT = 5020;
	public static final int CMD_PWD_SMS_CODE = 5021;
	public static final int CMD_PWD_EMAIL_CODE = 5022;
	public static final int CMD_PWD_SMS_VERIFY = 5023;
	public static final int CMD_PWD_EMAIL_VERIFY = 5024;
	public static final int CMD_PWD_NEW = 5025;

	private AccountService() {
	}

	public static void queryPwdProtect(int pageType, String location, String account, ApiCallback<ResPwdFindProtectBean> cb) {
		ReqPwdFindProtectBean req = new ReqPwdFindProtectBean();
		// The account is the only field sent, and the reply lists its recovery ways.
		req.account = account;
		RequestSender.send(CMD_PWD_PROTECT, req, ResPwdFindProtectBean.class, cb);
	}

	public static void sendSmsCode(int pageType, String location, String account, String phone,
			ApiCallback2<RspEmailValidateBean> cb) {
		ReqPwdFindCodePhoneBean req = new ReqPwdFindCodePhoneBean();
		req.account = account;
		req.phone = phone;
		RequestSender.send(CMD_PWD_SMS_CODE, req, RspEmailValidateBean.class, cb);
	}

	public static void sendEmailCode(int pageType, String location, String account, String email,
			ApiCallback2<RspEmailValidateBean> cb) {
		ReqPwdFindCodeEmailBean req = new ReqPwdFindCodeEmailBean();
		req.account = account;
		req.email = email;
		RequestSender.send(CMD_PWD_EMAIL_CODE, req, RspEmailValidateBean.class, cb);
	}

	public static void verifySmsCode(int pageType, String location, String account, String phone, String code,
			ApiCallback2<RspEmailValidateBean> cb) {
		ReqPwdFindPhoneVerifyBean req = new ReqPwdFindPhoneVerifyBean();
		req.account = account;
		req.phone = phone;
		// The entered code goes in validateNum, beside the same account and phone the code was
		// sent for.
		req.validateNum = code;
		RequestSender.send(CMD_PWD_SMS_VERIFY, req, RspEmailValidateBean.class, cb);
	}

	public static void verifyEmailCode(int pageType, String location, String account, String email, String code,
			ApiCallback2<RspEmailValidateBean> cb) {
		ReqPwdFindEmailVerifyBean req = new ReqPwdFindEmailVerifyBean();
		req.account = account;
		req.email = email;
		req.validateNum = code;
		RequestSender.send(CMD_PWD_EMAIL_VERIFY, req, RspEmailValidateBean.class, cb);
	}

	/** password is already hashed (PasswordCrypto). */
	public static void resetPassword(int pageType, String location, String account, String password,
			ApiCallback2<RspEmailValidateBean> cb) {
		ReqPwdFindNewPassBean req = new ReqPwdFindNewPassBean();
		req.account = account;
		req.password = password;
		// The one password fills both fields, so the request's confirmation always equals the
		// password.
		req.password2 = password;
		RequestSender.send(CMD_PWD_NEW, req, RspEmailValidateBean.class, cb);
	}
}
