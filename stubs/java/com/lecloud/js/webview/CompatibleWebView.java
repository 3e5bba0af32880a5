// Stand-in for LeCloud SDK's CompatibleWebView (com.lecloud.js.webview): the WebView the JS
// bridge scripts run in.
package com.lecloud.js.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.lecloud.js.event.SdkPrividerJsContext;

public class CompatibleWebView extends WebView {

	private SdkPrividerJsContext jsContext;

	public CompatibleWebView(Context context) {
		super(context);
	}

	/** Binds the SDK context and turns JavaScript on. */
	@SuppressLint("SetJavaScriptEnabled")
	public void init(SdkPrividerJsContext jsContext) {
		this.jsContext = jsContext;
		getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void destroy() {
		jsContext = null;
		super.destroy();
	}
}
