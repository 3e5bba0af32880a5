package com.renvitro.views.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

/**
 * The address picker wheel (province / city / district): a TosGallery laid out as a column,
 * whose selection goes back to the first item whenever its adapter's list changes (a new
 * province's cities start at the first city).
 */
public class WheelView extends TosGallery {

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVertical(true);
	}

	public void setAdapter(WheelAdapter adapter) {
		setAdapter((SpinnerAdapter) adapter);
	}

	@Override
	protected void onDataChanged() {
		setSelection(0, false);
	}
}
