// Stand-in for the app's backend: the launch, version, push, web and video requests of the newer client.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Backend.Reply;
import stubserver.Backend.Req;

/**
 * Commands of the newer client; called by {@link Backend} under its lock. The old codes the
 * newer client reuses (111 version, 4046/4047 launch ads, 1620 push page view, 351 last push
 * message) are answered by Backend itself. Here: the H5 pages' ikan web commands (their answer
 * is handed to the page as it is), the H5 bundle version and the push tick.
 */
final class MediaV5 {

	/** H5 tabs: recommend, album, toy, knowledge; the topic and special pages. */
	static final int WEB_RECOMMEND = 5401;
	static final int WEB_ALBUM = 5402;
	static final int WEB_TOY = 5403;
	static final int WEB_KNOWLEDGE = 5404;
	static final int WEB_TOPIC = 5405;
	static final int WEB_SPECIAL = 5406;
	/** Newest H5 page bundle. */
	static final int H5_VERSION = 5407;
	/** The user's credits page (needs a login). */
	static final int WEB_CREDITS = 5410;
	/** The push tick (alive report) with the page type. */
	static final int PUSH_TICK = 5420;
	/** Download statistics: the user starts caching an episode (APP's s.StatsTracker.report). */
	static final int DOWNLOAD_STATS = 5480;

	/** H5 version of the bundle the server offers: the one shipped in the app (assets/ikanweb.zip). */
	static final int CURRENT_H5_VERSION = 1;

	private final Backend backend;
	/** Ticks per "uid:pageType" (uid 0 = not logged in). */
	private final Map<String, Integer> ticks = new HashMap<String, Integer>();
	/** Downloads started per video id and per album id. */
	private final Map<Integer, Integer> videoDownloads = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> albumDownloads = new HashMap<Integer, Integer>();

	MediaV5(Backend backend) {
		this.backend = backend;
	}

	/** The answer to a command of this part, or null when the code is not one of its own. */
	Reply command(Req r) {
		switch (r.code) {
		case WEB_RECOMMEND:
			return recommend();
		case WEB_ALBUM:
			return albums(r);
		case WEB_TOY:
			return toys(r);
		case WEB_KNOWLEDGE:
			return knowledge(r);
		case WEB_TOPIC:
			return productsOf(r, "topicId");
		case WEB_SPECIAL:
			return productsOf(r, "specialId");
		case WEB_CREDITS:
			return credits(r);
		case H5_VERSION:
			return h5Version(r);
		case PUSH_TICK:
			return pushTick(r);
		case DOWNLOAD_STATS:
			return downloadStats(r);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- H5 pages

	private static JsonObject page() {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		return o;
	}

	private JsonObject album(JsonObject al) {
		JsonObject o = backend.albumJson(al, false);
		o.addProperty("url", "ikan://album/" + Catalogue.num(al, "aid", 0));
		return o;
	}

	private JsonObject product(JsonObject p) {
		JsonObject o = new JsonObject();
		int code = Catalogue.num(p, "productCode", 0);
		o.addProperty("productCode", code);
		o.addProperty("productName", Catalogue.str(p, "productName", ""));
		o.addProperty("price", Catalogue.str(p, "price", "0"));
		o.addProperty("vprice", Catalogue.str(p, "vprice", "0"));
		o.addProperty("imageSrc", backend.cat.firstImage(p));
		o.addProperty("productStorage", backend.cat.productStorage(p));
		o.addProperty("url", "ikan://product/" + code);
		return o;
	}

	private static List<JsonObject> sortedDown(List<JsonObject> list, final String key) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Integer.compare(Catalogue.num(b, key, 0), Catalogue.num(a, key, 0));
			}
		});
		return list;
	}

	/** Home: the head banners, the most played albums and the best-selling toys. */
	private Reply recommend() {
		JsonObject o = page();
		JsonArray banners = new JsonArray();
		for (JsonObject b : backend.cat.banners) {
			String url = bannerUrl(b);
			if (!"IHEAD".equals(Catalogue.str(b, "recommendType", "")) || url == null) {
				continue;
			}
			JsonObject x = new JsonObject();
			x.addProperty("snapshot", Catalogue.str(b, "snapshot", ""));
			x.addProperty("summary", Catalogue.str(b, "summary", ""));
			x.addProperty("url", url);
			banners.add(x);
		}
		o.add("banners", banners);
		JsonArray albums = new JsonArray();
		for (JsonObject al : Backend.page(sortedDown(new ArrayList<JsonObject>(backend.cat.albums.values()), "playtimes"), 0, 6)) {
			albums.add(album(al));
		}
		o.add("albums", albums);
		JsonArray toys = new JsonArray();
		for (JsonObject p : Backend.page(backend.topProductList(), 0, 4)) {
			toys.add(product(p));
		}
		o.add("products", toys);
		return Backend.ok(o);
	}

	/** Where a banner leads, as an address route.Router opens; null when nowhere. */
	private String bannerUrl(JsonObject b) {
		if (Catalogue.num(b, "albumId", 0) > 0) {
			return "ikan://album/" + Catalogue.num(b, "albumId", 0);
		}
		if (Catalogue.num(b, "activityId", 0) > 0) {
			return "ikan://activity/" + Catalogue.num(b, "activityId", 0);
		}
		if (Catalogue.num(b, "productId", 0) > 0) {
			return "ikan://product/" + Catalogue.num(b, "productId", 0);
		}
		String url = Catalogue.str(b, "url", "");
		return url == null || url.isEmpty() ? null : url;
	}

	/** All albums, most played first, paged by start/limit (default 20). */
	private Reply albums(Req r) {
		List<JsonObject> all = sortedDown(new ArrayList<JsonObject>(backend.cat.albums.values()), "playtimes");
		JsonObject o = page();
		o.addProperty("total", all.size());
		JsonArray a = new JsonArray();
		for (JsonObject al : Backend.page(all, Backend.bodyInt(r, "start", 0), Backend.bodyInt(r, "limit", 20))) {
			a.add(album(al));
		}
		o.add("albums", a);
		return Backend.ok(o);
	}

	/** All toys, best selling first, paged by start/limit (default 20). */
	private Reply toys(Req r) {
		List<JsonObject> all = sortedDown(new ArrayList<JsonObject>(backend.cat.products.values()), "sales");
		JsonObject o = page();
		o.addProperty("total", all.size());
		JsonArray a = new JsonArray();
		for (JsonObject p : Backend.page(all, Backend.bodyInt(r, "start", 0), Backend.bodyInt(r, "limit", 20))) {
			a.add(product(p));
		}
		o.add("products", a);
		return Backend.ok(o);
	}

	/** Knowledge: the picture questions for babies, paged by start/limit (default 20). */
	private Reply knowledge(Req r) {
		List<JsonObject> all = backend.cat.questions;
		JsonObject o = page();
		o.addProperty("total", all.size());
		JsonArray a = new JsonArray();
		for (JsonObject q : Backend.page(all, Backend.bodyInt(r, "start", 0), Backend.bodyInt(r, "limit", 20))) {
			JsonObject x = new JsonObject();
			x.addProperty("qid", Catalogue.num(q, "qid", 0));
			x.addProperty("title", Catalogue.str(q, "title", ""));
			x.addProperty("description", Catalogue.str(q, "description", ""));
			x.addProperty("snapshot", Catalogue.str(q, "snapshot", ""));
			x.add("itemList", q.getAsJsonArray("itemList").deepCopy());
			a.add(x);
		}
		o.add("questions", a);
		return Backend.ok(o);
	}

	/** Topic / special page: the products the catalogue files under that topicId / specialId. */
	private Reply productsOf(Req r, String key) {
		int id = Backend.bodyInt(r, key, 0);
		if (id <= 0) {
			return Backend.fail(Backend.BAD_REQUEST, "缺少" + key);
		}
		JsonArray a = new JsonArray();
		for (JsonObject p : backend.cat.products.values()) {
			if (Catalogue.num(p, key, 0) == id || listed(p, key, id)) {
				a.add(product(p));
			}
		}
		if (a.size() == 0) {
			return Backend.fail(Backend.NOT_FOUND, "专题不存在");
		}
		JsonObject o = page();
		o.addProperty(key, id);
		o.add("products", a);
		return Backend.ok(o);
	}

	/** True when an array member of p (e.g. promotions) carries key == id. */
	private static boolean listed(JsonObject p, String key, int id) {
		for (Map.Entry<String, JsonElement> e : p.entrySet()) {
			if (!e.getValue().isJsonArray()) {
				continue;
			}
			for (JsonElement x : e.getValue().getAsJsonArray()) {
				if (x.isJsonObject() && Catalogue.num(x.getAsJsonObject(), key, 0) == id) {
					return true;
				}
			}
		}
		return false;
	}

	/** The user's credits; 403 (the pages' "log in first") without a session. */
	private Reply credits(Req r) {
		if (r.user == null) {
			return Backend.fail(Backend.FORBIDDEN, "请先登录");
		}
		JsonObject o = page();
		o.addProperty("credits", r.user.credits);
		o.addProperty("nick", r.user.nick == null || r.user.nick.isEmpty() ? r.user.account : r.user.nick);
		return Backend.ok(o);
	}

	// ---------------------------------------------------------------- H5 bundle, push tick

	/** The offered bundle; a download address only when it is newer than the client's. */
	private Reply h5Version(Req r) {
		int have = Backend.bodyInt(r, "h5Version", 0);
		JsonObject o = new JsonObject();
		o.addProperty("h5Version", CURRENT_H5_VERSION);
		o.addProperty("version", "1.0." + CURRENT_H5_VERSION);
		o.addProperty("size", 0);
		o.addProperty("md5Code", "");
		o.addProperty("downloadUrl", "");
		return Backend.ok(o, have >= CURRENT_H5_VERSION ? "已是最新版本" : "有新版本");
	}

	/** Counts the tick per user and page type; answers the count. */
	private Reply pushTick(Req r) {
		int uid = r.user == null ? 0 : r.user.uid;
		String key = uid + ":" + Backend.bodyInt(r, "pageType", 0);
		Integer n = ticks.get(key);
		int count = n == null ? 1 : n + 1;
		ticks.put(key, count);
		JsonObject o = new JsonObject();
		o.addProperty("ticks", count);
		return Backend.ok(o);
	}

	/** Counts a started download of videoId (which must be an episode of albumId; 0 = any album). */
	private Reply downloadStats(Req r) {
		int videoId = Backend.bodyInt(r, "videoId", 0);
		int albumId = Backend.bodyInt(r, "albumId", 0);
		JsonObject ep = backend.cat.episodes.get(videoId);
		if (ep == null || (albumId != 0 && Catalogue.num(ep, "aid", 0) != albumId)) {
			return Backend.fail(Backend.NOT_FOUND, "视频不存在");
		}
		int aid = Catalogue.num(ep, "aid", 0);
		int v = videoDownloads.containsKey(videoId) ? videoDownloads.get(videoId) + 1 : 1;
		int a = albumDownloads.containsKey(aid) ? albumDownloads.get(aid) + 1 : 1;
		videoDownloads.put(videoId, v);
		albumDownloads.put(aid, a);
		JsonObject o = new JsonObject();
		o.addProperty("downloadCount", v);
		o.addProperty("albumDownloadCount", a);
		return Backend.ok(o);
	}
}
