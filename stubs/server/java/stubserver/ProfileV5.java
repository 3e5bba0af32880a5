// Stand-in for the app's backend: the profile requests of the newer client (customer info, phone and e-mail validation, babies, credit history).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Backend.Reply;
import stubserver.Backend.Req;
import stubserver.Backend.User;

/**
 * Commands of the newer client's profile screens; called by {@link Backend} under its lock.
 * Password changes (4044), feedback (801) and the credit balance (4038) are Backend's old
 * commands. Kept here, per user: which e-mail address is verified (the address itself is
 * User.email; a phone is verified when AccountV5 has it bound), the babies, the credit history,
 * and the short-lived permission to replace a verified phone / e-mail (a code sent to the old
 * phone or the verified e-mail). Codes are AccountV5's (issued per phone / e-mail, printed as
 * "[stubserver] code for &lt;target&gt;: &lt;code&gt;"). Refusals are non-200 answers with the reason.
 */
final class ProfileV5 {

	// codes of api.CustomerApi, api.PhoneApi, api.EmailApi, s.BabyService, s.CreditApi (client)
	static final int CUSTOMER_INFO = 5100;
	static final int PHONE_CHECK = 5110;
	static final int PHONE_SEND_CODE = 5111;
	static final int PHONE_VALIDATE = 5112;
	static final int PHONE_CHANGE = 5113;
	static final int PHONE_UNBIND = 5114;
	static final int PHONE_SEND_EMAIL = 5115;
	static final int EMAIL_CHECK = 5120;
	static final int EMAIL_SEND_CODE = 5121;
	static final int EMAIL_VALIDATE = 5122;
	static final int EMAIL_UPDATE = 5123;
	static final int EMAIL_BIND = 5124;
	static final int BABY_QUERY = 5130;
	static final int BABY_SAVE = 5131;
	static final int BABY_UPDATE = 5132;
	static final int BABY_DELETE = 5133;
	static final int CREDIT_RECORDS = 5140;

	// "type" of the code requests: phone 3 first binding, 5 re-binding / change, 7 take from
	// another account; e-mail 2, 4, 8 the same.
	private static final int PHONE_TYPE_REBIND = 5;
	private static final int PHONE_TYPE_TAKE = 7;
	private static final int EMAIL_TYPE_REBIND = 4;
	private static final int EMAIL_TYPE_TAKE = 8;

	/** validate of the check answers. */
	private static final int FREE = 0;
	private static final int OWN = 1;
	private static final int OCCUPIED = 2;

	private static final int MAX_BABIES = 3;
	private static final long CHANGE_LIFE = 30 * 60 * 1000L;

	/** One baby of a user. */
	private static final class Baby {
		int id;
		String name;
		String birthday;
		int sex;
	}

	/** One change of a user's credits. */
	private static final class CreditRecord {
		int id;
		int credits;
		String source;
		String time;
	}

	/** A user's credit history, newest last, and the balance it adds up to. */
	private static final class Ledger {
		final List<CreditRecord> records = new ArrayList<CreditRecord>();
		int balance;
	}

	private final Backend backend;
	private final Set<Integer> emailVerified = new HashSet<Integer>();
	private final Map<Integer, List<Baby>> babies = new HashMap<Integer, List<Baby>>();
	private final Map<Integer, Ledger> ledgers = new HashMap<Integer, Ledger>();
	/** "phone:uid" / "email:uid" -> when the old phone / verified e-mail got a code. */
	private final Map<String, Long> changeGrants = new HashMap<String, Long>();
	private int babySeq = 0;
	private int recordSeq = 0;

	ProfileV5(Backend backend) {
		this.backend = backend;
	}

	/** The answer to a command of this part, or null when the code is not one of its own. */
	Reply command(Req r) {
		switch (r.code) {
		case CUSTOMER_INFO:
		case PHONE_CHECK:
		case PHONE_SEND_CODE:
		case PHONE_VALIDATE:
		case PHONE_CHANGE:
		case PHONE_UNBIND:
		case PHONE_SEND_EMAIL:
		case EMAIL_CHECK:
		case EMAIL_SEND_CODE:
		case EMAIL_VALIDATE:
		case EMAIL_UPDATE:
		case EMAIL_BIND:
		case BABY_QUERY:
		case BABY_SAVE:
		case BABY_UPDATE:
		case BABY_DELETE:
		case CREDIT_RECORDS:
			return r.user == null ? Backend.fail(Backend.NOT_LOGGED_IN, "请先登录") : userCommand(r);
		default:
			return null;
		}
	}

	private Reply userCommand(Req r) {
		switch (r.code) {
		case CUSTOMER_INFO:
			return customerInfo(r.user);
		case PHONE_CHECK:
			return phoneCheck(r);
		case PHONE_SEND_CODE:
			return phoneSendCode(r);
		case PHONE_VALIDATE:
		case PHONE_CHANGE:
		case PHONE_UNBIND:
			return phoneBind(r);
		case PHONE_SEND_EMAIL:
			return phoneSendEmail(r);
		case EMAIL_CHECK:
			return emailCheck(r);
		case EMAIL_SEND_CODE:
			return emailSendCode(r);
		case EMAIL_VALIDATE:
		case EMAIL_UPDATE:
		case EMAIL_BIND:
			return emailBind(r);
		case BABY_QUERY:
			return babyQuery(r.user);
		case BABY_SAVE:
		case BABY_UPDATE:
			return babySave(r);
		case BABY_DELETE:
			return babyDelete(r);
		default:
			return creditRecords(r);
		}
	}

	// ================================================================ shared with other parts

	/**
	 * Notes a change of the user's credits made elsewhere (delta already applied to u.credits),
	 * with the reason shown in the user's history.
	 */
	void creditsChanged(User u, int delta, String source) {
		Ledger l = ledger(u, u.credits - delta);
		if (delta != 0) {
			addRecord(l, delta, source);
		}
		l.balance = u.credits;
	}

	// ================================================================ customer info

	private Reply customerInfo(User u) {
		String phone = backend.accountV5.phoneOf(u);
		String email = u.email == null ? "" : u.email;
		boolean member = backend.isMember(u);
		JsonObject o = new JsonObject();
		o.addProperty("uid", u.uid);
		o.addProperty("userId", u.uid);
		o.addProperty("account", u.account);
		o.addProperty("nick", u.nick == null || u.nick.isEmpty() ? u.account : u.nick);
		o.addProperty("credits", u.credits);
		o.addProperty("email", email);
		o.addProperty("isEmailValidate", isEmailVerified(u));
		o.addProperty("mobilephone", phone);
		o.addProperty("phone", phone);
		o.addProperty("isPhoneValidate", !phone.isEmpty());
		o.addProperty("hasPassword", u.password != null && !u.password.isEmpty());
		o.addProperty("hasPwd", u.password != null && !u.password.isEmpty());
		o.addProperty("isMember", member);
		o.addProperty("memberType", member ? 1 : 0);
		o.addProperty("vipEndTime", member ? Catalogue.format(Catalogue.DAY, u.memberEnd) : "");
		o.addProperty("babyBirthday", Catalogue.str(u.baby, "babyBirthday", ""));
		JsonObject body = new JsonObject();
		body.add("userInfo", o);
		return Backend.ok(body);
	}

	// ================================================================ phone

	private Reply phoneCheck(Req r) {
		String phone = Backend.bodyStr(r, "phone");
		if (!isPhone(phone)) {
			return Backend.fail(Backend.BAD_REQUEST, "手机号格式不正确");
		}
		User owner = backend.accountV5.userByPhone(phone);
		JsonObject o = new JsonObject();
		o.addProperty("validate", owner == null ? FREE : owner.uid == r.user.uid ? OWN : OCCUPIED);
		o.addProperty("result", true);
		return Backend.ok(o);
	}

	private Reply phoneSendCode(Req r) {
		String phone = Backend.bodyStr(r, "phone");
		int type = Backend.bodyInt(r, "type", 0);
		if (!isPhone(phone)) {
			return Backend.fail(Backend.BAD_REQUEST, "手机号格式不正确");
		}
		User owner = backend.accountV5.userByPhone(phone);
		boolean own = owner != null && owner.uid == r.user.uid;
		boolean other = owner != null && !own;
		if (type == PHONE_TYPE_TAKE) {
			if (!other) {
				return Backend.fail(Backend.CONFLICT, "该手机号未被其他账号验证");
			}
		} else if (other) {
			return Backend.fail(Backend.CONFLICT, "该手机号已被其他账号验证");
		} else if (own && type != PHONE_TYPE_REBIND) {
			return Backend.fail(Backend.CONFLICT, "该手机号已验证");
		}
		String code = backend.accountV5.issueCode(phone);
		JsonObject o = new JsonObject();
		o.addProperty("validate", owner == null ? FREE : own ? OWN : OCCUPIED);
		if (type == PHONE_TYPE_REBIND) {
			// the screen compares the code itself before the new phone is asked for
			o.addProperty("validateNum", code);
			if (own) {
				changeGrants.put("phone:" + r.user.uid, backend.now());
			}
		}
		return Backend.ok(o, "验证码已发送");
	}

	/** Binds a phone with its code: first binding, change, or taken from another account. */
	private Reply phoneBind(Req r) {
		String phone = Backend.bodyStr(r, "phone");
		if (!isPhone(phone)) {
			return Backend.fail(Backend.BAD_REQUEST, "手机号格式不正确");
		}
		User owner = backend.accountV5.userByPhone(phone);
		if (owner != null && owner.uid != r.user.uid && r.code != PHONE_UNBIND) {
			return Backend.fail(Backend.CONFLICT, "该手机号已被其他账号验证");
		}
		if (r.code == PHONE_UNBIND && (owner == null || owner.uid == r.user.uid)) {
			return Backend.fail(Backend.CONFLICT, "该手机号未被其他账号验证");
		}
		String current = backend.accountV5.phoneOf(r.user);
		if (!current.isEmpty() && !current.equals(phone) && !granted("phone:" + r.user.uid)) {
			return Backend.fail(Backend.FORBIDDEN, "请先验证原手机号或邮箱");
		}
		if (!backend.accountV5.checkCode(phone, Backend.bodyStr(r, "validateNum"), true)) {
			return Backend.fail(Backend.FORBIDDEN, "验证码错误或已失效");
		}
		changeGrants.remove("phone:" + r.user.uid);
		backend.accountV5.bindPhone(r.user, phone);
		if (owner != null && owner.uid != r.user.uid) {
			System.out.println("[stubserver] phone " + phone + " moved from uid " + owner.uid + " to uid " + r.user.uid);
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		return Backend.ok(o, "验证成功");
	}

	/** The old phone is lost: a code to the verified e-mail allows the change. */
	private Reply phoneSendEmail(Req r) {
		if (!isEmailVerified(r.user)) {
			return Backend.fail(Backend.FORBIDDEN, "您还没有验证邮箱，无法通过邮箱验证");
		}
		String code = backend.accountV5.issueCode(r.user.email.toLowerCase());
		changeGrants.put("phone:" + r.user.uid, backend.now());
		JsonObject o = new JsonObject();
		// the screen compares the code itself before the new phone is asked for
		o.addProperty("validateNum", code);
		o.addProperty("email", maskEmail(r.user.email));
		return Backend.ok(o, "验证码已发送到邮箱");
	}

	// ================================================================ e-mail

	private boolean isEmailVerified(User u) {
		return u.email != null && !u.email.isEmpty() && emailVerified.contains(u.uid);
	}

	/** The account that has verified the address, or null. */
	private User verifiedOwner(String email) {
		for (User u : backend.users.values()) {
			if (isEmailVerified(u) && u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	private Reply emailCheck(Req r) {
		String email = Backend.bodyStr(r, "email");
		if (!Backend.isEmail(email)) {
			return Backend.fail(Backend.BAD_REQUEST, "邮箱格式不正确");
		}
		User owner = verifiedOwner(email);
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		o.addProperty("validate", owner == null ? FREE : owner.uid == r.user.uid ? OWN : OCCUPIED);
		return Backend.ok(o);
	}

	private Reply emailSendCode(Req r) {
		String email = Backend.bodyStr(r, "email");
		int type = Backend.bodyInt(r, "type", 0);
		if (!Backend.isEmail(email)) {
			return Backend.fail(Backend.BAD_REQUEST, "邮箱格式不正确");
		}
		User owner = verifiedOwner(email);
		boolean own = owner != null && owner.uid == r.user.uid;
		boolean other = owner != null && !own;
		if (type == EMAIL_TYPE_TAKE) {
			if (!other) {
				return Backend.fail(Backend.CONFLICT, "该邮箱未被其他账号验证");
			}
		} else if (other) {
			return Backend.fail(Backend.CONFLICT, "该邮箱已被其他账号验证");
		} else if (own && type != EMAIL_TYPE_REBIND) {
			return Backend.fail(Backend.CONFLICT, "该邮箱已验证");
		}
		String code = backend.accountV5.issueCode(email.toLowerCase());
		JsonObject o = new JsonObject();
		if (type == EMAIL_TYPE_REBIND) {
			// the screen compares the code itself before the new address is asked for
			o.addProperty("validateNum", code);
			if (own) {
				changeGrants.put("email:" + r.user.uid, backend.now());
			}
		}
		return Backend.ok(o, "验证码已发送到邮箱");
	}

	/** Verifies an address with its code: first validation, change, or taken from another account. */
	private Reply emailBind(Req r) {
		String email = Backend.bodyStr(r, "email");
		if (!Backend.isEmail(email)) {
			return Backend.fail(Backend.BAD_REQUEST, "邮箱格式不正确");
		}
		User owner = verifiedOwner(email);
		boolean other = owner != null && owner.uid != r.user.uid;
		if (other && r.code != EMAIL_BIND) {
			return Backend.fail(Backend.CONFLICT, "该邮箱已被其他账号验证");
		}
		if (!other && r.code == EMAIL_BIND) {
			return Backend.fail(Backend.CONFLICT, "该邮箱未被其他账号验证");
		}
		if (isEmailVerified(r.user) && !r.user.email.equalsIgnoreCase(email) && !granted("email:" + r.user.uid)) {
			return Backend.fail(Backend.FORBIDDEN, "请先验证原邮箱");
		}
		if (!backend.accountV5.checkCode(email.toLowerCase(), Backend.bodyStr(r, "validateNum"), true)) {
			return Backend.fail(Backend.FORBIDDEN, "验证码错误或已失效");
		}
		changeGrants.remove("email:" + r.user.uid);
		if (other) {
			owner.email = "";
			emailVerified.remove(owner.uid);
			System.out.println("[stubserver] e-mail " + email + " moved from uid " + owner.uid + " to uid " + r.user.uid);
		}
		r.user.email = email;
		emailVerified.add(r.user.uid);
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		return Backend.ok(o, "验证成功");
	}

	private boolean granted(String key) {
		Long at = changeGrants.get(key);
		return at != null && backend.now() - at < CHANGE_LIFE;
	}

	// ================================================================ babies

	private List<Baby> babiesOf(User u) {
		List<Baby> list = babies.get(u.uid);
		if (list == null) {
			list = new ArrayList<Baby>();
			babies.put(u.uid, list);
		}
		return list;
	}

	private Reply babyQuery(User u) {
		JsonArray a = new JsonArray();
		for (Baby b : babiesOf(u)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", b.id);
			o.addProperty("name", b.name);
			o.addProperty("birthday", b.birthday);
			o.addProperty("sex", b.sex);
			a.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		o.add("babys", a);
		return Backend.ok(o);
	}

	private Baby babyOf(Req r) {
		int id = Backend.bodyInt(r, "babyId", 0);
		for (Baby b : babiesOf(r.user)) {
			if (b.id == id) {
				return b;
			}
		}
		return null;
	}

	/** Adds a baby (BABY_SAVE) or changes one of the user's (BABY_UPDATE, babyId). */
	private Reply babySave(Req r) {
		String name = Backend.bodyStr(r, "name");
		String birthday = Backend.bodyStr(r, "birthday");
		int sex = Backend.bodyInt(r, "sex", -1);
		if (name.length() < 2 || name.length() > 12) {
			return Backend.fail(Backend.BAD_REQUEST, "宝宝名字应为2到12个字");
		}
		if (sex != 0 && sex != 1) {
			return Backend.fail(Backend.BAD_REQUEST, "请选择宝宝性别");
		}
		String bad = checkBirthday(birthday);
		if (bad != null) {
			return Backend.fail(Backend.BAD_REQUEST, bad);
		}
		Baby b;
		if (r.code == BABY_UPDATE) {
			b = babyOf(r);
			if (b == null) {
				return Backend.fail(Backend.NOT_FOUND, "宝宝不存在");
			}
		} else {
			List<Baby> list = babiesOf(r.user);
			if (list.size() >= MAX_BABIES) {
				return Backend.fail(Backend.FORBIDDEN, "最多只能添加" + MAX_BABIES + "个宝宝");
			}
			b = new Baby();
			b.id = ++babySeq;
			list.add(b);
		}
		b.name = name;
		b.birthday = birthday;
		b.sex = sex;
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		o.addProperty("babyId", b.id);
		return Backend.ok(o, "保存成功");
	}

	private Reply babyDelete(Req r) {
		Baby b = babyOf(r);
		if (b == null) {
			return Backend.fail(Backend.NOT_FOUND, "宝宝不存在");
		}
		babiesOf(r.user).remove(b);
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		return Backend.ok(o, "删除成功");
	}

	/** null when the birthday is a real day not after today, else the reason. */
	private String checkBirthday(String birthday) {
		if (birthday.isEmpty()) {
			return "请选择宝宝生日";
		}
		SimpleDateFormat f = new SimpleDateFormat(Catalogue.DAY);
		f.setLenient(false);
		try {
			if (f.parse(birthday).getTime() > backend.now()) {
				return "宝宝生日不能晚于今天";
			}
		} catch (ParseException e) {
			return "宝宝生日格式应为yyyy-MM-dd";
		}
		return null;
	}

	// ================================================================ credits

	/**
	 * The user's history. A balance that moved without a note is written down as one record when
	 * it is next seen.
	 */
	private Ledger ledger(User u, int balanceNow) {
		Ledger l = ledgers.get(u.uid);
		if (l == null) {
			l = new Ledger();
			ledgers.put(u.uid, l);
		}
		if (balanceNow != l.balance) {
			addRecord(l, balanceNow - l.balance, l.records.isEmpty() ? "账户积分" : "积分变动");
			l.balance = balanceNow;
		}
		return l;
	}

	private void addRecord(Ledger l, int delta, String source) {
		CreditRecord c = new CreditRecord();
		c.id = ++recordSeq;
		c.credits = delta;
		c.source = source;
		c.time = Catalogue.format(Catalogue.SECOND, backend.now());
		l.records.add(c);
	}

	/** Page (from 0) of the history, newest first. */
	private Reply creditRecords(Req r) {
		Ledger l = ledger(r.user, r.user.credits);
		int page = Math.max(0, Backend.bodyInt(r, "page", 0));
		int size = Backend.bodyInt(r, "pageSize", 10);
		if (size <= 0) {
			size = 10;
		}
		List<CreditRecord> newest = new ArrayList<CreditRecord>(l.records);
		java.util.Collections.reverse(newest);
		JsonArray a = new JsonArray();
		for (CreditRecord c : Backend.page(newest, page * size, size)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", c.id);
			o.addProperty("credits", c.credits);
			o.addProperty("source", c.source);
			o.addProperty("createTime", c.time);
			a.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalCredits", r.user.credits);
		o.add("vo", a);
		return Backend.ok(o);
	}

	// ================================================================ helpers

	private static boolean isPhone(String s) {
		return s != null && s.matches("1[0-9]{10}");
	}

	private static String maskEmail(String e) {
		int at = e.indexOf('@');
		return at <= 1 ? e : e.charAt(0) + "***" + e.substring(at);
	}
}
