package com.renvitro.views.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

/**
 * The address picker wheel (province / city / district). A TosGallery whose selection goes back
 * to the first item whenever its adapter's list changes (a new province's cities start at the
 * first city).
 */
public class WheelView extends TosGallery {

	private SpinnerAdapter mAdapter;
	private boolean mResetPending = false;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mResetPending = true;
		}

		@Override
		public void onInvalidated() {
			mResetPending = true;
		}
	};

	private final Runnable mResetRunnable = new Runnable() {
		@Override
		public void run() {
			if (getCount() > 0 && getSelectedItemPosition() != 0) {
				setSelection(0);
			}
		}
	};

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(WheelAdapter adapter) {
		setAdapter((SpinnerAdapter) adapter);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		mResetPending = false;
		removeCallbacks(mResetRunnable);
		super.setAdapter(adapter);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The layout that took in the new list keeps the old position; move to the first item
		// after it.
		if (mResetPending) {
			mResetPending = false;
			post(mResetRunnable);
		}
	}
}
