package com.renvitro.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP transport of the server commands.
 * A command is a POST of the form entity head=&lt;head JSON&gt;&amp;body=&lt;body JSON&gt; (both
 * URL-encoded); the answer is the raw response bytes. Connections are opened with
 * url.openConnection(), so the JVM's proxy settings apply. Any I/O failure or HTTP error status
 * is thrown as an IOException.
 */
public class WebClient {

	/** 默认连接/读取超时（毫秒） */
	public static final int DEFAULT_TIMEOUT = 30 * 1000;

	public static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * POST with UTF-8 and the default timeout.
	 */
	public static byte[] getWebContentByPost(String url, String body, String head) throws IOException {
		return getWebContentByPost(url, body, DEFAULT_CHARSET, DEFAULT_TIMEOUT, head);
	}

	/**
	 * POST head and body as a form; timeout is used for both connecting and reading.
	 */
	public static byte[] getWebContentByPost(String url, String body, String charset, int timeout, String head)
			throws IOException {
		if (charset == null || charset.length() == 0) {
			charset = DEFAULT_CHARSET;
		}
		String entity = "head=" + encode(head, charset) + "&body=" + encode(body, charset);
		byte[] data = entity.getBytes(charset);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GET of url with head=&lt;head JSON&gt; appended as a query parameter.
	 */
	public static byte[] getWebContentByGet(String url, String head) throws IOException {
		String fullUrl = url + (url.indexOf('?') < 0 ? "?" : "&") + "head=" + encode(head, DEFAULT_CHARSET);
		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
		try {
			conn.setConnectTimeout(DEFAULT_TIMEOUT);
			conn.setReadTimeout(DEFAULT_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(String value, String charset) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, charset);
	}

	private static byte[] readResponse(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		if (status < 200 || status >= 300) {
			throw new IOException("HTTP " + status + " from " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}
}
