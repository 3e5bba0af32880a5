// Stand-in for the app's backend: reads the catalogue data file (stubs/server/catalogue.json)
// that the backend replacement serves: albums, episodes, activities, banners, toy zones,
// products, SKUs, seckills, VIP products, ads, push messages, credit policies, version, quiz.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue, loaded once. Entries keep their JSON objects; symbolic codes (album types,
 * redirect types...) are turned into the client's int codes through the file's "codes" table,
 * and relative dates (days / minutes from the server start) into absolute ones.
 */
final class Catalogue {

	static final String DAY = "yyyy-MM-dd";
	static final String SECOND = "yyyy-MM-dd HH:mm:ss";

	final JsonObject root;
	final long startMillis = System.currentTimeMillis();

	final Map<Integer, JsonObject> albums = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> episodes = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> activities = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> zones = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> products = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> skus = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> seckills = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> vipProducts = new LinkedHashMap<Integer, JsonObject>();
	final List<JsonObject> banners = new ArrayList<JsonObject>();
	final List<JsonObject> launchAds = new ArrayList<JsonObject>();
	final List<JsonObject> prerollAds = new ArrayList<JsonObject>();
	final List<JsonObject> pushMessages = new ArrayList<JsonObject>();
	final List<JsonObject> questions = new ArrayList<JsonObject>();
	final List<JsonObject> creditPolicies = new ArrayList<JsonObject>();
	/** page URL -> title, for the placeholder web pages */
	final Map<String, String> pageTitles = new LinkedHashMap<String, String>();

	private Catalogue(JsonObject root) {
		this.root = root;
		index();
	}

	/**
	 * Looks for the file at the system property "stubserver.catalogue", then at
	 * stubs/server/catalogue.json under the working directory or one of its parents, then on the
	 * class path (/catalogue.json or /stubserver/catalogue.json).
	 */
	static Catalogue load() throws IOException {
		String prop = System.getProperty("stubserver.catalogue");
		File file = prop != null ? new File(prop) : null;
		if (file == null || !file.isFile()) {
			file = null;
			for (File dir = new File("").getAbsoluteFile(); dir != null && file == null; dir = dir.getParentFile()) {
				File f = new File(dir, "stubs/server/catalogue.json");
				if (f.isFile()) {
					file = f;
				}
			}
		}
		Reader reader;
		if (file != null) {
			reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
		} else {
			InputStream in = Catalogue.class.getResourceAsStream("/catalogue.json");
			if (in == null) {
				in = Catalogue.class.getResourceAsStream("/stubserver/catalogue.json");
			}
			if (in == null) {
				throw new IOException("stubserver: catalogue.json not found (set -Dstubserver.catalogue=<path>)");
			}
			reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		}
		try {
			return new Catalogue(JsonParser.parseReader(reader).getAsJsonObject());
		} finally {
			reader.close();
		}
	}

	// ---------------------------------------------------------------- codes and dates

	/** The client's int code of a symbolic name, e.g. code("albumType", "DRAMA"). */
	int code(String table, String name) {
		JsonObject t = root.getAsJsonObject("codes").getAsJsonObject(table);
		if (t == null || !t.has(name)) {
			throw new IllegalArgumentException("catalogue: no code " + table + "." + name);
		}
		return t.get(name).getAsInt();
	}

	String text(String table, String name) {
		JsonObject t = root.getAsJsonObject("codes").getAsJsonObject(table);
		return t != null && t.has(name) ? t.get(name).getAsString() : name;
	}

	long daysFromStart(int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(startMillis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	// ---------------------------------------------------------------- helpers

	static String str(JsonObject o, String key, String def) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? def : e.getAsString();
	}

	static int num(JsonObject o, String key, int def) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) {
			return def;
		}
		try {
			return e.getAsInt();
		} catch (RuntimeException ex) {
			return def;
		}
	}

	static double dbl(JsonObject o, String key, double def) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) {
			return def;
		}
		try {
			return Double.parseDouble(e.getAsString().trim());
		} catch (RuntimeException ex) {
			return def;
		}
	}

	static boolean bool(JsonObject o, String key, boolean def) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? def : e.getAsBoolean();
	}

	private List<JsonObject> list(String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonArray a = root.getAsJsonArray(key);
		if (a != null) {
			for (JsonElement e : a) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- indexing

	private void index() {
		for (JsonObject a : list("albums")) {
			int aid = a.get("aid").getAsInt();
			a.addProperty("typeCode", code("albumType", a.get("type").getAsString()));
			JsonArray eps = a.getAsJsonArray("episodes");
			int n = 0;
			for (JsonElement e : eps) {
				JsonObject ep = e.getAsJsonObject();
				n++;
				if (!ep.has("episode")) {
					ep.addProperty("episode", n);
				}
				if (!ep.has("vid")) {
					ep.addProperty("vid", aid * 100 + ep.get("episode").getAsInt());
				}
				int vid = ep.get("vid").getAsInt();
				ep.addProperty("aid", aid);
				if (!ep.has("snapshot")) {
					ep.addProperty("snapshot", "http://img.example/video/video-" + vid + ".png");
				}
				if (!ep.has("videoUrl")) {
					ep.addProperty("videoUrl", "http://video.example/video/" + vid + ".mp4");
				}
				episodes.put(vid, ep);
			}
			albums.put(aid, a);
		}
		for (JsonObject a : list("activities")) {
			long begin = daysFromStart(num(a, "beginDays", 0));
			long end = daysFromStart(num(a, "endDays", 30));
			a.addProperty("beginMillis", begin);
			a.addProperty("endMillis", end);
			a.addProperty("activityBeginTime", format(DAY, begin));
			a.addProperty("activityEndTime", format(DAY, end));
			activities.put(a.get("activityId").getAsInt(), a);
			pageTitles.put(str(a, "url", ""), str(a, "title", ""));
		}
		for (JsonObject z : list("zones")) {
			long start = daysFromStart(num(z, "startDays", -1));
			long end = daysFromStart(num(z, "endDays", 30)) + 24L * 3600 * 1000 - 1000;
			z.addProperty("startMillis", start);
			z.addProperty("endMillis", end);
			z.addProperty("startTime", format(SECOND, start));
			z.addProperty("endTime", format(SECOND, end));
			zones.put(z.get("ebActivityId").getAsInt(), z);
		}
		for (JsonObject p : list("products")) {
			int code = p.get("productCode").getAsInt();
			p.addProperty("productTypeCode", code("productType", str(p, "productType", "NORMAL")));
			if (p.has("skus")) {
				for (JsonElement e : p.getAsJsonArray("skus")) {
					JsonObject sku = e.getAsJsonObject();
					sku.addProperty("productCode", code);
					skus.put(sku.get("skuCode").getAsInt(), sku);
				}
			}
			products.put(code, p);
			pageTitles.put("product:" + code, str(p, "productName", ""));
		}
		for (JsonObject s : list("seckills")) {
			long start = startMillis + num(s, "startMinutes", 0) * 60000L;
			start -= start % 1000;
			long end = start + num(s, "durationMinutes", 60) * 60000L;
			s.addProperty("startMillis", start);
			s.addProperty("endMillis", end);
			s.addProperty("startTime", format(SECOND, start));
			s.addProperty("endTime", format(SECOND, end));
			seckills.put(s.get("seckillId").getAsInt(), s);
		}
		for (JsonObject v : list("vipProducts")) {
			vipProducts.put(v.get("productCode").getAsInt(), v);
		}
		for (JsonObject b : list("banners")) {
			b.addProperty("recommendTypeCode", code("recommendType", b.get("recommendType").getAsString()));
			b.addProperty("typeCode", code("recommendRedirect", b.get("type").getAsString()));
			banners.add(b);
			if (b.has("url")) {
				pageTitles.put(str(b, "url", ""), str(b, "summary", ""));
			}
		}
		for (JsonObject ad : list("launchAds")) {
			ad.addProperty("typeCode", code("adLaunchRedirect", ad.get("type").getAsString()));
			launchAds.add(ad);
		}
		prerollAds.addAll(list("prerollAds"));
		for (JsonObject m : list("pushMessages")) {
			m.addProperty("typeCode", code("messageType", m.get("type").getAsString()));
			pushMessages.add(m);
			if ("WEBVIEW".equals(str(m, "type", ""))) {
				pageTitles.put(str(m, "params", ""), str(m, "title", ""));
			}
		}
		questions.addAll(list("questions"));
		creditPolicies.addAll(list("creditPolicies"));
	}

	/** Seckill state as the client reads it: 0 not started, 1 running, 2 sold out or over. */
	int seckillStatus(JsonObject s, long now) {
		if (now < s.get("startMillis").getAsLong()) {
			return 0;
		}
		if (now >= s.get("endMillis").getAsLong() || num(s, "productNum", 0) <= 0) {
			return 2;
		}
		return 1;
	}

	JsonObject seckillOfProduct(int productCode) {
		for (JsonObject s : seckills.values()) {
			if (num(s, "productCode", 0) == productCode) {
				return s;
			}
		}
		return null;
	}

	JsonObject zoneOfProduct(int productCode) {
		JsonObject p = products.get(productCode);
		return p == null ? null : zones.get(num(p, "ebActivityId", 0));
	}

	/** Sum of the SKU stocks (a seckill product: the seckill's remaining count). */
	int productStorage(JsonObject p) {
		JsonObject s = seckillOfProduct(p.get("productCode").getAsInt());
		if (s != null) {
			return num(s, "productNum", 0);
		}
		int total = 0;
		if (p.has("skus")) {
			for (JsonElement e : p.getAsJsonArray("skus")) {
				total += num(e.getAsJsonObject(), "storageNum", 0);
			}
		}
		return total;
	}

	String firstImage(JsonObject p) {
		JsonArray imgs = p.getAsJsonArray("imgs");
		return imgs != null && imgs.size() > 0 ? imgs.get(0).getAsString()
				: "http://img.example/product/product-" + p.get("productCode").getAsInt() + ".png";
	}

	int policy(String trigger) {
		for (JsonObject p : creditPolicies) {
			if (trigger != null && trigger.equals(text("creditTrigger", str(p, "trigger", "")))) {
				return num(p, "num", 0);
			}
		}
		return Integer.MIN_VALUE;
	}

	String policyDescription(String trigger) {
		for (JsonObject p : creditPolicies) {
			if (trigger.equals(text("creditTrigger", str(p, "trigger", "")))) {
				return str(p, "description", trigger);
			}
		}
		return trigger;
	}
}
