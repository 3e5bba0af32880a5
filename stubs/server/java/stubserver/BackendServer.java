// Stand-in for the app's backend: the HTTP entry point of the local server that replaces every
// http:// address the app talks to (command gateways, images, videos, APKs, web pages, the
// UnionPay TN address). It is reached through the JVM's standard proxy settings.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Starts the backend replacement once per JVM on 127.0.0.1 (ephemeral port) and points the JVM's
 * http proxy at it, so the app's URLs reach it unchanged (requests arrive in absolute form).
 * Requests with a {@code head} parameter are commands (dispatched on head.commandCode by
 * {@link Backend}); everything else is served by path ({@link Media}).
 */
public final class BackendServer {

	/** Holds the running port; shared by every class loader of this JVM. */
	public static final String PORT_PROPERTY = "stubserver.port";
	/** Overrides the catalogue's version updateType (see {@link #setVersionUpdateType(int)}). */
	public static final String UPDATE_TYPE_PROPERTY = "stubserver.versionUpdateType";

	private static HttpServer server;
	private static Backend backend;
	private static final AtomicLong TN_SEQ = new AtomicLong();
	private static final Map<String, Integer> SEEN = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

	private BackendServer() {
	}

	/**
	 * Starts the server (once per JVM), sets http.proxyHost/http.proxyPort/http.nonProxyHosts and
	 * returns the port. A second call, from any class loader, returns the running port.
	 */
	public static synchronized int start() {
		// the literal is interned JVM-wide, so every class loader's copy locks the same object
		synchronized (PORT_PROPERTY) {
			String running = System.getProperty(PORT_PROPERTY);
			if (running != null && running.length() > 0) {
				int port = Integer.parseInt(running);
				setProxy(port);
				return port;
			}
			try {
				backend = new Backend(Catalogue.load());
				server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
				server.createContext("/", BackendServer::handle);
				ExecutorService pool = Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				});
				server.setExecutor(pool);
				server.start();
			} catch (IOException e) {
				throw new IllegalStateException("stubserver: cannot start", e);
			}
			int port = server.getAddress().getPort();
			System.setProperty(PORT_PROPERTY, String.valueOf(port));
			setProxy(port);
			System.out.println("[stubserver] listening on 127.0.0.1:" + port);
			return port;
		}
	}

	/** How many requests the server has had with this command code, or for this host and path. */
	public static int seen(Object codeOrHostPath) {
		Integer n = SEEN.get(String.valueOf(codeOrHostPath));
		return n == null ? 0 : n;
	}

	/** The verification code last sent to a phone or e-mail address and still unused, or null. */
	public static String code(String target) {
		synchronized (backend) {
			return backend.accountV5.liveCode(target);
		}
	}

	/** Sets the updateType answered by command 111 (0 none, 1 optional, 2 forced). */
	public static void setVersionUpdateType(int updateType) {
		System.setProperty(UPDATE_TYPE_PROPERTY, String.valueOf(updateType));
	}

	private static void setProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
				if (host == null) {
					host = "";
				}
				int colon = host.indexOf(':');
				if (colon >= 0) {
					host = host.substring(0, colon);
				}
			}
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			Map<String, String> params = parseForm(uri.getRawQuery());
			byte[] entity = readAll(ex.getRequestBody());
			if (entity.length > 0) {
				String charset = charsetOf(ex.getRequestHeaders().getFirst("Content-Type"));
				String form = new String(entity, StandardCharsets.ISO_8859_1);
				if (form.startsWith("head=") || form.contains("&head=") || form.startsWith("body=")) {
					params.putAll(parseForm(form, charset));
				}
			}
			if (params.containsKey("head")) {
				Backend.Reply reply = backend.command(params.get("head"), params.get("body"), host, path);
				System.out.println("[stubserver] " + reply.code + " " + host + path + " -> " + reply.status);
				SEEN.merge(String.valueOf(reply.code), 1, Integer::sum);
				send(ex, 200, "application/json; charset=UTF-8", reply.toAsciiJson().getBytes(StandardCharsets.US_ASCII));
			} else if (path.equals("/sim/gettn")) {
				String tn = String.format("%d%06d", System.currentTimeMillis(), TN_SEQ.incrementAndGet());
				System.out.println("[stubserver] TN " + host + path + " -> " + tn);
				send(ex, 200, "text/plain; charset=UTF-8", tn.getBytes(StandardCharsets.US_ASCII));
			} else {
				System.out.println("[stubserver] " + ex.getRequestMethod() + " " + host + path);
				SEEN.merge(host + path, 1, Integer::sum);
				Media.serve(ex, backend, host, path, uri.getRawQuery());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : (data.length == 0 ? -1 : data.length));
		if (!head && data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase(java.util.Locale.ROOT).startsWith("charset=")) {
					String cs = part.substring(8).replace("\"", "").trim();
					if (java.nio.charset.Charset.isSupported(cs)) {
						return cs;
					}
				}
			}
		}
		return "UTF-8";
	}

	static Map<String, String> parseForm(String raw) {
		return parseForm(raw, "UTF-8");
	}

	/** Parses x-www-form-urlencoded text; the %-escapes are decoded in the given charset. */
	static Map<String, String> parseForm(String raw, String charset) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				map.put(k, v);
			}
		}
		return map;
	}
}
