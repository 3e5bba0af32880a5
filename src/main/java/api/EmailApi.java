package api;

import android.content.Context;

import cn.solmevia.bean.req.ReqBindEmailBean;
import cn.solmevia.bean.req.ReqEmailCodeBean;
import cn.solmevia.bean.req.ReqEmailCommitBean;
import cn.solmevia.bean.req.ReqEmailValidateBean;
import cn.solmevia.bean.req.ReqUpdateEmailBean;
import cn.solmevia.bean.rsp.RspBindEmailBean;
import cn.solmevia.bean.rsp.RspEmailCodeBean;
import cn.solmevia.bean.rsp.RspEmailCommitBean;
import cn.solmevia.bean.rsp.RspEmailValidateBean;
import cn.solmevia.bean.rsp.RspUpdateEmailBean;
import w.ApiCallback;
import w.ApiCallback2;

/**
 * 邮箱验证 / 绑定 / 更换. Codes are sent to the address (type: 2 first validation, 4 re-binding or
 * changing, 8 taking the address from the account that verified it).
 */
public final class EmailApi {

	/** {email} -> {result, validate}: 2 verified by another account, 1 by this one, 0 free. */
	public static final int CODE_CHECK = 5120;
	/** {email, type} -> {validateNum (type 4 only)}. */
	public static final int CODE_SEND_CODE = 5121;
	/** {email, validateNum, type} -> {}: verifies the address. */
	public static final int CODE_VALIDATE = 5122;
	/** {email, validateNum, type} -> {}: the new address replaces the verified one. */
	public static final int CODE_UPDATE = 5123;
	/** {email, validateNum, type} -> {}: the address leaves the other account for this one. */
	public static final int CODE_BIND = 5124;

	private EmailApi() {
	}

	/** Is the address verified, and by whom (validate). */
	public static void checkEmailValidate(int pageType, String tag, String email, ApiCallback2<RspEmailCommitBean> cb) {
		RequestSender.send(CODE_CHECK, check(email), RspEmailCommitBean.class, cb);
	}

	/** The new address the user typed: the same check before its code is sent. */
	public static void commitEmail(Context context, String tag, String email, ApiCallback<RspEmailCommitBean> cb) {
		RequestSender.send(CODE_CHECK, check(email), RspEmailCommitBean.class, cb);
	}

	/** Sends a code to the address. */
	public static void sendValidateCode(int pageType, String location, String email, int type,
			ApiCallback<RspEmailValidateBean> cb) {
		ReqEmailValidateBean body = new ReqEmailValidateBean();
		body.email = email;
		body.type = type;
		RequestSender.send(CODE_SEND_CODE, body, RspEmailValidateBean.class, cb);
	}

	/** Verifies the address with its code. */
	public static void validateEmail(int pageType, String location, String email, String code, int type,
			ApiCallback<RspEmailCodeBean> cb) {
		ReqEmailCodeBean body = new ReqEmailCodeBean();
		body.email = email;
		body.validateNum = code;
		body.type = type;
		RequestSender.send(CODE_VALIDATE, body, RspEmailCodeBean.class, cb);
	}

	/** Replaces the verified address by this one, with its code. */
	public static void updateEmail(int pageType, String location, String email, String code, int type,
			ApiCallback<RspUpdateEmailBean> cb) {
		ReqUpdateEmailBean body = new ReqUpdateEmailBean();
		body.email = email;
		body.validateNum = code;
		body.type = type;
		RequestSender.send(CODE_UPDATE, body, RspUpdateEmailBean.class, cb);
	}

	/** Takes the address from the account that verified it, with its code. */
	public static void bindEmail(int pageType, String location, String email, String code, int type,
			ApiCallback<RspBindEmailBean> cb) {
		ReqBindEmailBean body = new ReqBindEmailBean();
		body.email = email;
		body.validateNum = code;
		body.type = type;
		RequestSender.send(CODE_BIND, body, RspBindEmailBean.class, cb);
	}

	private static ReqEmailCommitBean check(String email) {
		ReqEmailCommitBean body = new ReqEmailCommitBean();
		body.email = email;
		return body;
	}
}
