// Stand-in for LeCloud SDK's JSExecutor (com.lecloud.js.webview): runs bridge scripts in a
// CompatibleWebView on the main thread and, when asked, waits (at most 5 s) for the value.
package com.lecloud.js.webview;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONTokener;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.lecloud.js.webview.entity.JavaJsResult;
import com.lecloud.leutils.LeLog;

public class JSExecutor {

	private static final String TAG = "JSExecutor";
	private static final long RETURN_TIMEOUT_MS = 5000;

	/** Receives the result of a script run for a caller. */
	public interface JsReturnDataCallback {
		void onReceiveValue(JavaJsResult result);
	}

	private final CompatibleWebView webView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public JSExecutor(CompatibleWebView webView) {
		this.webView = webView;
	}

	/**
	 * Runs js on the WebView's (main) thread. With hasReturn, the calling thread waits at most 5 s
	 * for the script's value and returns it (a JS string comes back unquoted; null, undefined,
	 * a timeout or a failure give null). Without hasReturn, or when called on the main thread
	 * itself (which cannot wait for its own work), it returns null at once.
	 */
	public String executeOnChildThread(final String js, final String func, boolean hasReturn) {
		if (!hasReturn || Looper.myLooper() == Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						webView.evaluateJavascript(js, null);
					} catch (Exception e) {
						LeLog.ePrint(TAG, "execute " + func + " failed", e);
					}
				}
			});
			return null;
		}
		final CountDownLatch done = new CountDownLatch(1);
		final String[] value = new String[1];
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					webView.evaluateJavascript(js, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String v) {
							value[0] = v;
							done.countDown();
						}
					});
				} catch (Exception e) {
					LeLog.ePrint(TAG, "execute " + func + " failed", e);
					done.countDown();
				}
			}
		});
		try {
			if (!done.await(RETURN_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
				LeLog.dPrint(TAG, "no value from " + func + " within " + RETURN_TIMEOUT_MS + " ms");
				return null;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return decode(value[0]);
	}

	/** evaluateJavascript gives the value as JSON: a string literal is unquoted, null becomes null. */
	private static String decode(String json) {
		if (json == null || "null".equals(json)) {
			return null;
		}
		if (json.startsWith("\"")) {
			try {
				Object v = new JSONTokener(json).nextValue();
				return v instanceof String ? (String) v : json;
			} catch (JSONException e) {
				return json;
			}
		}
		return json;
	}
}
