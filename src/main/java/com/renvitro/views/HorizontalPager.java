/*
 * Lays each child out as one screen exactly as wide as the pager, child i starting at x = i *
 * width, and shows a screen by scrolling the pager's own content to that x. Touch handling is
 * split between onInterceptTouchEvent and onTouchEvent, which share the down position, the last x
 * and the dragging flag, while checkStartDrag decides when a move becomes a horizontal drag. On
 * release the speed or the scroll position picks a screen. snapToScreen then records it as
 * current, tells the listener and starts a Scroller, whose steps mAnimator applies one animation
 * frame at a time. setCurrentScreen either takes that sliding path or jumps straight to the
 * screen.
 */
package com.renvitro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Swipeable pager (the banners): each child is one screen as wide as the pager, laid side by
 * side. A horizontal drag moves the screens; on release it settles on the nearest screen, or on
 * the next or previous one after a fast fling. setCurrentScreen moves by code (the banners'
 * 5-second auto-scroll). The listener hears of every change of the current screen.
 */
public class HorizontalPager extends ViewGroup {

	public interface OnScreenSwitchListener {
		/**
		 * @param screen the new current screen (0-based)
		 */
		void onScreenSwitched(int screen);
	}

	/**
	 * Length of a settling slide in milliseconds, the same whatever the distance.
	 */
	private static final int SNAP_DURATION = 400;

	/**
	 * A finished scroller means no slide is running, which onLayout and the interception code test
	 * before touching the scroll position.
	 */
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	/**
	 * Horizontal speed in pixels per second that a release must exceed to move one screen instead
	 * of settling on the nearest: four times the system minimum fling speed, never below 400.
	 */
	private final int mSnapVelocity;
	/**
	 * Changed as soon as a snap or jump starts, before the slide ends, and left alone while a drag
	 * is in progress.
	 */
	private int mCurrentScreen = 0;
	private boolean mDragging = false;
	private float mDownX;
	private float mDownY;
	/**
	 * Last x already applied to the scroll; it keeps the fraction lost when a move's distance is
	 * cut to whole pixels.
	 */
	private float mLastX;
	private OnScreenSwitchListener mOnScreenSwitchListener;

	public HorizontalPager(Context context) {
		this(context, null);
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mSnapVelocity = Math.max(config.getScaledMinimumFlingVelocity() * 4, 400);
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		mOnScreenSwitchListener = listener;
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * Shows screen (clamped to the children), sliding to it when animate is true.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		screen = clampScreen(screen);
		// Before the first layout the width is 0 and a slide would go nowhere, so the jump is
		// used; onLayout later scrolls to mCurrentScreen times the real width.
		if (animate && getWidth() > 0) {
			snapToScreen(screen);
		} else {
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			boolean changed = screen != mCurrentScreen;
			mCurrentScreen = screen;
			scrollTo(screen * getWidth(), 0);
			invalidate();
			// A jump to the screen already shown is not reported.
			if (changed) {
				notifySwitched();
			}
		}
	}

	private int clampScreen(int screen) {
		int max = Math.max(getChildCount() - 1, 0);
		return Math.max(0, Math.min(screen, max));
	}

	private void snapToScreen(int screen) {
		screen = clampScreen(screen);
		boolean changed = screen != mCurrentScreen;
		mCurrentScreen = screen;
		// Measured from where the content is now, which after a drag lies between screens: width
		// 1080, scrollX 700 and screen 1 give dx 380.
		int dx = screen * getWidth() - getScrollX();
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		// Removing any posted mAnimator first keeps a single frame loop running when a new snap
		// replaces one in progress.
		removeCallbacks(mAnimator);
		postOnAnimation(mAnimator);
		if (changed) {
			notifySwitched();
		}
	}

	private void notifySwitched() {
		if (mOnScreenSwitchListener != null) {
			mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
		}
	}

	/** Moves the slide on, one animation frame at a time. */
	private final Runnable mAnimator = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
					lp == null ? LayoutParams.MATCH_PARENT : lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Child i keeps its slot at i * width even when gone children before it are
				// skipped, so screen indexes match child indexes.
				child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
			}
		}
		// Removing children can leave the index past the end; it is pulled back to the last child
		// (or 0) without telling the listener.
		if (mCurrentScreen >= count) {
			mCurrentScreen = Math.max(count - 1, 0);
		}
		// Keeps the current screen in view after a size change or new children.
		if (mScroller.isFinished() && !mDragging) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here too because, when a child takes the down event, onTouchEvent only sees
			// the gesture after interception starts.
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// Touching a sliding pager catches it.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	private void checkStartDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// dx > dy leaves mostly vertical moves to others: 30 px across and 40 px down is not a
		// drag.
		if (dx > mTouchSlop && dx > dy) {
			mDragging = true;
			mLastX = ev.getX();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the gesture back once it is a horizontal
				// drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			if (mDragging) {
				// Whole pixels only, with the remainder carried in mLastX: mLastX 100 and x 97.6
				// give dx 2 and mLastX 98, so the 0.4 counts on the next move.
				int dx = (int) (mLastX - ev.getX());
				mLastX -= dx;
				// Keeps the scroll between the first and last screens: 3 children 1080 px wide
				// allow 0 to 2160.
				int maxX = (getChildCount() - 1) * getWidth();
				int x = Math.max(0, Math.min(getScrollX() + dx, maxX));
				scrollTo(x, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocityX = mVelocityTracker.getXVelocity();
				// A fast move to the right shows the previous screen and a fast move to the left
				// the next one, each only if it exists; slower releases settle on the nearest.
				if (velocityX > mSnapVelocity && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -mSnapVelocity && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					snapToDestination();
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				snapToDestination();
			}
			endDrag();
			break;
		}
		return true;
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Rounds to the nearest screen: width 1080 and scrollX 600 give (600 + 540) / 1080 =
			// 1, while scrollX 500 gives 0.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
