/*
 * Contract for plugins attached to a web view, page handler and object.
 */
package com.renvitro.views.interfaces;

import android.os.Handler;
import android.webkit.WebView;

public interface WebViewPluginInterface {
	
	public void init(WebView webView,Handler pageHandler,Object obj);
	
}
