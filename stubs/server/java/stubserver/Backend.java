// Stand-in for the app's backend: the command side of the backend replacement. It answers each
// head.commandCode in the JSON shape the app's *Cmd classes parse, and keeps users, sessions,
// credits, membership, profiles, feedback and play logs in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/** Command dispatcher and the per-user state. All commands run under this object's lock. */
final class Backend {

	static final int OK = 200;
	static final int BAD_REQUEST = 400;
	static final int NOT_LOGGED_IN = 401;
	static final int FORBIDDEN = 403;
	static final int NOT_FOUND = 404;
	static final int CONFLICT = 409;
	static final int UNAVAILABLE = 503;
	static final int UNKNOWN = 500;

	/** One answer: {RESPONSE_CODE, RESPONSE_CODE_INFO, RESPONSE_BODY}. */
	static final class Reply {
		int code;
		int status;
		String info;
		JsonElement body;

		Reply(int status, String info, JsonElement body) {
			this.status = status;
			this.info = info;
			this.body = body;
		}

		/** JSON with every non-ASCII character escaped, so any client charset reads it right. */
		String toAsciiJson() {
			JsonObject o = new JsonObject();
			o.addProperty("RESPONSE_CODE", status);
			o.addProperty("RESPONSE_CODE_INFO", info);
			if (body != null && !body.isJsonNull()) {
				o.add("RESPONSE_BODY", body);
			}
			String s = o.toString();
			StringBuilder b = new StringBuilder(s.length() + 64);
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c < 0x80) {
					b.append(c);
				} else {
					b.append(String.format("\\u%04x", (int) c));
				}
			}
			return b.toString();
		}
	}

	/** One request. */
	static final class Req {
		int code;
		JsonObject head;
		JsonObject body;
		User user;
	}

	static final class User {
		int uid;
		String account;
		String password;
		String email;
		String nick;
		int credits;
		long memberEnd;
		JsonObject parent;
		JsonObject baby;
	}

	final Catalogue cat;
	final Shop shop;
	final AccountV5 accountV5 = new AccountV5(this);
	final ShopV5 shopV5 = new ShopV5(this);
	final MediaV5 mediaV5 = new MediaV5(this);
	final ProfileV5 profileV5 = new ProfileV5(this);
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final Map<Integer, JsonObject> playLogs = new HashMap<Integer, JsonObject>();
	private final List<JsonObject> feedback = new ArrayList<JsonObject>();
	private final Map<String, Integer> pageViews = new LinkedHashMap<String, Integer>();
	private final Map<String, Long> loginKeys = new HashMap<String, Long>();
	private final AtomicInteger uidSeq = new AtomicInteger(10000);
	private final AtomicInteger logSeq = new AtomicInteger(0);
	private final Random random = new SecureRandom();

	Backend(Catalogue cat) {
		this.cat = cat;
		this.shop = new Shop(this);
		JsonArray preset = cat.root.getAsJsonArray("users");
		if (preset != null) {
			for (JsonElement e : preset) {
				JsonObject o = e.getAsJsonObject();
				User u = newUser(Catalogue.str(o, "account", ""), Catalogue.str(o, "password", ""),
						Catalogue.str(o, "email", ""), Catalogue.str(o, "nick", ""));
				int given = u.credits;
				u.credits = Catalogue.num(o, "credits", u.credits);
				profileV5.creditsChanged(u, u.credits - given, "账户积分");
				int days = Catalogue.num(o, "memberDays", 0);
				if (days > 0) {
					u.memberEnd = cat.daysFromStart(days);
				}
			}
		}
	}

	// ================================================================ dispatch

	synchronized Reply command(String headText, String bodyText, String host, String path) {
		Req r = new Req();
		Reply reply;
		try {
			r.head = parseObject(headText);
			r.body = parseObject(bodyText);
			r.code = Catalogue.num(r.head, "commandCode", 0);
			r.user = sessionUser(r.head);
			reply = dispatch(r);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = fail(BAD_REQUEST, "请求数据有误");
		}
		reply.code = r.code;
		return reply;
	}

	private static JsonObject parseObject(String text) {
		if (text == null || text.trim().isEmpty()) {
			return new JsonObject();
		}
		JsonElement e = JsonParser.parseString(text);
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private User sessionUser(JsonObject head) {
		int uid = Catalogue.num(head, "uid", 0);
		String sid = Catalogue.str(head, "sessionId", "");
		Integer owner = sid == null || sid.isEmpty() ? null : sessions.get(sid);
		return uid > 0 && owner != null && owner == uid ? users.get(uid) : null;
	}

	private Reply dispatch(Req r) {
		switch (r.code) {
		// ---- users
		case 4045:
		case 112:
			return register(r);
		case 4036:
			return login(r);
		case 4037:
			return needUser(r) != null ? needUser(r) : logout(r);
		case 4035:
			return forgetPassword(r);
		case 4044:
			return needUser(r) != null ? needUser(r) : modifyPassword(r);
		case 4040:
			return thirdPartyKey();
		case 4034:
			return fail(UNAVAILABLE, "暂不支持第三方账号登录，请使用账号密码登录");
		case 348:
			return needUser(r) != null ? needUser(r) : profile(r.user);
		case 343:
			return needUser(r) != null ? needUser(r) : saveParent(r);
		case 344:
			return needUser(r) != null ? needUser(r) : saveBaby(r);
		case 908:
			return needUser(r) != null ? needUser(r) : member(r.user);
		case 4021:
			return creditPolicies();
		case 4038:
			return needUser(r) != null ? needUser(r) : credits(r.user);
		case 4039:
			return needUser(r) != null ? needUser(r) : addCredits(r);
		case 801:
			return saveFeedback(r);
		case 204:
			return playDuration(r);
		case 331:
			return questions(r);
		case 351:
			return lastPushMessage(r);
		case 111:
			return version();
		// ---- catalogue
		case 211:
		case 215:
			return albumCount(r);
		case 212:
		case 216:
			return albumList(r);
		case 213:
			return albumDetail(r);
		case 201:
			return episodeCount(r);
		case 202:
			return episodeList(r);
		case 3104:
			return playUrl(r);
		case 3903:
			return activityList(r, false);
		case 3904:
			return activityCount();
		case 3905:
			return ok(new JsonObject());
		case 3907:
			return activityNotifications(r);
		case 4017:
			return activityById(r);
		case 4001:
			return banners(r);
		case 4002:
			return topAlbums(r);
		case 4003:
			return topProducts(r);
		case 4004:
			return activityList(r, true);
		case 4012:
			return count("topAlbumCount", albumsByPlaytimes().size());
		case 4013:
			return count("topEbProductCount", topProductList().size());
		case 4014:
			return count("topActivityCount", currentActivities().size());
		case 4046:
			return launchAds();
		case 3000:
			return prerollAds();
		case 4047:
		case 3001:
		case 1620:
		case 1621:
			return pageView(r);
		// ---- shop
		case 4005:
			return shop.zones();
		case 4006:
			return shop.productsOfZone(r);
		case 4007:
			return shop.productDetail(r);
		case 4008:
			return shop.zoneSeckill(r);
		case 4041:
			return shop.vipProducts();
		case 4015:
		case 4031:
		case 4032:
		case 4033:
		case 4016:
		case 4024:
		case 4018:
		case 4019:
		case 4020:
		case 4025:
		case 4029:
		case 4042:
			return needUser(r) != null ? needUser(r) : shop.userCommand(r);
		default:
			Reply v5 = accountV5.command(r);
			v5 = v5 != null ? v5 : shopV5.command(r);
			v5 = v5 != null ? v5 : mediaV5.command(r);
			v5 = v5 != null ? v5 : profileV5.command(r);
			return v5 != null ? v5 : fail(UNKNOWN, "未知的命令：" + r.code);
		}
	}

	/** null when the request carries a live session, else the "please log in" answer. */
	private Reply needUser(Req r) {
		if (r.user != null) {
			return null;
		}
		return Catalogue.num(r.head, "uid", 0) > 0 ? fail(NOT_LOGGED_IN, "登录已失效，请重新登录")
				: fail(NOT_LOGGED_IN, "请先登录");
	}

	static Reply ok(JsonElement body) {
		return new Reply(OK, "成功", body == null ? new JsonObject() : body);
	}

	static Reply ok(JsonElement body, String info) {
		return new Reply(OK, info, body == null ? new JsonObject() : body);
	}

	static Reply fail(int status, String info) {
		return new Reply(status, info, new JsonObject());
	}

	private static Reply count(String key, int n) {
		JsonObject o = new JsonObject();
		o.addProperty(key, n);
		return ok(o);
	}

	/** Slice for start/limit; limit <= 0 means "all from start". */
	static <T> List<T> page(List<T> all, int start, int limit) {
		int from = Math.max(0, Math.min(start, all.size()));
		int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
		return new ArrayList<T>(all.subList(from, to));
	}

	static int bodyInt(Req r, String key, int def) {
		return Catalogue.num(r.body, key, def);
	}

	static String bodyStr(Req r, String key) {
		String s = Catalogue.str(r.body, key, "");
		return s == null ? "" : s.trim();
	}

	long now() {
		return System.currentTimeMillis();
	}

	// ================================================================ users

	User newUser(String account, String password, String email, String nick) {
		User u = new User();
		u.uid = uidSeq.incrementAndGet();
		u.account = account;
		u.password = password;
		u.email = email;
		u.nick = nick;
		u.credits = Catalogue.num(cat.root, "newUserCredits", 0);
		users.put(u.uid, u);
		profileV5.creditsChanged(u, u.credits, "注册赠送");
		return u;
	}

	User findAccount(String account) {
		for (User u : users.values()) {
			if (u.account.equalsIgnoreCase(account)) {
				return u;
			}
		}
		return null;
	}

	static boolean isEmail(String s) {
		return s.matches("^[A-Za-z0-9_.+-]+@[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)+$");
	}

	private Reply register(Req r) {
		String account = bodyStr(r, "account");
		String password = bodyStr(r, "password");
		String password2 = bodyStr(r, "password2");
		String email = bodyStr(r, "email");
		if (account.isEmpty() || password.isEmpty()) {
			return fail(BAD_REQUEST, "账号和密码不能为空");
		}
		if (account.length() < 3 || account.length() > 32) {
			return fail(BAD_REQUEST, "账号长度应为3到32个字符");
		}
		if (!password2.isEmpty() && !password2.equalsIgnoreCase(password)) {
			return fail(BAD_REQUEST, "两次输入的密码不一致");
		}
		if (!email.isEmpty() && !isEmail(email)) {
			return fail(BAD_REQUEST, "邮箱格式不正确");
		}
		if (findAccount(account) != null) {
			return fail(CONFLICT, "该账号已被注册");
		}
		User u = newUser(account, password, email, bodyStr(r, "nick"));
		JsonObject o = new JsonObject();
		o.addProperty("uid", u.uid);
		return ok(o, "注册成功");
	}

	private Reply login(Req r) {
		String account = bodyStr(r, "account");
		String password = bodyStr(r, "password");
		if (account.isEmpty() || password.isEmpty()) {
			return fail(BAD_REQUEST, "请输入账号和密码");
		}
		User u = findAccount(account);
		if (u == null) {
			return fail(NOT_FOUND, "账号不存在");
		}
		if (!u.password.equalsIgnoreCase(password)) {
			return fail(FORBIDDEN, "密码错误，请重新输入");
		}
		String sid = newToken(32);
		sessions.put(sid, u.uid);
		JsonObject o = new JsonObject();
		o.addProperty("uid", u.uid);
		o.addProperty("credits", u.credits);
		o.addProperty("sessionId", sid);
		o.addProperty("nick", u.nick == null || u.nick.isEmpty() ? u.account : u.nick);
		o.addProperty("isMember", isMember(u));
		if (u.baby != null) {
			o.addProperty("babyBirthday", Catalogue.str(u.baby, "babyBirthday", ""));
		}
		o.addProperty("isStar", false);
		o.addProperty("starId", 0);
		return ok(o, "登录成功");
	}

	private Reply logout(Req r) {
		sessions.remove(Catalogue.str(r.head, "sessionId", ""));
		return ok(new JsonObject(), "已退出登录");
	}

	private Reply forgetPassword(Req r) {
		String account = bodyStr(r, "account");
		String email = bodyStr(r, "email");
		if (account.isEmpty() || email.isEmpty()) {
			return fail(BAD_REQUEST, "请输入账号和邮箱");
		}
		User u = findAccount(account);
		if (u == null || u.email == null || !u.email.equalsIgnoreCase(email)) {
			return fail(NOT_FOUND, "账号与注册邮箱不匹配");
		}
		String fresh = String.format("%06d", random.nextInt(1000000));
		u.password = md5(fresh);
		System.out.println("[stubserver] new password for " + u.account + " (mailed to " + u.email + "): " + fresh);
		return ok(new JsonObject(), "新密码已发送到您的邮箱，请查收");
	}

	private Reply modifyPassword(Req r) {
		String old = bodyStr(r, "oldpassword");
		String pwd = bodyStr(r, "password");
		String pwd2 = bodyStr(r, "password2");
		if (pwd.isEmpty() || (old.isEmpty() && !r.user.password.isEmpty())) {
			return fail(BAD_REQUEST, "密码不能为空");
		}
		if (!r.user.password.equalsIgnoreCase(old)) {
			return fail(FORBIDDEN, "原密码错误");
		}
		if (!pwd2.isEmpty() && !pwd2.equalsIgnoreCase(pwd)) {
			return fail(BAD_REQUEST, "两次输入的新密码不一致");
		}
		r.user.password = pwd;
		return ok(new JsonObject(), "密码修改成功");
	}

	private Reply thirdPartyKey() {
		String key = newToken(16);
		loginKeys.put(key, now());
		JsonObject o = new JsonObject();
		o.addProperty("logKey", key);
		return ok(o);
	}

	private Reply profile(User u) {
		JsonObject o = new JsonObject();
		JsonObject parent = new JsonObject();
		parent.addProperty("id", u.uid);
		for (String k : new String[] { "parentName", "parentPhone", "parentZip", "address", "province", "city" }) {
			parent.addProperty(k, Catalogue.str(u.parent, k, ""));
		}
		parent.addProperty("parentEmail", Catalogue.str(u.parent, "parentEmail", u.email == null ? "" : u.email));
		o.add("parent", parent);
		if (u.baby != null) {
			JsonObject baby = new JsonObject();
			baby.addProperty("id", u.uid);
			baby.addProperty("babyName", Catalogue.str(u.baby, "babyName", ""));
			baby.addProperty("babyInterest", Catalogue.str(u.baby, "babyInterest", ""));
			baby.addProperty("babySex", Catalogue.num(u.baby, "babySex", 0));
			baby.addProperty("head", Catalogue.str(u.baby, "head", ""));
			baby.addProperty("babyBirthday", Catalogue.str(u.baby, "babyBirthday", ""));
			o.add("baby", baby);
		}
		return ok(o);
	}

	private Reply saveParent(Req r) {
		String email = bodyStr(r, "parentEmail");
		if (!email.isEmpty() && !isEmail(email)) {
			return fail(BAD_REQUEST, "邮箱格式不正确");
		}
		JsonObject p = new JsonObject();
		for (String k : new String[] { "parentName", "parentPhone", "parentEmail", "province", "city", "address", "parentZip" }) {
			p.addProperty(k, bodyStr(r, k));
		}
		r.user.parent = p;
		return ok(new JsonObject(), "保存成功");
	}

	private Reply saveBaby(Req r) {
		String birthday = bodyStr(r, "babyBirthday");
		if (!birthday.isEmpty()) {
			try {
				java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(Catalogue.DAY);
				f.setLenient(false);
				if (f.parse(birthday).getTime() > now()) {
					return fail(BAD_REQUEST, "宝宝生日不能晚于今天");
				}
			} catch (java.text.ParseException e) {
				return fail(BAD_REQUEST, "宝宝生日格式应为yyyy-MM-dd");
			}
		}
		JsonObject b = new JsonObject();
		b.addProperty("babyName", bodyStr(r, "babyName"));
		b.addProperty("babyBirthday", birthday);
		b.addProperty("babyInterest", bodyStr(r, "babyInterest"));
		b.addProperty("babySex", bodyInt(r, "babySex", 0));
		b.addProperty("head", bodyStr(r, "head"));
		r.user.baby = b;
		return ok(new JsonObject(), "保存成功");
	}

	User userById(int uid) {
		return users.get(uid);
	}

	boolean isMember(User u) {
		return u.memberEnd > now();
	}

	/** Extends the membership by whole months from its end (or from now when it has lapsed). */
	void extendMembership(User u, int months) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(Math.max(now(), u.memberEnd));
		c.add(java.util.Calendar.MONTH, months);
		u.memberEnd = c.getTimeInMillis();
		System.out.println("[stubserver] uid " + u.uid + " is a member until " + Catalogue.format(Catalogue.DAY, u.memberEnd));
	}

	private Reply member(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("memberType", isMember(u) ? cat.code("memberType", "MEMBER") : 0);
		if (isMember(u)) {
			o.addProperty("endTime", Catalogue.format(Catalogue.DAY, u.memberEnd));
		}
		o.addProperty("credits", u.credits);
		return ok(o);
	}

	private Reply creditPolicies() {
		JsonArray a = new JsonArray();
		for (JsonObject p : cat.creditPolicies) {
			JsonObject o = new JsonObject();
			o.addProperty("num", Catalogue.num(p, "num", 0));
			o.addProperty("platform", Catalogue.str(p, "platform", "gphone"));
			o.addProperty("trigger", cat.text("creditTrigger", Catalogue.str(p, "trigger", "")));
			a.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("creditPolicyArray", a);
		return ok(o);
	}

	private Reply credits(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("credits", u.credits);
		return ok(o);
	}

	/** Credits change by the policy of the trigger sent as "action" (the policy decides the amount). */
	private Reply addCredits(Req r) {
		String action = bodyStr(r, "action");
		int num = cat.policy(action);
		if (num == Integer.MIN_VALUE) {
			return fail(BAD_REQUEST, "没有该积分规则：" + action);
		}
		if (num < 0 && isMember(r.user)) {
			return ok(credits(r.user).body, "VIP会员免积分");
		}
		if (r.user.credits + num < 0) {
			return fail(FORBIDDEN, "积分不足");
		}
		r.user.credits += num;
		profileV5.creditsChanged(r.user, num, cat.policyDescription(action));
		return ok(credits(r.user).body, num >= 0 ? "获得" + num + "积分" : "消耗" + (-num) + "积分");
	}

	/** Deducts (or refunds, with a negative amount) credits used for an order. */
	boolean spendCredits(User u, int amount) {
		if (u.credits < amount) {
			return false;
		}
		u.credits -= amount;
		profileV5.creditsChanged(u, -amount, amount >= 0 ? "订单使用积分" : "订单取消退还积分");
		return true;
	}

	private Reply saveFeedback(Req r) {
		String content = bodyStr(r, "content");
		if (content.isEmpty()) {
			return fail(BAD_REQUEST, "请填写反馈内容");
		}
		String email = bodyStr(r, "email");
		if (!email.isEmpty() && !isEmail(email)) {
			return fail(BAD_REQUEST, "邮箱格式不正确");
		}
		JsonObject f = r.body.deepCopy();
		f.addProperty("uid", Catalogue.num(r.head, "uid", 0));
		f.addProperty("time", Catalogue.format(Catalogue.SECOND, now()));
		feedback.add(f);
		return ok(new JsonObject(), "感谢您的反馈");
	}

	private Reply playDuration(Req r) {
		JsonObject log = playLogs.get(bodyInt(r, "logid", 0));
		if (log == null) {
			return fail(NOT_FOUND, "没有该播放记录");
		}
		int duration = bodyInt(r, "duration", 0);
		if (duration < 0) {
			return fail(BAD_REQUEST, "播放时长有误");
		}
		log.addProperty("duration", Math.max(duration, Catalogue.num(log, "duration", 0)));
		return ok(new JsonObject());
	}

	private Reply questions(Req r) {
		int ageDays = bodyInt(r, "age", 0);
		int count = bodyInt(r, "count", 10);
		List<JsonObject> fit = new ArrayList<JsonObject>();
		for (JsonObject q : cat.questions) {
			if (ageDays >= Catalogue.num(q, "minAgeDays", 0) && ageDays <= Catalogue.num(q, "maxAgeDays", Integer.MAX_VALUE)) {
				fit.add(q);
			}
		}
		if (fit.isEmpty()) {
			fit.addAll(cat.questions);
		}
		Collections.shuffle(fit, random);
		JsonArray a = new JsonArray();
		for (JsonObject q : page(fit, 0, count)) {
			JsonObject o = new JsonObject();
			o.addProperty("qid", Catalogue.num(q, "qid", 0));
			o.addProperty("title", Catalogue.str(q, "title", ""));
			o.addProperty("description", Catalogue.str(q, "description", ""));
			o.addProperty("snapshot", Catalogue.str(q, "snapshot", ""));
			o.add("itemList", q.getAsJsonArray("itemList").deepCopy());
			a.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("questionsList", a);
		return ok(o);
	}

	/** The newest push message whose id is above lastid; no body when there is none. */
	private Reply lastPushMessage(Req r) {
		int lastid = bodyInt(r, "lastid", 0);
		JsonObject best = null;
		for (JsonObject m : cat.pushMessages) {
			int id = Catalogue.num(m, "id", 0);
			if (id > lastid && (best == null || id > Catalogue.num(best, "id", 0))) {
				best = m;
			}
		}
		if (best == null) {
			return new Reply(OK, "没有新消息", null);
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", Catalogue.num(best, "id", 0));
		o.addProperty("type", Catalogue.num(best, "typeCode", 0));
		o.addProperty("title", Catalogue.str(best, "title", ""));
		o.addProperty("content", Catalogue.str(best, "content", ""));
		o.addProperty("params", Catalogue.str(best, "params", ""));
		o.addProperty("imageUrl", Catalogue.str(best, "imageUrl", ""));
		if (best.has("ebActivityName")) {
			o.addProperty("ebActivityName", Catalogue.str(best, "ebActivityName", ""));
		}
		return ok(o);
	}

	private Reply version() {
		JsonObject v = cat.root.getAsJsonObject("version").deepCopy();
		String override = System.getProperty(BackendServer.UPDATE_TYPE_PROPERTY);
		if (override != null && !override.isEmpty()) {
			v.addProperty("updateType", Integer.parseInt(override.trim()));
		}
		return ok(v);
	}

	// ================================================================ albums and videos

	private List<JsonObject> albumsMatching(Req r) {
		int cid = bodyInt(r, "cid", 0);
		String name = bodyStr(r, "searchName").replace("\\'", "'").toLowerCase(Locale.ROOT);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : cat.albums.values()) {
			boolean inCid = cid == 0;
			if (!inCid && a.has("cids")) {
				for (JsonElement c : a.getAsJsonArray("cids")) {
					inCid |= c.getAsInt() == cid;
				}
			}
			boolean named = name.isEmpty() || Catalogue.str(a, "name", "").toLowerCase(Locale.ROOT).contains(name)
					|| Catalogue.str(a, "starring", "").toLowerCase(Locale.ROOT).contains(name);
			if (inCid && named) {
				out.add(a);
			}
		}
		return out;
	}

	private Reply albumCount(Req r) {
		return count("count", albumsMatching(r).size());
	}

	private Reply albumList(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject al : page(albumsMatching(r), bodyInt(r, "start", 0), bodyInt(r, "limit", 0))) {
			a.add(albumJson(al, false));
		}
		JsonObject o = new JsonObject();
		o.add("albumList", a);
		return ok(o);
	}

	/** totalCount: all episodes of a finished album, the planned total of an ongoing one. */
	JsonObject albumJson(JsonObject al, boolean detail) {
		int have = al.getAsJsonArray("episodes").size();
		boolean finished = Catalogue.bool(al, "finished", true);
		JsonObject o = new JsonObject();
		o.addProperty("aid", Catalogue.num(al, "aid", 0));
		o.addProperty("name", Catalogue.str(al, "name", ""));
		o.addProperty("snapshot", Catalogue.str(al, "snapshot", ""));
		o.addProperty("type", Catalogue.num(al, "typeCode", 0));
		o.addProperty("vip", Catalogue.bool(al, "vip", false));
		o.addProperty("totalCount", finished ? have : Math.max(have, Catalogue.num(al, "plannedCount", have)));
		o.addProperty("nowCount", finished ? 0 : have);
		o.addProperty("director", Catalogue.str(al, "director", ""));
		o.addProperty("starring", Catalogue.str(al, "starring", ""));
		o.addProperty("description", Catalogue.str(al, "description", ""));
		o.addProperty("years", Catalogue.str(al, "years", ""));
		if (detail) {
			o.addProperty("startLevel", Catalogue.dbl(al, "startLevel", 4.0));
			o.addProperty("channelNames", Catalogue.str(al, "channelNames", ""));
			o.addProperty("playtimes", Catalogue.num(al, "playtimes", 0));
			o.addProperty("isCollected", false);
			o.addProperty("videoPoint", Catalogue.num(al, "videoPoint", 0));
			o.addProperty("albumPoint", Catalogue.num(al, "albumPoint", 0));
			o.addProperty("freeCount", Catalogue.num(al, "freeCount", 0));
		}
		return o;
	}

	private Reply albumDetail(Req r) {
		JsonObject al = cat.albums.get(bodyInt(r, "aid", 0));
		if (al == null) {
			return fail(NOT_FOUND, "专辑不存在");
		}
		return ok(albumJson(al, true));
	}

	private List<JsonObject> episodesOf(int aid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonObject al = cat.albums.get(aid);
		if (al != null) {
			for (JsonElement e : al.getAsJsonArray("episodes")) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private Reply episodeCount(Req r) {
		int aid = bodyInt(r, "aid", 0);
		if (!cat.albums.containsKey(aid)) {
			return fail(NOT_FOUND, "专辑不存在");
		}
		return count("count", episodesOf(aid).size());
	}

	private Reply episodeList(Req r) {
		int aid = bodyInt(r, "aid", 0);
		JsonObject al = cat.albums.get(aid);
		if (al == null) {
			return fail(NOT_FOUND, "专辑不存在");
		}
		JsonArray a = new JsonArray();
		for (JsonObject ep : page(episodesOf(aid), bodyInt(r, "start", 0), bodyInt(r, "limit", 0))) {
			JsonObject o = new JsonObject();
			o.addProperty("vid", Catalogue.num(ep, "vid", 0));
			o.addProperty("name", Catalogue.str(ep, "name", ""));
			o.addProperty("snapshot", Catalogue.str(ep, "snapshot", ""));
			o.addProperty("startLevel", Catalogue.dbl(ep, "startLevel", Catalogue.dbl(al, "startLevel", 4.0)));
			o.addProperty("summary", Catalogue.str(ep, "summary", ""));
			o.addProperty("time", Catalogue.str(ep, "time", "00:10:00"));
			o.addProperty("director", Catalogue.str(al, "director", ""));
			o.addProperty("starring", Catalogue.str(al, "starring", ""));
			o.addProperty("episode", Catalogue.num(ep, "episode", 0));
			o.addProperty("years", Catalogue.str(al, "years", ""));
			a.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("videoList", a);
		return ok(o);
	}

	/** Play URL of an episode, a fresh play-log id (for 204) and the pre-roll ads. */
	private Reply playUrl(Req r) {
		JsonObject ep = cat.episodes.get(bodyInt(r, "vid", 0));
		int aid = bodyInt(r, "aid", 0);
		if (ep == null || (aid != 0 && Catalogue.num(ep, "aid", 0) != aid)) {
			return fail(NOT_FOUND, "视频不存在");
		}
		JsonObject al = cat.albums.get(Catalogue.num(ep, "aid", 0));
		al.addProperty("playtimes", Catalogue.num(al, "playtimes", 0) + 1);
		int logid = logSeq.incrementAndGet();
		JsonObject log = new JsonObject();
		log.addProperty("uid", Catalogue.num(r.head, "uid", 0));
		log.addProperty("aid", Catalogue.num(ep, "aid", 0));
		log.addProperty("vid", Catalogue.num(ep, "vid", 0));
		log.addProperty("duration", 0);
		playLogs.put(logid, log);
		JsonObject o = new JsonObject();
		o.addProperty("v720", Catalogue.str(ep, "videoUrl", ""));
		o.addProperty("logid", logid);
		o.add("ads", adsJson(true));
		return ok(o);
	}

	private JsonArray adsJson(boolean withRedirect) {
		JsonArray a = new JsonArray();
		for (JsonObject ad : cat.prerollAds) {
			JsonObject o = new JsonObject();
			o.addProperty("adId", Catalogue.num(ad, "adId", 0));
			o.addProperty("adUrl", Catalogue.str(ad, "adUrl", ""));
			if (withRedirect) {
				o.addProperty("adRedirectUrl", Catalogue.str(ad, "adRedirectUrl", ""));
			}
			a.add(o);
		}
		return a;
	}

	private Reply prerollAds() {
		return ok(adsJson(true));
	}

	/** The list sorted by a number field, highest first. */
	private static List<JsonObject> sortedDown(List<JsonObject> list, final String key) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Catalogue.num(b, key, 0) - Catalogue.num(a, key, 0);
			}
		});
		return list;
	}

	private List<JsonObject> albumsByPlaytimes() {
		List<JsonObject> list = new ArrayList<JsonObject>(cat.albums.values());
		return sortedDown(list, "playtimes");
	}

	private Reply topAlbums(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject al : page(albumsByPlaytimes(), bodyInt(r, "start", 0), bodyInt(r, "limit", 0))) {
			JsonObject o = albumJson(al, false);
			JsonObject t = new JsonObject();
			for (String k : new String[] { "totalCount", "type", "nowCount", "name", "vip", "aid", "snapshot" }) {
				t.add(k, o.get(k));
			}
			a.add(t);
		}
		JsonObject o = new JsonObject();
		o.add("albumList", a);
		return ok(o);
	}

	List<JsonObject> topProductList() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : cat.products.values()) {
			if (cat.seckillOfProduct(Catalogue.num(p, "productCode", 0)) == null) {
				list.add(p);
			}
		}
		return sortedDown(list, "sales");
	}

	private Reply topProducts(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject p : page(topProductList(), bodyInt(r, "start", 0), bodyInt(r, "limit", 0))) {
			JsonObject o = new JsonObject();
			o.addProperty("productCode", Catalogue.num(p, "productCode", 0));
			o.addProperty("productName", Catalogue.str(p, "productName", ""));
			o.addProperty("productType", Catalogue.num(p, "productTypeCode", 0));
			o.addProperty("price", Catalogue.str(p, "price", "0"));
			o.addProperty("vprice", Catalogue.str(p, "vprice", "0"));
			o.addProperty("svprice", Catalogue.str(p, "svprice", "0"));
			o.addProperty("imageSrc", cat.firstImage(p));
			o.addProperty("productStorage", cat.productStorage(p));
			a.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("ebproductList", a);
		return ok(o);
	}

	private Reply banners(Req r) {
		int type = bodyInt(r, "recommendType", 0);
		JsonArray a = new JsonArray();
		for (JsonObject b : cat.banners) {
			if (Catalogue.num(b, "recommendTypeCode", -1) != type) {
				continue;
			}
			JsonObject al = cat.albums.get(Catalogue.num(b, "albumId", 0));
			JsonObject o = new JsonObject();
			o.addProperty("rid", Catalogue.num(b, "rid", 0));
			o.addProperty("type", Catalogue.num(b, "typeCode", 0));
			o.addProperty("snapshot", Catalogue.str(b, "snapshot", ""));
			o.addProperty("summary", Catalogue.str(b, "summary", ""));
			o.addProperty("url", Catalogue.str(b, "url", ""));
			o.addProperty("albumId", Catalogue.num(b, "albumId", 0));
			o.addProperty("albumName", al == null ? "" : Catalogue.str(al, "name", ""));
			o.addProperty("albumType", al == null ? 0 : Catalogue.num(al, "typeCode", 0));
			o.addProperty("activityId", Catalogue.num(b, "activityId", 0));
			o.addProperty("ebActivityId", Catalogue.num(b, "ebActivityId", 0));
			o.addProperty("productId", Catalogue.num(b, "productId", 0));
			a.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("recommendList", a);
		return ok(o);
	}

	private Reply launchAds() {
		JsonArray a = new JsonArray();
		for (JsonObject ad : cat.launchAds) {
			JsonObject o = new JsonObject();
			o.addProperty("id", Catalogue.num(ad, "id", 0));
			o.addProperty("img", Catalogue.str(ad, "img", ""));
			o.addProperty("millis", Catalogue.num(ad, "millis", 3000));
			o.addProperty("afterLaunch", Catalogue.bool(ad, "afterLaunch", false) ? 1 : 0);
			o.addProperty("type", Catalogue.num(ad, "typeCode", 0));
			o.addProperty("activityId", Catalogue.num(ad, "activityId", 0));
			o.addProperty("albumId", Catalogue.num(ad, "albumId", 0));
			o.addProperty("productCode", Catalogue.num(ad, "productCode", 0));
			a.add(o);
		}
		return ok(a);
	}

	/** Click / page-view logs (4047, 3001, 1620, 1621): counted per command and head.params. */
	private Reply pageView(Req r) {
		String key = r.code + ":" + Catalogue.str(r.head, "params", "");
		Integer n = pageViews.get(key);
		pageViews.put(key, n == null ? 1 : n + 1);
		return ok(new JsonObject());
	}

	// ================================================================ activities

	private JsonObject activityJson(JsonObject a) {
		JsonObject o = new JsonObject();
		o.addProperty("activityId", Catalogue.num(a, "activityId", 0));
		o.addProperty("title", Catalogue.str(a, "title", ""));
		o.addProperty("activityBeginTime", Catalogue.str(a, "activityBeginTime", ""));
		o.addProperty("activityEndTime", Catalogue.str(a, "activityEndTime", ""));
		o.addProperty("location", Catalogue.str(a, "location", ""));
		o.addProperty("clientImg", Catalogue.str(a, "clientImg", ""));
		o.addProperty("url", Catalogue.str(a, "url", ""));
		return o;
	}

	/** All activities, newest (highest id) first. */
	private List<JsonObject> activitiesNewestFirst() {
		List<JsonObject> list = new ArrayList<JsonObject>(cat.activities.values());
		return sortedDown(list, "activityId");
	}

	/** Activities that have not ended yet (the end day counts), newest first. */
	private List<JsonObject> currentActivities() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : activitiesNewestFirst()) {
			if (a.get("endMillis").getAsLong() + 24L * 3600 * 1000 > now()) {
				list.add(a);
			}
		}
		return list;
	}

	private Reply activityList(Req r, boolean onlyCurrent) {
		JsonArray a = new JsonArray();
		List<JsonObject> all = onlyCurrent ? currentActivities() : activitiesNewestFirst();
		for (JsonObject act : page(all, bodyInt(r, "start", 0), bodyInt(r, "limit", 0))) {
			a.add(activityJson(act));
		}
		JsonObject o = new JsonObject();
		o.add("activityList", a);
		return ok(o);
	}

	private Reply activityCount() {
		return count("count", cat.activities.size());
	}

	/** Current activities whose id is above the given one, oldest first. */
	private Reply activityNotifications(Req r) {
		int after = bodyInt(r, "activityId", 0);
		List<JsonObject> list = currentActivities();
		Collections.reverse(list);
		JsonArray a = new JsonArray();
		for (JsonObject act : list) {
			if (Catalogue.num(act, "activityId", 0) > after) {
				a.add(activityJson(act));
			}
		}
		JsonObject o = new JsonObject();
		o.add("activityList", a);
		return ok(o);
	}

	private Reply activityById(Req r) {
		JsonObject a = cat.activities.get(bodyInt(r, "activityId", 0));
		if (a == null) {
			return fail(NOT_FOUND, "活动不存在");
		}
		JsonObject o = activityJson(a);
		o.addProperty("type", Catalogue.num(a, "type", 1));
		o.addProperty("clientActivityImg", Catalogue.str(a, "clientImg", ""));
		return ok(o);
	}

	// ================================================================ misc

	String newToken(int len) {
		String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuilder b = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			b.append(chars.charAt(random.nextInt(chars.length())));
		}
		return b.toString();
	}

	static String md5(String s) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
