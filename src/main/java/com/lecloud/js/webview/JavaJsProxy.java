/*
 * Lets Java code call into the page's JavaScript bridge inside a CompatibleWebView. request,
 * response and postEvent each build a `lecloudMobileSdk.JsBridge.call(...)` script with makeJs and
 * pass it to runJs. runJs picks a path by calling thread: off the main looper it runs the script
 * synchronously through JSExecutor and returns the wrapped result. On the main looper it queues a
 * JsExecutorTask on a single worker thread and returns null; the task later delivers the result to
 * the callback. destory tears down the WebView on the main thread and shuts down the worker.
 */
package com.lecloud.js.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.webview.JSExecutor.JsReturnDataCallback;
import com.lecloud.js.webview.entity.JavaJsResult;
import com.lecloud.js.webview.entity.JsResponseType;
import com.lecloud.leutils.LeLog;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * 
 * 功能描述: 调用JavaScript的代理类<br>
 * 使用范围: 自用<br>
 * <p>
 * 1、原js：
 * lecloudMobileSdk.JsBridge.call(method, params);
 * <p>
 * 2、封装js成本地java方法:
 * javaJsProxy.response/request(method, param)
 */
public class JavaJsProxy {
	
	public static final String TAG = "JavaJsProxy";
	
	private static final String JS_HOME = "lecloudMobileSdk.JsBridge";
	
	// js中响应事件名
	public static final String ACTION_ERROR = "error"; // 错误
	public static final String ACTION_INIT = "init"; // 初始化
	public static final String ACTION_CONNECT = "connect"; // 连接
	public static final String ACTION_START = "start"; // 开始播放
	public static final String ACTION_PAUSE = "pause"; // 暂停
	public static final String ACTION_STOPPLAY = "stopPlay"; // 停止播放
	public static final String ACTION_SEEK = "seek"; // 拖动
	public static final String ACTION_BUFFEREMPTY = "bufferEmpty"; // 播放缓冲加载中
	public static final String ACTION_BUFFERFULL = "bufferFull"; // 播放已就绪
	public static final String ACTION_DEFINITION = "definition"; // 分辨率选择
	public static final String ACTION_PLAY = "play"; // 启动播放
	public static final String ACTION_PLAYSTOP = "playStop"; // 播放停止
	public static final String ACTION_RESUME = "resume"; // 恢复播放
	private SdkPrividerJsContext jsContext;
	CompatibleWebView mWebView;
	
	Handler mainHandler;
	
	JSExecutor jsExecutor;
	
	/**
	 * 用于接收或者发送到js的事件
	 */
	private ExecutorService singleThreadService;
	
	
	/**
	 * Carries one runJs call over to the worker thread. That thread has no main looper, so runJs
	 * inside run takes the synchronous branch instead of queueing again.
	 */
	private class JsExecutorTask implements Runnable {

		private String js;
		private String func;
		private JsReturnDataCallback callback;

		private JsResponseType responseType;
		private boolean hasJsReturn;

		public JsExecutorTask(String js, String func, JsReturnDataCallback callback, JsResponseType responseType, boolean hasJsReturn) {
			this.js = js;
			this.func = func;
			this.callback = callback;
			this.responseType = responseType;
			this.hasJsReturn = hasJsReturn;

		}

		@Override
		public void run() {
			// 在工作线程上执行js,结果交给回调
			JavaJsResult result = runJs(js, func, callback, responseType, hasJsReturn);
			// postEvent passes no callback, so its result is dropped here.
			if (callback != null) {
				callback.onReceiveValue(result);
			}
		}

	}
	
	/**
	 * 初始化
	 * 
	 * @param jsContext
	 *            js的上下文sdk托管类
	 * @param context
	 *            android上下文
	 */
	public JavaJsProxy(SdkPrividerJsContext jsContext, Context context) {
		this.jsContext = jsContext;
		mainHandler = new Handler(Looper.getMainLooper());
		mWebView = new CompatibleWebView(context);
		
		mWebView.init(jsContext);
		jsExecutor = new JSExecutor(mWebView);
		
		// One worker thread, so scripts queued from the main thread run one at a time in the order
		// they were submitted.
		singleThreadService = Executors.newSingleThreadExecutor(new MyThreadFactory());
	}
	
	  class MyThreadFactory implements ThreadFactory {
	        @Override
	        public Thread newThread(final Runnable r) {
	            return new Thread(r);
	        }
	    }
	
	
	/**
	 * 只针对异步功能,请求js并接收它的返回
	 */
	public void request(String func, JSONObject jsonObject, JsReturnDataCallback callback) {
		long time1=System.currentTimeMillis();
		// Wraps the caller's callback so elapsed time is logged before the result is forwarded, on
		// whichever path delivers it.
		JsReturnDataCallback wrapped = new JsReturnDataCallback() {
			
			@Override
			public void onReceiveValue(JavaJsResult result) {
				// 1234 ms becomes 1.234 and is logged as 1.23s. This runs once the result is
				// available, on whichever thread delivers it.
				double requestJsTime = Double.parseDouble(String.valueOf(System.currentTimeMillis() - time1)) / 1000;
				DecimalFormat df = new DecimalFormat("0.00");   
				LeLog.dPrint(TAG, "请求"+func+"经过Js耗时:"+df.format(requestJsTime) +"s");
				if (callback != null) {
					callback.onReceiveValue(result);
				}
			}
		};
		JavaJsResult result = runJs(makeJs("request", jsonObject, true), func, wrapped, JsResponseType.REQUEST, true);
		// The result is non-null only when called off the main thread; the wrapper then runs right
		// here on the caller's thread. On the main thread the queued task calls it later. Either
		// way it runs once per request.
		if (result != null) {
			wrapped.onReceiveValue(result);
		}
	}
	
	/**
	 * 只针对异步功能,接收js主动发来的事件,并不回调
	 */
	public JavaJsResult response(String func, JSONObject jsonObject, JsReturnDataCallback callback) {
		long time1=System.currentTimeMillis();
		// On the main thread this returns null and the callback gets the result later, so the
		// logged time then covers only queueing.
		JavaJsResult result = runJs(makeJs("response", jsonObject, true), func, callback, JsResponseType.RESPONSE, true);
		double div = Double.parseDouble(String.valueOf(System.currentTimeMillis() -time1))/1000;
		DecimalFormat df = new DecimalFormat("0.00");   
		
		LeLog.dPrint("HttpJsProxy", "请求"+func+"后js过滤结果耗时:"+df.format(div)+"s");
		return result;
		
	}
	
	/**
	 * 只针对同步功能, 向js发送相应动作的消息事件
	 */
	public void postEvent(String func, Object data, boolean hasData) {
		// No func, callback or response type, and hasJsReturn is false: the script is fired and
		// nothing is handed back.
		runJs(makeJs(func, data, hasData), null, null, null, false);
	}
	
	private JavaJsResult runJs(String js, String func, JsReturnDataCallback callback, JsResponseType responseType, boolean hasJsReturn) {
		if (mWebView != null) {
			// Compares the caller's looper with the main looper to choose synchronous execution or
			// queueing.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				JavaJsResult result = new JavaJsResult(jsExecutor.executeOnChildThread(js, func, hasJsReturn), responseType);
				return result;
			}
			singleThreadService.submit(new JsExecutorTask(js, func, callback,responseType,hasJsReturn));
		}
		// Also returned once destory has nulled mWebView, which makes every later call do nothing.
		return null;
	}
	
	/**
	 * 发送的js字符串
	 */
	private String makeJs(String action, Object data, boolean hasData) {
		StringBuilder whole = new StringBuilder();
		// Example: makeJs("request", a JSONObject printing {"a":1}, true) yields
		// lecloudMobileSdk.JsBridge.call('request','{"a":1}').
		whole.append(JS_HOME).append(".call('").append(action).append("'");
		if (hasData) {
			whole.append(",");
			// Null data matches neither type, so it falls to the else branch and appends the
			// literal null. Other objects such as numbers or booleans are appended unquoted
			// through their toString.
			if (data instanceof String || data instanceof JSONObject) {
				whole.append("'");
				if (data != null) {
					// 转义后放入js单引号字符串
					whole.append(data.toString().replace("\\", "\\\\").replace("'", "\\'"));
				}
				whole.append("'");
			} else {
				whole.append(data);
			}
		}
		whole.append(")");
		return whole.toString();
	}
	
	public SdkPrividerJsContext getSdkPrividerJsContext() {
		return this.jsContext;
	}
	
	public void destory() {
		try {
			if (mWebView != null) {
				// The WebView is destroyed through the main-thread handler, and the field is
				// nulled there so runJs stops using it.
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mWebView != null) {
							mWebView.destroy();
						}
						mWebView = null;
					}
				});
			}
		} catch (Exception e) {
			LeLog.ePrint(".JavaJsProxy.", "javajsProxy:[destory]\n",e);
		}
		// Runs at once, before the posted teardown; tasks already queued still run, since shutdown
		// does not cancel them.
		shutDown();
	}
	
	private void shutDown() {
		try {
			if (singleThreadService != null && !singleThreadService.isShutdown()) {
				singleThreadService.shutdown();
			}
		} catch (Exception e) {

		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Stops the worker thread even if destory was never called.
		shutDown();
	}
	
}
