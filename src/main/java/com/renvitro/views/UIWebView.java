/*
 * A WebView that runs JavaScript, hides zoom controls and the horizontal scrollbar, and shows a
 * transparent background. Callers that need page events call setPageLoadListener and
 * initPageSettings; the installed client then forwards start, finish and error events to the
 * listener, which is read at each event and so may be set before or after. The view also
 * intercepts touch events from its children while isScroll is true.
 */
package com.renvitro.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvitro.utils.WebviewUtil;

import ej.PageLoadListener;

public class UIWebView extends WebView {
	
	
    public UIWebView(Context context) {
        super(context);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setBuiltInZoomControls(false);
        this.getSettings().setSupportZoom(false);
        // Colour 0 is fully transparent, so whatever lies behind the view shows through.
        this.setBackgroundColor(0);
        this.setHorizontalScrollBarEnabled(false);
    }
    
    /**
     * Unlike the one-argument constructor, the two layout constructors apply no settings, so views
     * inflated from XML need setDefaultSettings or initPageSettings.
     */
    public UIWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setDefaultSettings(Context context){
		 this.getSettings().setJavaScriptEnabled(true);
	     this.getSettings().setBuiltInZoomControls(false);
	     this.getSettings().setSupportZoom(false);
	     this.setBackgroundColor(0);
	     this.setHorizontalScrollBarEnabled(false);
    }
    
    public void setBestSize(Context context){
    	WebviewUtil.toBestSize(context, this);
    }
	private boolean isScroll=true;

	/**
	 * isScroll starts true and nothing here changes it, so every touch sequence goes to this
	 * view's own onTouchEvent rather than to its children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isScroll) {
			return true;
		}else {
			return false;
		}
	}

	private PageLoadListener pageLoadListener;

	/** Receives the page events of this view from now on (null: none). */
	public void setPageLoadListener(PageLoadListener listener) {
		this.pageLoadListener = listener;
	}

	/**
	 * Settings of the newer pages: the defaults above plus DOM storage and local file access
	 * (the H5 bundle is read from the app's files), and a client that reports page events to
	 * the listener and keeps links inside this view.
	 */
	public void initPageSettings() {
		// The defaults are applied first so the settings below are added on top of them.
		setDefaultSettings(getContext());
		WebSettings s = getSettings();
		s.setDomStorageEnabled(true);
		s.setAllowFileAccess(true);
		s.setDefaultTextEncodingName("UTF-8");
		// Each call installs a new client, replacing any client set before.
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				if (pageLoadListener != null) {
					pageLoadListener.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (pageLoadListener != null) {
					pageLoadListener.onPageFinished(view, url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (pageLoadListener != null) {
					pageLoadListener.onPageError(view, failingUrl);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// view instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	PointF downP = new PointF();
	PointF curP = new PointF();
}
