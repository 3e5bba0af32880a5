package api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvitro.utils.http.WebClient;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import base.RequestBean;
import base.ResponseBean;
import cn.solmevia.bean.ReqHeadBean;
import s.UserSession;
import w.ApiCallback;
import w.ApiCallback2;

/**
 * The one sender of the newer client's requests: head = ReqHeadBean.getReqHeadInfo(commandCode),
 * body = RequestBean.getJsonString(), posted through WebClient to the entrance the old commands
 * use. The answer {RESPONSE_CODE, RESPONSE_CODE_INFO, RESPONSE_BODY} becomes a bean of the given
 * type: ResponseBean.parse(text of RESPONSE_BODY), then retCode / retInfo from the body object,
 * then RESPONSE_CODE / RESPONSE_CODE_INFO. Callbacks run on the main thread.
 */
public final class RequestSender {

	private static final String TAG = "RequestSender";

	/** Address of every command (the same as the old *Cmd classes). */
	public static final String URL = "http://api.example/newentrance/entrance";

	public static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "request-sender");
			t.setDaemon(true);
			return t;
		}
	});

	private static Handler mainHandler;

	private RequestSender() {
	}

	/** One finished exchange: the bean (null on I/O failure), the raw body text and the error text. */
	private static final class Result<T> {
		T bean;
		String body = "";
		String error;
	}

	/**
	 * Sends in the background. Main thread: onStart, then onSuccess(bean) when RESPONSE_CODE is
	 * 200, onFailure(code, RESPONSE_CODE_INFO) when not, onError(-1, message) when no answer could
	 * be read; then onFinish. cb may be null.
	 */
	public static <T extends ResponseBean> void send(final int commandCode, final RequestBean body,
			final Class<T> rspType, final ApiCallback<T> cb) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (cb != null) {
					cb.onStart();
				}
			}
		});
		final String head = head(commandCode);
		final String bodyText = bodyText(body);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Result<T> r = exchange(commandCode, head, bodyText, rspType);
				onMain(new Runnable() {
					@Override
					public void run() {
						if (cb == null) {
							return;
						}
						try {
							if (r.bean == null) {
								cb.onError(-1, r.error);
							} else if (r.bean.RESPONSE_CODE == 200) {
								cb.onSuccess(r.bean);
							} else {
								cb.onFailure(r.bean.RESPONSE_CODE, r.bean.RESPONSE_CODE_INFO);
							}
						} finally {
							cb.onFinish();
						}
					}
				});
			}
		});
	}

	/**
	 * Same as the other send, for ApiCallback2: onStart, then onSuccess(bean) on 200,
	 * onFailure(code, RESPONSE_CODE_INFO, raw RESPONSE_BODY) otherwise, onError() when no answer
	 * could be read; then onFinish.
	 */
	public static <T extends ResponseBean> void send(final int commandCode, final RequestBean body,
			final Class<T> rspType, final ApiCallback2<T> cb) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (cb != null) {
					cb.onStart();
				}
			}
		});
		final String head = head(commandCode);
		final String bodyText = bodyText(body);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Result<T> r = exchange(commandCode, head, bodyText, rspType);
				onMain(new Runnable() {
					@Override
					public void run() {
						if (cb == null) {
							return;
						}
						try {
							if (r.bean == null) {
								cb.onError();
							} else if (r.bean.RESPONSE_CODE == 200) {
								cb.onSuccess(r.bean);
							} else {
								cb.onFailure(r.bean.RESPONSE_CODE, r.bean.RESPONSE_CODE_INFO, r.body);
							}
						} finally {
							cb.onFinish();
						}
					}
				});
			}
		});
	}

	/**
	 * Sends on the calling thread (never the main thread) and returns the bean, whatever its
	 * RESPONSE_CODE; null when no answer could be read.
	 */
	public static <T extends ResponseBean> T sendSync(int commandCode, RequestBean body, Class<T> rspType) {
		return exchange(commandCode, head(commandCode), bodyText(body), rspType).bean;
	}

	/** The head as it stands now (user, session): a logout right after send() does not change the request. */
	private static String head(int commandCode) {
		// a login or logout made on an old-version screen reaches AppState first
		UserSession.isLogin();
		return new ReqHeadBean().getReqHeadInfo(commandCode);
	}

	private static String bodyText(RequestBean body) {
		return body == null ? "{}" : body.getJsonString();
	}

	/** An ikan web command of the H5 pages (WEB): see s.RequestBridgeSender. */
	public static void requestIkanWeb(String params, int pageType, String location, int command,
			ApiCallback2<cn.solmevia.bean.rsp.RspIkanWebBean> cb) {
		s.RequestBridgeSender.send(params, pageType, location, command, cb);
	}

	private static <T extends ResponseBean> Result<T> exchange(int commandCode, String head, String bodyText,
			Class<T> rspType) {
		Result<T> r = new Result<T>();
		try {
			byte[] bytes = WebClient.getWebContentByPost(URL, bodyText, "UTF-8", TIMEOUT, head);
			JsonObject total = JsonParser.parseString(new String(bytes, "UTF-8")).getAsJsonObject();
			int status = total.has("RESPONSE_CODE") ? total.get("RESPONSE_CODE").getAsInt() : 0;
			JsonElement info = total.get("RESPONSE_CODE_INFO");
			JsonElement rspBody = total.get("RESPONSE_BODY");
			T bean = rspType.newInstance();
			if (rspBody != null && !rspBody.isJsonNull()) {
				r.body = rspBody.isJsonPrimitive() ? rspBody.getAsString() : rspBody.toString();
				ResponseBean parsed = bean.parse(r.body);
				if (parsed != null && rspType.isInstance(parsed)) {
					bean = rspType.cast(parsed);
				}
				if (rspBody.isJsonObject()) {
					JsonObject o = rspBody.getAsJsonObject();
					if (o.has("retCode") && !o.get("retCode").isJsonNull()) {
						bean.retCode = o.get("retCode").getAsString();
					}
					if (o.has("retInfo") && !o.get("retInfo").isJsonNull()) {
						bean.retInfo = o.get("retInfo").getAsString();
					}
				}
			}
			bean.RESPONSE_CODE = status;
			bean.RESPONSE_CODE_INFO = info == null || info.isJsonNull() ? "" : info.getAsString();
			r.bean = bean;
		} catch (IOException e) {
			r.error = "网络异常，请检查网络连接";
			Log.w(TAG, "command " + commandCode + ": " + e);
		} catch (Exception e) {
			r.error = "数据解析失败";
			Log.w(TAG, "command " + commandCode + ": " + e);
		}
		return r;
	}

	/** Runs now when on the main thread, else posts it there. */
	private static synchronized void onMain(Runnable task) {
		Looper main = Looper.getMainLooper();
		if (Looper.myLooper() == main) {
			task.run();
			return;
		}
		if (mainHandler == null) {
			mainHandler = new Handler(main);
		}
		mainHandler.post(task);
	}
}
