/*
 * Holds, in public fields, the web view, the page's Handler, an arbitrary object, the context and
 * the page name a subclass works with; the constructor only stores them.
 */
package com.renvitro.views.bases;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

public abstract class AbstrctWebViewPlugin {
	public WebView webView;
	public Handler pageHandler;
	public Object obj;
	public Context context;
	public String pageName;
	
	public AbstrctWebViewPlugin(WebView webView,Handler pageHandler,Object obj,Context context,String pageName){
		this.webView = webView; 
		this.pageHandler = pageHandler;
		this.obj = obj;
		this.context = context;
		this.pageName = pageName;
		
	}

}
