// Stand-in for the XRecyclerView library (com.jcodecraeer:xrecyclerview; not served by Maven Central):
// a RecyclerView that keeps the pull-to-refresh / load-more switches and progress styles the app sets.
// The app turns both features off and pages through its own adapter footer, so no header or footer is drawn here.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {

	private boolean pullRefreshEnabled = true;
	private boolean loadingMoreEnabled = true;
	private int refreshProgressStyle;
	private int loadingMoreProgressStyle;

	public XRecyclerView(Context context) {
		super(context);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
	}

	public void setRefreshProgressStyle(int style) {
		refreshProgressStyle = style;
	}

	/** The library's own spelling. */
	public void setLaodingMoreProgressStyle(int style) {
		loadingMoreProgressStyle = style;
	}
}
