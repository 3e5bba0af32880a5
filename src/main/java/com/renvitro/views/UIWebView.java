package com.renvitro.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.renvitro.utils.WebviewUtil;

public class UIWebView extends WebView {
	
	
    public UIWebView(Context context) {
        super(context);
        // Only this constructor applies these defaults. Views inflated from XML need
        // setDefaultSettings(). A background colour of 0 is fully transparent.
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setBuiltInZoomControls(false);
        this.getSettings().setSupportZoom(false);
        this.setBackgroundColor(0);
        this.setHorizontalScrollBarEnabled(false);
    }
    
    public UIWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Applies the same settings as the one-argument constructor.
     */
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

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// isScroll is never changed in this class. Every touch is therefore intercepted and none
		// reach child views.
		if (isScroll) {
			return true;
		}else {
			return false;
		}
	}

	PointF downP = new PointF();
	PointF curP = new PointF();
}
