package api;

import android.content.Context;

import cn.solmevia.bean.req.ReqChangePhoneBean;
import cn.solmevia.bean.req.ReqChangePhoneSendEmailBean;
import cn.solmevia.bean.req.ReqIsValidatePhoneBean;
import cn.solmevia.bean.req.ReqPhoneUnBindingBean;
import cn.solmevia.bean.req.ReqPhoneValidateNumBean;
import cn.solmevia.bean.req.ReqValidatePhoneBean;
import cn.solmevia.bean.rsp.RspChangePhoneBean;
import cn.solmevia.bean.rsp.RspChangePhoneSendEamilBean;
import cn.solmevia.bean.rsp.RspIsPhoneValidateBean;
import cn.solmevia.bean.rsp.RspPhoneUnBindingBean;
import cn.solmevia.bean.rsp.RspPhoneValidateNumBean;
import cn.solmevia.bean.rsp.RspValidatePhoneBean;
import w.ApiCallback;
import w.ApiCallback2;

/**
 * 手机验证 / 绑定 / 更换 / 解绑. Codes are sent to the phone (type: 3 first binding, 5 re-binding
 * or changing, 7 taking the phone from the account that holds it).
 */
public final class PhoneApi {

	/** {phone} -> {validate}: 2 bound to another account, 1 bound to this one, 0 free. */
	public static final int CODE_CHECK = 5110;
	/** {phone, type} -> {validateNum (type 5 only)}. */
	public static final int CODE_SEND_CODE = 5111;
	/** {phone, validateNum, type} -> {result}: binds the phone. */
	public static final int CODE_VALIDATE = 5112;
	/** {phone, validateNum, type} -> {result}: the new phone replaces the bound one. */
	public static final int CODE_CHANGE = 5113;
	/** {phone, validateNum, type} -> {result}: the phone leaves the other account for this one. */
	public static final int CODE_UNBIND = 5114;
	/** {} -> {validateNum, email}: a code to the user's verified e-mail, to change a lost phone. */
	public static final int CODE_SEND_EMAIL = 5115;

	private PhoneApi() {
	}

	/** Is the phone bound, and to whom (validate). */
	public static void checkPhoneValidate(int pageType, String tag, String phone, ApiCallback2<RspIsPhoneValidateBean> cb) {
		RequestSender.send(CODE_CHECK, check(phone), RspIsPhoneValidateBean.class, cb);
	}

	public static void isPhoneValidate(Context context, String tag, String phone, ApiCallback2<RspIsPhoneValidateBean> cb) {
		RequestSender.send(CODE_CHECK, check(phone), RspIsPhoneValidateBean.class, cb);
	}

	public static void isPhoneValidate(Context context, String tag, String phone, ApiCallback<RspIsPhoneValidateBean> cb) {
		RequestSender.send(CODE_CHECK, check(phone), RspIsPhoneValidateBean.class, cb);
	}

	/** Sends a code to the phone. */
	public static void sendValidateCode(int pageType, String location, String phone, int type,
			ApiCallback<RspPhoneValidateNumBean> cb) {
		ReqPhoneValidateNumBean body = new ReqPhoneValidateNumBean();
		body.phone = phone;
		body.type = type;
		RequestSender.send(CODE_SEND_CODE, body, RspPhoneValidateNumBean.class, cb);
	}

	/** Binds the phone with its code. */
	public static void validatePhone(int pageType, String location, String phone, String code, int type,
			ApiCallback<RspValidatePhoneBean> cb) {
		ReqValidatePhoneBean body = new ReqValidatePhoneBean();
		body.phone = phone;
		body.validateNum = code;
		body.type = type;
		RequestSender.send(CODE_VALIDATE, body, RspValidatePhoneBean.class, cb);
	}

	/** Replaces the bound phone by this one, with its code. */
	public static void changePhone(int pageType, String location, String phone, String code, int type,
			ApiCallback<RspChangePhoneBean> cb) {
		ReqChangePhoneBean body = new ReqChangePhoneBean();
		body.phone = phone;
		body.validateNum = code;
		body.type = type;
		RequestSender.send(CODE_CHANGE, body, RspChangePhoneBean.class, cb);
	}

	/** Takes the phone from the account it is bound to, with its code. */
	public static void unbindPhone(int pageType, String location, String phone, String code, int type,
			ApiCallback<RspPhoneUnBindingBean> cb) {
		ReqPhoneUnBindingBean body = new ReqPhoneUnBindingBean();
		body.phone = phone;
		body.validateNum = code;
		body.type = type;
		RequestSender.send(CODE_UNBIND, body, RspPhoneUnBindingBean.class, cb);
	}

	/** Sends a code to the user's verified e-mail (the old phone is lost). */
	public static void sendValidateEmail(int pageType, String location, ApiCallback<RspChangePhoneSendEamilBean> cb) {
		RequestSender.send(CODE_SEND_EMAIL, new ReqChangePhoneSendEmailBean(), RspChangePhoneSendEamilBean.class, cb);
	}

	public static void sendChangePhoneEmail(int pageType, String tag, ApiCallback<RspChangePhoneSendEamilBean> cb) {
		RequestSender.send(CODE_SEND_EMAIL, new ReqChangePhoneSendEmailBean(), RspChangePhoneSendEamilBean.class, cb);
	}

	private static ReqIsValidatePhoneBean check(String phone) {
		ReqIsValidatePhoneBean body = new ReqIsValidatePhoneBean();
		body.phone = phone;
		return body;
	}
}
