// Stand-in for the app's backend: the placeholder media of the backend replacement. Images are
// tiny PNGs made here, videos and APKs small generated files (served with Range support), web
// pages a tiny HTML page with the title of what they stand for.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Answers non-command requests by path. */
final class Media {

	static final int VIDEO_BYTES = 128 * 1024;

	private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<String, byte[]>();

	private Media() {
	}

	static void serve(HttpExchange ex, Backend backend, String host, String path, String rawQuery) throws IOException {
		String lower = path.toLowerCase(Locale.ROOT);
		String ext = lower.lastIndexOf('.') > lower.lastIndexOf('/') ? lower.substring(lower.lastIndexOf('.') + 1) : "";
		String key = host + path;
		if (ext.matches("png|jpg|jpeg|gif|bmp|webp")) {
			byte[] up = backend.shopV5.upload(key);
			if (up != null) {
				sendRanged(ex, "image/jpeg", up);
				return;
			}
			byte[] png = CACHE.get(key);
			if (png == null) {
				int w = 200;
				int h = 150;
				if (lower.contains("launch")) {
					w = 180;
					h = 320;
				} else if (lower.contains("banner")) {
					w = 320;
					h = 120;
				}
				png = png(w, h, key.hashCode());
				CACHE.put(key, png);
			}
			sendRanged(ex, "image/png", png);
		} else if (ext.matches("mp4|3gp|flv|m4v|mkv|ts|avi|mov")) {
			byte[] video = CACHE.get(key);
			if (video == null) {
				video = video(key.hashCode());
				CACHE.put(key, video);
			}
			sendRanged(ex, "video/mp4", video);
		} else if (ext.equals("apk")) {
			byte[] apk = CACHE.get(key);
			if (apk == null) {
				apk = apk(path);
				CACHE.put(key, apk);
			}
			sendRanged(ex, "application/vnd.android.package-archive", apk);
		} else {
			String html = page(backend.cat, host, path, rawQuery);
			BackendServer.send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Whole file (200) or the part a "Range: bytes=N-[M]" header asks for (206 / 416). */
	static void sendRanged(HttpExchange ex, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		int to = data.length - 1;
		int status = 200;
		if (range != null && range.trim().startsWith("bytes=")) {
			String spec = range.trim().substring(6).split(",")[0].trim();
			int dash = spec.indexOf('-');
			try {
				if (dash == 0) {
					from = Math.max(0, data.length - Integer.parseInt(spec.substring(1).trim()));
				} else {
					from = Integer.parseInt(spec.substring(0, dash).trim());
					String end = spec.substring(dash + 1).trim();
					if (!end.isEmpty()) {
						to = Math.min(to, Integer.parseInt(end));
					}
				}
				status = 206;
			} catch (RuntimeException e) {
				from = 0;
			}
			if (from >= data.length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				BackendServer.send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		int len = to - from + 1;
		if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, len);
		OutputStream out = ex.getResponseBody();
		out.write(data, from, len);
		out.close();
	}

	// ---------------------------------------------------------------- PNG

	/** A w x h RGB PNG: a colour from the seed with a lighter frame. */
	static byte[] png(int w, int h, int seed) {
		Random rnd = new Random(seed);
		int r = 80 + rnd.nextInt(150);
		int g = 80 + rnd.nextInt(150);
		int b = 80 + rnd.nextInt(150);
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < h; y++) {
				z.write(0); // filter: none
				for (int x = 0; x < w; x++) {
					boolean frame = x < 4 || y < 4 || x >= w - 4 || y >= h - 4;
					z.write(frame ? 240 : r);
					z.write(frame ? 240 : g);
					z.write(frame ? 240 : b);
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			writeInt(ihdr, w);
			writeInt(ihdr, h);
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	// ---------------------------------------------------------------- video and APK

	/** An MP4-shaped placeholder: an ftyp box and a free box of filler. */
	static byte[] video(int seed) {
		byte[] data = new byte[VIDEO_BYTES];
		new Random(seed).nextBytes(data);
		byte[] ftyp = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };
		System.arraycopy(ftyp, 0, data, 0, ftyp.length);
		int free = data.length - ftyp.length;
		data[24] = (byte) (free >>> 24);
		data[25] = (byte) (free >>> 16);
		data[26] = (byte) (free >>> 8);
		data[27] = (byte) free;
		data[28] = 'f';
		data[29] = 'r';
		data[30] = 'e';
		data[31] = 'e';
		return data;
	}

	/** A small zip (the shape of an APK) holding one text entry. */
	static byte[] apk(String path) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.setLevel(0); // stored size, so a download shows some progress
			zip.putNextEntry(new ZipEntry("assets/placeholder.txt"));
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < 200; i++) {
				b.append("placeholder package for ").append(path).append('\n');
			}
			zip.write(b.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- pages

	static String page(Catalogue cat, String host, String path, String rawQuery) {
		String url = "http://" + host + path;
		Map<String, String> q = BackendServer.parseForm(rawQuery);
		String title = cat.pageTitles.get(rawQuery == null ? url : url + "?" + rawQuery);
		if (title == null) {
			title = cat.pageTitles.get(url);
		}
		StringBuilder body = new StringBuilder();
		if (title == null && path.endsWith(".action") && q.containsKey("productId")) {
			String name = cat.pageTitles.get("product:" + q.get("productId"));
			String kind = path.contains("productParam") ? "商品参数" : path.contains("productComments") ? "商品评价" : "商品详情";
			title = kind + " - " + (name == null ? q.get("productId") : name);
			JsonObject p = cat.products.get(parseInt(q.get("productId")));
			if (p != null) {
				body.append("<p>").append(escape(Catalogue.str(p, "description", ""))).append("</p>");
			}
		}
		if (title == null && path.contains("creditsPolicy")) {
			title = "积分规则";
			body.append("<ul>");
			for (JsonObject p : cat.creditPolicies) {
				body.append("<li>").append(escape(Catalogue.str(p, "description", Catalogue.str(p, "trigger", ""))))
						.append(": ").append(Catalogue.num(p, "num", 0)).append("</li>");
			}
			body.append("</ul>");
		}
		if (title == null) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			title = name.isEmpty() ? host : name;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
				+ escape(title) + "</h1>" + body + "</body></html>";
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
