// Stand-in for the app's backend: the account requests of the newer client (login, register, codes, phone and e-mail binding, babies, customer info).
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.Backend.Reply;
import stubserver.Backend.Req;
import stubserver.Backend.User;

/**
 * Commands of the newer client's account screens; called by {@link Backend} under its lock.
 * Users are Backend's (the old client's) users. Kept here: the phone bound to each user, the
 * verification codes (per phone / e-mail; there is no SMS or mail, a code is printed as
 * "[stubserver] code for &lt;target&gt;: &lt;code&gt;"), the image codes (per client), failure
 * counters and proofs of a checked code.
 * Answers are 200 with retCode / retInfo in the body, as the screens read them: "00000" done,
 * "00017" logged in, "00013" phone already registered, "00018" phone used by another account
 * (register), "00022" wrong code, "00027" wrong image code, "00028" phone not bound, "00029"
 * e-mail not bound, "00031" wrong account or password, "00033" image code required, "00036"
 * phone bound to another account (binding), "00001" other refusal.
 */
final class AccountV5 {

	// codes of UserSession / AccountService / ImageCodeDialog (client)
	static final int LOGIN_PASSWORD = 5001;
	static final int LOGIN_PHONE_CODE = 5002;
	static final int SEND_VERIFY_CODE = 5004;
	static final int SEND_EMAIL_CODE = 5005;
	static final int CHECK_EMAIL_CODE = 5006;
	static final int CHECK_PHONE_CODE = 5007;
	static final int RESET_PASSWORD = 5008;
	static final int REGISTER = 5009;
	static final int IMAGE_CODE = 5010;
	static final int THIRD_PARTY = 5011;
	static final int BIND_PHONE = 5012;
	static final int RELATE_ACCOUNT = 5013;
	static final int MODIFY_USERNAME = 5014;
	static final int SET_PASSWORD = 5015;
	static final int REGISTER_CONFIRMED = 5016;
	static final int PHONE_VERIFY_LOGIN = 5017;
	static final int PWD_PROTECT = 5020;
	static final int PWD_SMS_CODE = 5021;
	static final int PWD_EMAIL_CODE = 5022;
	static final int PWD_SMS_VERIFY = 5023;
	static final int PWD_EMAIL_VERIFY = 5024;
	static final int PWD_NEW = 5025;

	// AuthCodeType values with their own rules
	private static final int TYPE_PHONE_REGISTER = 11;
	private static final int TYPE_QUICK_PWD_EMAIL = 12;
	private static final int TYPE_QUICK_PWD_PHONE = 13;

	static final String RET_OK = "00000";
	static final String RET_REFUSED = "00001";
	static final String RET_LOGGED_IN = "00017";

	private static final long CODE_LIFE = 10 * 60 * 1000L;
	private static final long PROOF_LIFE = 30 * 60 * 1000L;
	private static final int CODE_TRIES = 5;
	/** Sends / failures of one key after which every further try needs an image code. */
	private static final int FREE_TRIES = 3;
	private static final int RESEND_WAIT = 60;

	/** One verification code. */
	private static final class Code {
		String value;
		long expires;
		int tries;
	}

	private final Backend backend;
	private final Random random = new SecureRandom();
	private final Map<Integer, String> phones = new HashMap<Integer, String>();
	private final Map<Integer, Long> created = new HashMap<Integer, Long>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final Map<String, String> imageCodes = new HashMap<String, String>();
	private final Map<String, Integer> counters = new HashMap<String, Integer>();
	private final Map<String, Long> proofs = new HashMap<String, Long>();

	AccountV5(Backend backend) {
		this.backend = backend;
	}

	/** The answer to a command of this part, or null when the code is not one of its own. */
	Reply command(Req r) {
		switch (r.code) {
		case LOGIN_PASSWORD:
			return loginByPassword(r);
		case LOGIN_PHONE_CODE:
			return loginByPhoneCode(r);
		case SEND_VERIFY_CODE:
			return sendPhoneCode(r);
		case SEND_EMAIL_CODE:
			return sendEmailCode(r);
		case CHECK_EMAIL_CODE:
			return checkEmailCode(r);
		case CHECK_PHONE_CODE:
			return checkPhoneCode(r);
		case RESET_PASSWORD:
			return resetPassword(r);
		case REGISTER:
			return register(r, false);
		case REGISTER_CONFIRMED:
			return register(r, true);
		case IMAGE_CODE:
			return imageCode(r);
		case THIRD_PARTY:
			return Backend.fail(Backend.UNAVAILABLE, "暂不支持第三方账号登录，请使用账号密码登录");
		case BIND_PHONE:
			return bindPhone(r);
		case RELATE_ACCOUNT:
			return relateAccount(r);
		case PHONE_VERIFY_LOGIN:
			return phoneVerifyLogin(r);
		case MODIFY_USERNAME:
			return r.user == null ? notLoggedIn() : modifyUsername(r);
		case SET_PASSWORD:
			return r.user == null ? notLoggedIn() : setPassword(r);
		case PWD_PROTECT:
			return pwdProtect(r);
		case PWD_SMS_CODE:
			return pwdSendCode(r, false);
		case PWD_EMAIL_CODE:
			return pwdSendCode(r, true);
		case PWD_SMS_VERIFY:
			return pwdVerify(r, false);
		case PWD_EMAIL_VERIFY:
			return pwdVerify(r, true);
		case PWD_NEW:
			return pwdNew(r);
		default:
			return null;
		}
	}

	// ================================================================ shared with other parts

	/** The phone bound to a user, "" when none. */
	String phoneOf(User u) {
		String p = u == null ? null : phones.get(u.uid);
		return p == null ? "" : p;
	}

	/** The user a phone is bound to, or null. */
	User userByPhone(String phone) {
		for (Map.Entry<Integer, String> e : phones.entrySet()) {
			if (e.getValue().equals(phone)) {
				return backend.userById(e.getKey());
			}
		}
		return null;
	}

	/** Binds the phone to the user, taking it from whoever had it. */
	void bindPhone(User u, String phone) {
		User other = userByPhone(phone);
		if (other != null) {
			phones.remove(other.uid);
		}
		phones.put(u.uid, phone);
	}

	void unbindPhone(User u) {
		phones.remove(u.uid);
	}

	/** Makes and "sends" a new code to a phone or e-mail address. */
	String issueCode(String target) {
		Code c = new Code();
		c.value = String.format("%06d", random.nextInt(1000000));
		c.expires = backend.now() + CODE_LIFE;
		codes.put(target, c);
		System.out.println("[stubserver] code for " + target + ": " + c.value);
		return c.value;
	}

	/** The live code of a phone or e-mail address, or null (for tests). */
	String liveCode(String target) {
		Code c = codes.get(target);
		return c == null || c.expires < backend.now() ? null : c.value;
	}

	/**
	 * True when the code is the live one of the target; consume drops it then. A wrong code
	 * counts against it: after CODE_TRIES wrong ones the code is dropped.
	 */
	boolean checkCode(String target, String given, boolean consume) {
		Code c = codes.get(target);
		if (c == null || c.expires < backend.now()) {
			codes.remove(target);
			return false;
		}
		if (!c.value.equals(given)) {
			if (++c.tries >= CODE_TRIES) {
				codes.remove(target);
			}
			return false;
		}
		if (consume) {
			codes.remove(target);
		}
		proofs.put(target, backend.now());
		return true;
	}

	/** True when a code of the target was checked within PROOF_LIFE. */
	boolean proven(String target) {
		Long at = proofs.get(target);
		return at != null && backend.now() - at < PROOF_LIFE;
	}

	// ================================================================ login and register

	private Reply loginByPassword(Req r) {
		String account = Backend.bodyStr(r, "account");
		String password = Backend.bodyStr(r, "password");
		if (account.isEmpty() || password.isEmpty()) {
			return ret(RET_REFUSED, "请输入账号和密码");
		}
		String key = "login:" + account.toLowerCase();
		Reply gate = imageGate(r, key);
		if (gate != null) {
			return gate;
		}
		User u = backend.findAccount(account);
		if (u == null && isPhone(account)) {
			u = userByPhone(account);
		}
		if (u == null || u.password == null || u.password.isEmpty() || !u.password.equalsIgnoreCase(password)) {
			count(key);
			return ret("00031", "用户名或密码错误");
		}
		counters.remove(key);
		return loggedIn(u, "登录成功");
	}

	private Reply loginByPhoneCode(Req r) {
		String phone = Backend.bodyStr(r, "phone");
		if (!isPhone(phone)) {
			return ret(RET_REFUSED, "手机号格式不正确");
		}
		String key = "check:" + phone;
		Reply gate = imageGate(r, key);
		if (gate != null) {
			return gate;
		}
		if (!checkCode(phone, Backend.bodyStr(r, "validateNum"), true)) {
			count(key);
			return ret("00022", "验证码错误或已失效");
		}
		counters.remove(key);
		User u = userByPhone(phone);
		if (u == null) {
			u = newUser(phone, "");
			bindPhone(u, phone);
		}
		return loggedIn(u, "登录成功");
	}

	private Reply register(Req r, boolean confirmed) {
		String phone = Backend.bodyStr(r, "phone");
		String password = Backend.bodyStr(r, "password");
		if (!isPhone(phone)) {
			return ret(RET_REFUSED, "手机号格式不正确");
		}
		if (password.isEmpty()) {
			return ret(RET_REFUSED, "请输入密码");
		}
		String key = "check:" + phone;
		if (!confirmed) {
			Reply gate = imageGate(r, key);
			if (gate != null) {
				return gate;
			}
		}
		User owner = userByPhone(phone);
		// The code is kept while the user decides what to do with a phone bound elsewhere.
		if (!checkCode(phone, Backend.bodyStr(r, "validateNum"), confirmed || owner == null)) {
			count(key);
			return ret("00022", "验证码错误或已失效");
		}
		counters.remove(key);
		if (owner != null && !confirmed) {
			JsonObject vo = userJson(owner, null);
			return ret("00018", "该手机号已绑定账号" + owner.account, vo, false);
		}
		User u = newUser(phone, password);
		bindPhone(u, phone);
		return loggedIn(u, "注册成功");
	}

	/** A logged-in user (userId, or the session's) proves a phone and binds it. */
	private Reply phoneVerifyLogin(Req r) {
		User u = requestUser(r);
		if (u == null) {
			return ret(RET_REFUSED, "请先登录");
		}
		String phone = Backend.bodyStr(r, "phone");
		String key = "check:" + phone;
		Reply gate = imageGate(r, key);
		if (gate != null) {
			return gate;
		}
		User owner = userByPhone(phone);
		boolean elsewhere = owner != null && owner.uid != u.uid;
		if (!checkCode(phone, Backend.bodyStr(r, "validateNum"), !elsewhere)) {
			count(key);
			return ret("00022", "验证码错误或已失效");
		}
		counters.remove(key);
		if (elsewhere) {
			JsonObject vo = userJson(u, null);
			vo.addProperty("bindingAccount", owner.account);
			vo.addProperty("bindingUserId", owner.uid);
			return ret("00036", "该手机号已被账号" + owner.account + "绑定", vo, false);
		}
		bindPhone(u, phone);
		return loggedIn(u, "验证成功");
	}

	/** After the prompt: operateType 1 takes the phone from bindingUserId. */
	private Reply bindPhone(Req r) {
		User u = requestUser(r);
		if (u == null) {
			return ret(RET_REFUSED, "请先登录");
		}
		String phone = Backend.bodyStr(r, "phone");
		if (!checkCode(phone, Backend.bodyStr(r, "validateNum"), true)) {
			return ret("00022", "验证码错误或已失效");
		}
		User owner = userByPhone(phone);
		if (owner != null && owner.uid != u.uid && Backend.bodyInt(r, "operateType", 0) != 1) {
			return ret("00036", "该手机号已被账号" + owner.account + "绑定");
		}
		bindPhone(u, phone);
		return loggedIn(u, "绑定成功");
	}

	/** Links a proven phone to an existing account (account + password) and logs in to it ("00000", as the screen reads it). */
	private Reply relateAccount(Req r) {
		String phone = Backend.bodyStr(r, "phone");
		String account = Backend.bodyStr(r, "account");
		String key = "login:" + account.toLowerCase();
		Reply gate = imageGate(r, key);
		if (gate != null) {
			return gate;
		}
		User u = backend.findAccount(account);
		if (u == null && isPhone(account)) {
			u = userByPhone(account);
		}
		if (u == null || u.password == null || !u.password.equalsIgnoreCase(Backend.bodyStr(r, "password"))) {
			count(key);
			return ret("00031", "用户名或密码错误");
		}
		counters.remove(key);
		if (!phone.equals(phoneOf(u))) {
			if (!proven(phone)) {
				return ret("00037", "请先验证手机号");
			}
			bindPhone(u, phone);
		}
		return loggedIn(u, RET_OK, "关联成功");
	}

	/** Refusals are not 200 (the screen takes any 200 as done); a taken name is 503, as the screen expects. */
	private Reply modifyUsername(Req r) {
		String account = Backend.bodyStr(r, "account");
		if (account.length() < 3 || account.length() > 32) {
			return Backend.fail(Backend.BAD_REQUEST, "用户名长度应为3到32个字符");
		}
		if (account.matches("[0-9]+")) {
			return Backend.fail(Backend.BAD_REQUEST, "用户名不能全为数字");
		}
		User other = backend.findAccount(account);
		if (other != null && other.uid != r.user.uid) {
			return Backend.fail(Backend.UNAVAILABLE, "该用户名已被使用");
		}
		r.user.account = account;
		return ret(RET_OK, "用户名修改成功");
	}

	private Reply setPassword(Req r) {
		String password = Backend.bodyStr(r, "password");
		if (password.isEmpty()) {
			return ret(RET_REFUSED, "请输入密码");
		}
		r.user.password = password;
		return ret(RET_OK, "密码设置成功");
	}

	// ================================================================ codes

	private Reply sendPhoneCode(Req r) {
		String phone = Backend.bodyStr(r, "phone");
		int type = Backend.bodyInt(r, "type", -1);
		if (!isPhone(phone)) {
			return ret(RET_REFUSED, "手机号格式不正确");
		}
		if (type == TYPE_PHONE_REGISTER && userByPhone(phone) != null) {
			return ret("00013", "该手机号已被验证");
		}
		if (type == TYPE_QUICK_PWD_PHONE && userByPhone(phone) == null) {
			return ret("00028", "该手机号未绑定任何账号");
		}
		String key = "send:" + phone;
		Reply gate = imageGate(r, key);
		if (gate != null) {
			return gate;
		}
		int sent = count(key);
		issueCode(phone);
		JsonObject vo = new JsonObject();
		vo.addProperty("sendTimes", sent);
		vo.addProperty("timeLimit", RESEND_WAIT);
		JsonObject body = new JsonObject();
		body.add("vo", vo);
		return ret(RET_OK, "验证码已发送", body, true);
	}

	private Reply sendEmailCode(Req r) {
		String email = Backend.bodyStr(r, "email");
		if (userByEmail(email) == null) {
			return ret("00029", "该邮箱未绑定任何账号");
		}
		String key = "send:" + email.toLowerCase();
		Reply gate = imageGate(r, key);
		if (gate != null) {
			return gate;
		}
		count(key);
		issueCode(email.toLowerCase());
		JsonObject vo = new JsonObject();
		vo.addProperty("isShowImgCode", false);
		vo.addProperty("timeLimit", RESEND_WAIT);
		JsonObject body = new JsonObject();
		body.add("vo", vo);
		return ret(RET_OK, "验证码已发送到邮箱", body, true);
	}

	/** Quick recovery by e-mail: the code is checked and kept for the new password. */
	private Reply checkEmailCode(Req r) {
		String email = Backend.bodyStr(r, "email").toLowerCase();
		User u = userByEmail(email);
		if (u == null) {
			return ret("00029", "该邮箱未绑定任何账号");
		}
		String key = "check:" + email;
		Reply gate = imageGate(r, key);
		if (gate != null) {
			return gate;
		}
		if (!checkCode(email, Backend.bodyStr(r, "validateNum"), false)) {
			count(key);
			return ret("00022", "验证码错误或已失效");
		}
		counters.remove(key);
		JsonObject vo = new JsonObject();
		vo.addProperty("account", u.account);
		vo.addProperty("phone", phoneOf(u));
		vo.addProperty("uid", u.uid);
		JsonObject body = new JsonObject();
		body.add("vo", vo);
		return ret(RET_OK, "验证成功", body, true);
	}

	/** Quick recovery by phone: the code is checked and kept for the new password. */
	private Reply checkPhoneCode(Req r) {
		String phone = Backend.bodyStr(r, "phone");
		User u = userByPhone(phone);
		if (u == null) {
			return ret("00028", "该手机号未绑定任何账号");
		}
		String key = "check:" + phone;
		Reply gate = imageGate(r, key);
		if (gate != null) {
			return gate;
		}
		if (!checkCode(phone, Backend.bodyStr(r, "validateNum"), false)) {
			count(key);
			return ret("00022", "验证码错误或已失效");
		}
		counters.remove(key);
		JsonObject vo = new JsonObject();
		vo.addProperty("account", u.account);
		vo.addProperty("phone", phone);
		vo.addProperty("userId", u.uid);
		vo.addProperty("validateStatus", 1);
		JsonObject body = new JsonObject();
		body.add("vo", vo);
		return ret(RET_OK, "验证成功", body, true);
	}

	/** New password with the checked code (type 12 e-mail, 13 phone) of user uid; refusals are not 200 (the screen takes any 200 as done). */
	private Reply resetPassword(Req r) {
		User u = backend.userById(Backend.bodyInt(r, "uid", 0));
		String password = Backend.bodyStr(r, "password");
		if (u == null) {
			return Backend.fail(Backend.NOT_FOUND, "账号不存在");
		}
		if (password.isEmpty()) {
			return Backend.fail(Backend.BAD_REQUEST, "请输入新密码");
		}
		int type = Backend.bodyInt(r, "type", -1);
		String target = type == TYPE_QUICK_PWD_EMAIL ? (u.email == null ? "" : u.email.toLowerCase())
				: type == TYPE_QUICK_PWD_PHONE ? phoneOf(u) : "";
		if (target.isEmpty() || !checkCode(target, Backend.bodyStr(r, "validateNum"), true)) {
			return Backend.fail(Backend.FORBIDDEN, "验证码错误或已失效，请重新验证");
		}
		u.password = password;
		return ret(RET_OK, "密码重置成功");
	}

	/** A new image code for this client, as a PNG (base64). */
	private Reply imageCode(Req r) {
		String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			b.append(chars.charAt(random.nextInt(chars.length())));
		}
		String code = b.toString();
		imageCodes.put(client(r), code);
		System.out.println("[stubserver] image code for " + client(r) + ": " + code);
		JsonObject body = new JsonObject();
		body.addProperty("image", png(code));
		return ret(RET_OK, "", body, true);
	}

	// ================================================================ recovery by account name

	private Reply pwdProtect(Req r) {
		User u = backend.findAccount(Backend.bodyStr(r, "account"));
		if (u == null) {
			return Backend.fail(Backend.NOT_FOUND, "账号不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("email", u.email == null || u.email.isEmpty() ? "" : maskEmail(u.email));
		o.addProperty("phone", phoneOf(u).isEmpty() ? "" : maskPhone(phoneOf(u)));
		return Backend.ok(o);
	}

	/** The real phone / e-mail of the account when value is it or its masked form, else "". */
	private String target(User u, String value, boolean email) {
		String real = email ? (u.email == null ? "" : u.email.toLowerCase()) : phoneOf(u);
		if (real.isEmpty()) {
			return "";
		}
		String masked = email ? maskEmail(real) : maskPhone(real);
		return value.equalsIgnoreCase(real) || value.equals(masked) ? real : "";
	}

	private Reply pwdSendCode(Req r, boolean email) {
		User u = backend.findAccount(Backend.bodyStr(r, "account"));
		if (u == null) {
			return Backend.fail(Backend.NOT_FOUND, "账号不存在");
		}
		String target = target(u, Backend.bodyStr(r, email ? "email" : "phone"), email);
		if (target.isEmpty()) {
			return Backend.fail(Backend.BAD_REQUEST, email ? "邮箱与账号不匹配" : "手机号与账号不匹配");
		}
		issueCode(target);
		JsonObject o = new JsonObject();
		o.addProperty("validateNum", "");
		return Backend.ok(o, "验证码已发送");
	}

	private Reply pwdVerify(Req r, boolean email) {
		User u = backend.findAccount(Backend.bodyStr(r, "account"));
		if (u == null) {
			return Backend.fail(Backend.NOT_FOUND, "账号不存在");
		}
		String target = target(u, Backend.bodyStr(r, email ? "email" : "phone"), email);
		if (target.isEmpty() || !checkCode(target, Backend.bodyStr(r, "validateNum"), true)) {
			return Backend.fail(Backend.FORBIDDEN, "验证码错误或已失效");
		}
		proofs.put("pwd:" + u.uid, backend.now());
		return Backend.ok(new JsonObject(), "验证成功");
	}

	private Reply pwdNew(Req r) {
		User u = backend.findAccount(Backend.bodyStr(r, "account"));
		if (u == null) {
			return Backend.fail(Backend.NOT_FOUND, "账号不存在");
		}
		String password = Backend.bodyStr(r, "password");
		String password2 = Backend.bodyStr(r, "password2");
		if (password.isEmpty() || (!password2.isEmpty() && !password2.equalsIgnoreCase(password))) {
			return Backend.fail(Backend.BAD_REQUEST, "两次输入的密码不一致");
		}
		if (!proven("pwd:" + u.uid)) {
			return Backend.fail(Backend.FORBIDDEN, "验证已失效，请重新获取验证码");
		}
		proofs.remove("pwd:" + u.uid);
		u.password = password;
		return Backend.ok(new JsonObject(), "密码重置成功");
	}

	// ================================================================ helpers

	private static Reply notLoggedIn() {
		return Backend.fail(Backend.NOT_LOGGED_IN, "请先登录");
	}

	private static Reply ret(String retCode, String retInfo) {
		return ret(retCode, retInfo, new JsonObject(), true);
	}

	/** 200 with retCode / retInfo in the body (also as vo when asked for by the caller). */
	private static Reply ret(String retCode, String retInfo, JsonObject body, boolean asIs) {
		JsonObject o = body;
		if (!asIs) {
			o = body.deepCopy();
			o.add("vo", body);
		}
		o.addProperty("retCode", retCode);
		o.addProperty("retInfo", retInfo);
		return Backend.ok(o, retInfo);
	}

	/** A new session for the user; the answer holds the user both at the top and as vo. */
	private Reply loggedIn(User u, String info) {
		return loggedIn(u, RET_LOGGED_IN, info);
	}

	private Reply loggedIn(User u, String retCode, String info) {
		String sid = backend.newToken(32);
		backend.sessions.put(sid, u.uid);
		return ret(retCode, info, userJson(u, sid), false);
	}

	private JsonObject userJson(User u, String sid) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", u.uid);
		if (sid != null) {
			o.addProperty("sessionId", sid);
		}
		o.addProperty("account", u.account);
		o.addProperty("oldAccount", "");
		o.addProperty("nick", u.nick == null || u.nick.isEmpty() ? u.account : u.nick);
		o.addProperty("credits", u.credits);
		boolean member = backend.isMember(u);
		o.addProperty("isMember", member);
		o.addProperty("memberType", member ? 1 : 0);
		o.addProperty("vipEndTime", member ? Catalogue.format(Catalogue.DAY, u.memberEnd) : "");
		o.addProperty("phone", phoneOf(u));
		o.addProperty("hasPwd", u.password != null && !u.password.isEmpty());
		Long at = created.get(u.uid);
		o.addProperty("userCreateTime", Catalogue.format("yyyy-MM-dd HH:mm:ss", at == null ? backend.now() : at));
		o.addProperty("loginStatus", 1);
		o.addProperty("emailValidate", u.email == null || u.email.isEmpty() ? 0 : 1);
		o.addProperty("validateStatus", phoneOf(u).isEmpty() ? 0 : 1);
		o.addProperty("userExist", true);
		o.addProperty("babyBirthday", Catalogue.str(u.baby, "babyBirthday", ""));
		return o;
	}

	/** A new user named after the phone (or "m" + phone when that name is taken). */
	private User newUser(String phone, String password) {
		String account = backend.findAccount(phone) == null ? phone : "m" + phone;
		int n = 1;
		while (backend.findAccount(account) != null) {
			account = "m" + phone + "_" + n++;
		}
		User u = backend.newUser(account, password, "", "");
		created.put(u.uid, backend.now());
		return u;
	}

	private User requestUser(Req r) {
		int uid = Backend.bodyInt(r, "userId", 0);
		if (r.user != null && (uid <= 0 || uid == r.user.uid)) {
			return r.user;
		}
		// userId alone is taken only for a user who has just logged in without a phone.
		User u = uid > 0 ? backend.userById(uid) : null;
		return u != null && phoneOf(u).isEmpty() ? u : null;
	}

	private User userByEmail(String email) {
		if (email == null || email.isEmpty()) {
			return null;
		}
		for (User u : backend.users.values()) {
			if (u.email != null && u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	private int count(String key) {
		Integer n = counters.get(key);
		int next = n == null ? 1 : n + 1;
		counters.put(key, next);
		return next;
	}

	/**
	 * null when the request may go on. After FREE_TRIES on the key every try needs the image code
	 * last given to this client: "00033" when none was sent, "00027" when it is wrong (each image
	 * code is good for one try).
	 */
	private Reply imageGate(Req r, String key) {
		Integer n = counters.get(key);
		if (n == null || n < FREE_TRIES) {
			return null;
		}
		String given = Backend.bodyStr(r, "imageCode");
		if (given.isEmpty()) {
			return ret("00033", "请输入图形验证码");
		}
		String want = imageCodes.remove(client(r));
		if (want == null || !want.equalsIgnoreCase(given)) {
			return ret("00027", "图形验证码错误");
		}
		return null;
	}

	/** The calling device, as far as the head tells. */
	private static String client(Req r) {
		return Catalogue.str(r.head, "platform", "") + "|" + Catalogue.str(r.head, "deviceModel", "") + "|"
				+ Catalogue.str(r.head, "imsi", "");
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1[0-9]{10}");
	}

	private static String maskPhone(String p) {
		return p.length() < 7 ? p : p.substring(0, 3) + "****" + p.substring(p.length() - 4);
	}

	private static String maskEmail(String e) {
		int at = e.indexOf('@');
		return at <= 1 ? e : e.charAt(0) + "***" + e.substring(at);
	}

	private static String png(String code) {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		try {
			Random rnd = new Random();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 100, 40);
			for (int i = 0; i < 6; i++) {
				g.setColor(new Color(rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200)));
				g.drawLine(rnd.nextInt(100), rnd.nextInt(40), rnd.nextInt(100), rnd.nextInt(40));
			}
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
			for (int i = 0; i < code.length(); i++) {
				g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), rnd.nextInt(120)));
				g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 30 + rnd.nextInt(6) - 3);
			}
		} finally {
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
