/*
 * A ScrollView that gives up touch sequences which move more sideways than up or down, and that
 * reports its vertical offset to optional listeners. While a finger is down, each touch event
 * reports the offset; after the finger lifts, a handler polls the offset every 20 ms and reports
 * that the scroll has stopped once two readings match.
 */
package com.renvitro.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends  ScrollView {
	/**
	 * Distances summed since the last ACTION_DOWN and the previous pointer position, used only by
	 * onInterceptTouchEvent.
	 */
	private float xDistance, yDistance, xLast, yLast;

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

	public interface OnStopScrollListener {
		public void onStopScroll(int scrollY);
	}

	private OnScrollListener mOnScrollListener;
	private OnStopScrollListener mOnStopScrollListener;
	/**
	 * 主要是用在用户手指离开ScrollViewExtend，ScrollViewExtend还在继续滑动，我们用来保存Y的距离，然后做比较
	 */
	private int lastScrollY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// Example: moves of 30 px across and 10 px down give xDistance 30 over yDistance 10,
			// so the event is left to the child instead of starting a vertical scroll.
			if (xDistance > yDistance) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.mOnScrollListener = scrollListener;
	}

	public void setOnStopScrollListener(OnStopScrollListener scrollListener) {
		this.mOnStopScrollListener = scrollListener;
	}

	/**
	 * Example: lastScrollY is 500 at lift, the first poll reads 540 and reposts, and the next
	 * reads 540 again and calls onStopScroll(540); onScroll fires on every poll, including the
	 * last.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = ScrollViewExtend.this.getScrollY();

			// 此时的距离和记录下的距离不相等，在隔20毫秒给handler发送消息
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 20);
			} else {
				if (mOnStopScrollListener!=null) {
					mOnStopScrollListener.onStopScroll(scrollY);
				}
			}

			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(scrollY);
			}
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Recording the offset on each touch event gives the first poll a baseline, so a fling
		// started by the lift shows up as a change.
		lastScrollY = this.getScrollY();
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(lastScrollY);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Only ACTION_UP starts polling, so a cancelled gesture gets no stop callback.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}

		return super.onTouchEvent(ev);
	}
}
