/*
 * A vertical, centered loading panel that shows an indeterminate spinner using the given drawable,
 * above a white notice text, over a background resource.
 */
package com.renvitro.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingUi extends LinearLayout {
	TextView noticeTV;
	
	public LoadingUi(Context context) {
		super(context);
	}
	
	public LoadingUi(Context context,String notice,int loading_Drawable_Id,int progerssbar_bg_id) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(loading_Drawable_Id);
		
		ProgressBar pb = new ProgressBar(context);
		// A single wrap-content params object is shared by the spinner, the text and the panel
		// itself.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		pb.setLayoutParams(lp);
		pb.setIndeterminateDrawable(context.getResources().getDrawable(progerssbar_bg_id));
		this.setLayoutParams(lp);
		addView(pb);
		
		noticeTV = new TextView(context);
		noticeTV.setText(notice);
		noticeTV.setTextColor(Color.WHITE);
		noticeTV.setTextSize(16);
		noticeTV.setLayoutParams(lp);
		addView(noticeTV);
	}
	
	/**
	 * This works only on instances built with the four-argument constructor, because the
	 * one-argument constructor leaves noticeTV null.
	 */
	public void setTextCloor(int color){
		noticeTV.setTextColor(color);
	}
}
