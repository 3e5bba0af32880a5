package com.renvitro.views.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import cn.solmevia.R;

/**
 * A picker built on android.widget.Gallery: the selected item is the one in the middle, and
 * getSelectedItem() returns the adapter's item there. When the user has moved the picker (drag,
 * fling or tap) and it settles on another item, the OnEndFlingListener is told. Selections made
 * by code (setSelection, setAdapter) do not call it.
 * XML attributes (R.styleable.Gallery, app namespace): gravity, animationDuration, spacing,
 * unselectedAlpha.
 */
@SuppressWarnings("deprecation")
public class TosGallery extends Gallery {

	public interface OnEndFlingListener {
		void onEndFling(TosGallery v);
	}

	private OnEndFlingListener mOnEndFlingListener;
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
	/** True once the user touched the picker, until the next selection made by code. */
	private boolean mMovedByUser = false;

	private final AdapterView.OnItemSelectedListener mSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (mOnItemSelectedListener != null) {
				mOnItemSelectedListener.onItemSelected(parent, view, position, id);
			}
			// Gallery reports the selection once the movement has finished.
			if (mMovedByUser && mOnEndFlingListener != null) {
				mOnEndFlingListener.onEndFling(TosGallery.this);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			if (mOnItemSelectedListener != null) {
				mOnItemSelectedListener.onNothingSelected(parent);
			}
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.galleryStyle);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Gallery);
			if (a.hasValue(R.styleable.Gallery_gravity)) {
				setGravity(a.getInt(R.styleable.Gallery_gravity, 0));
			}
			if (a.hasValue(R.styleable.Gallery_animationDuration)) {
				setAnimationDuration(a.getInt(R.styleable.Gallery_animationDuration, 400));
			}
			if (a.hasValue(R.styleable.Gallery_spacing)) {
				setSpacing(a.getDimensionPixelOffset(R.styleable.Gallery_spacing, 0));
			}
			if (a.hasValue(R.styleable.Gallery_unselectedAlpha)) {
				setUnselectedAlpha(a.getFloat(R.styleable.Gallery_unselectedAlpha, 0.5f));
			}
			a.recycle();
		}
		setCallbackDuringFling(false);
		super.setOnItemSelectedListener(mSelectedListener);
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		mOnEndFlingListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mMovedByUser = true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		mMovedByUser = false;
		super.setAdapter(adapter);
	}

	@Override
	public void setSelection(int position, boolean animate) {
		mMovedByUser = false;
		super.setSelection(position, animate);
	}

	@Override
	public void setSelection(int position) {
		mMovedByUser = false;
		super.setSelection(position);
	}

	/** Called by subclasses when they change the selection by code. */
	protected void clearMovedByUser() {
		mMovedByUser = false;
	}
}
