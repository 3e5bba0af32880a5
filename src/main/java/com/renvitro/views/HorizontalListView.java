/*
 * Shows a horizontal strip of adapter items by keeping only the visible items as children, in
 * adapter order with no gaps between them. Two numbers describe the strip: the adapter position of
 * child 0 and its left edge. Drags, flings, setSelection and data changes only change those
 * numbers or mark the children stale. layoutItems then rebuilds the row from them: it drops items
 * that left the view, asks the adapter for items that came in, and pulls the row back when an end
 * would leave a gap. Views it drops go into a queue and come back to the adapter as convertView.
 */
package com.renvitro.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list laid out from left to right (the episode strip of the player). Only the items in view
 * are children; items scrolled out are kept for reuse as convertView. Drag and fling scroll it;
 * a tap on an item calls the OnItemClickListener, a long press the OnItemLongClickListener.
 * The gestures are read in dispatchTouchEvent, so they work even when an OnTouchListener set on
 * the list consumes the events.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter position of child 0. */
	private int mFirstPosition = 0;
	/** Left edge of child 0, in this view's coordinates (0 or less once scrolled). */
	private int mFirstLeft = 0;
	/**
	 * Set by onChanged. The next layoutItems then discards every child and every queued view, so
	 * all items are rebuilt while the scroll position stays.
	 */
	private boolean mDataChanged = false;
	/**
	 * Views taken off screen. Each getView call receives the head of the queue, or null when the
	 * queue is empty.
	 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private final Scroller mScroller;
	/**
	 * Scroller x at the last fling frame. The fling starts at 0, and each frame scrolls by the
	 * change since the previous one.
	 */
	private int mLastFlingX;
	private final GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Unlike onChanged, an invalidated data set also returns the list to the first item.
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is released so its data changes no longer relayout this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item at position is the first one shown.
	 */
	@Override
	public void setSelection(int position) {
		// Children are dropped and layoutItems refills the row from position; a position past the
		// end is pulled back to the last item there.
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		mFirstPosition = Math.max(position, 0);
		mFirstLeft = 0;
		requestLayout();
	}

	private void reset() {
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		mRecycled.clear();
		mFirstPosition = 0;
		mFirstLeft = 0;
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a fixed height, take the height of the first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// The measured item goes back into the queue, so the first layout can reuse it instead
			// of inflating a new view.
			View child = mAdapter.getView(0, mRecycled.poll(), this);
			measureItem(child, heightMeasureSpec);
			mRecycled.offer(child);
			int height = resolveSize(child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(),
					heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutItems();
	}

	private void measureItem(View child, int parentHeightSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(lp);
		}
		// Only a positive fixed width is imposed; wrap or match width is measured without a limit,
		// so each item takes its own width.
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = getChildMeasureSpec(parentHeightSpec, getPaddingTop() + getPaddingBottom(), lp.height);
		child.measure(widthSpec, heightSpec);
	}

	private View obtainItem(int position) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		// Items are measured against the list's current full height, less its padding.
		measureItem(child, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child;
	}

	private void recycle(View child) {
		removeViewInLayout(child);
		mRecycled.offer(child);
	}

	/**
	 * Drops the items scrolled out, adds the ones scrolled in, keeps the ends inside the view and
	 * places the children.
	 */
	private void layoutItems() {
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// Stale children are removed without being queued for reuse.
			while (getChildCount() > 0) {
				removeViewInLayout(getChildAt(0));
			}
			mRecycled.clear();
			mDataChanged = false;
		}
		int count = mAdapter.getCount();
		int width = getWidth();
		// With nothing to show, or with no width before the first layout, the row is emptied and
		// scrolled back to the start.
		if (count == 0 || width == 0) {
			removeAllViewsInLayout();
			mFirstPosition = 0;
			mFirstLeft = 0;
			invalidate();
			return;
		}
		// Items past the left edge.
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
			View c = getChildAt(0);
			// Example: with mFirstLeft -130 and a child 100 wide, -130 + 100 = -30 ≤ 0, so the
			// child is dropped, mFirstLeft becomes -30 and mFirstPosition moves on by one.
			mFirstLeft += c.getMeasuredWidth();
			mFirstPosition++;
			recycle(c);
		}
		// Items past the right edge.
		while (getChildCount() > 0 && mFirstLeft + childrenWidth() - lastChild().getMeasuredWidth() >= width) {
			// The last child's left edge is the row's left plus all widths except its own; when
			// that edge is at or past width, the child is out of view.
			recycle(lastChild());
		}
		// All children are gone and the start is past the end, as after the data shrank: the row
		// restarts at the last item.
		if (getChildCount() == 0 && mFirstPosition >= count) {
			mFirstPosition = count - 1;
			mFirstLeft = 0;
		}
		// Pulling an end in moves mFirstLeft, which can open room that needs more items, so
		// filling repeats. There are at most three passes, and the loop stops as soon as nothing
		// moved.
		for (int pass = 0; pass < 3; pass++) {
			// Fill to the right.
			int x = mFirstLeft + childrenWidth();
			int pos = mFirstPosition + getChildCount();
			while (x < width && pos < count) {
				View child = obtainItem(pos);
				addViewInLayout(child, -1, child.getLayoutParams(), true);
				x += child.getMeasuredWidth();
				pos++;
			}
			// Fill to the left.
			while (mFirstLeft > 0 && mFirstPosition > 0) {
				View child = obtainItem(mFirstPosition - 1);
				addViewInLayout(child, 0, child.getLayoutParams(), true);
				mFirstPosition--;
				mFirstLeft -= child.getMeasuredWidth();
			}
			// Keep the ends in: no gap before the first item, none after the last one.
			boolean moved = false;
			if (mFirstPosition == 0 && mFirstLeft > 0) {
				mFirstLeft = 0;
				moved = true;
				stopFling();
			} else {
				int lastRight = mFirstLeft + childrenWidth();
				if (mFirstPosition + getChildCount() >= count && lastRight < width) {
					int shift = width - lastRight;
					// While the first item is shown, the row moves right only until that item
					// touches the left edge, so a short list stays left-aligned. Example: width
					// 500, mFirstLeft -80 and widths totalling 400 give lastRight 320 and shift
					// 180, capped at 80, so mFirstLeft becomes 0.
					if (mFirstPosition == 0) {
						shift = Math.min(shift, -mFirstLeft);
					}
					if (shift > 0) {
						mFirstLeft += shift;
						moved = true;
						stopFling();
					}
				}
			}
			if (!moved) {
				break;
			}
		}
		// Place the children.
		int x = mFirstLeft;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		invalidate();
	}

	private View lastChild() {
		return getChildAt(getChildCount() - 1);
	}

	private int childrenWidth() {
		int w = 0;
		for (int i = 0; i < getChildCount(); i++) {
			w += getChildAt(i).getMeasuredWidth();
		}
		return w;
	}

	private void scrollByPixels(int dx) {
		// A positive dx moves the content left, so later items come into view.
		mFirstLeft -= dx;
		layoutItems();
	}

	private void stopFling() {
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
		}
	}

	/** Moves the fling on, one animation frame at a time. */
	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int x = mScroller.getCurrX();
				int dx = x - mLastFlingX;
				mLastFlingX = x;
				if (dx != 0) {
					scrollByPixels(dx);
				}
				// Reposted each frame until the scroller finishes or stopFling ends it at a list
				// end.
				if (!mScroller.isFinished()) {
					postOnAnimation(this);
				}
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children and any OnTouchListener get the event first; the gesture detector then sees
		// every event, whatever they returned.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private int childIndexAt(float x, float y) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(rect);
			if (rect.contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			stopFling();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scrollByPixels((int) distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mLastFlingX = 0;
			// Velocity is negated so a leftward swipe gives a rising x and a positive dx, the same
			// sign as onScroll's distanceX. The wide bounds never stop the fling; the list ends
			// stop it through stopFling.
			mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
			removeCallbacks(mFlingRunnable);
			postOnAnimation(mFlingRunnable);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int i = childIndexAt(e.getX(), e.getY());
			if (i >= 0 && mAdapter != null) {
				// Hit rects are in this view's coordinates and children follow adapter order, so
				// the child index plus mFirstPosition gives the adapter position.
				int position = mFirstPosition + i;
				performItemClick(getChildAt(i), position, mAdapter.getItemId(position));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int i = childIndexAt(e.getX(), e.getY());
			OnItemLongClickListener l = getOnItemLongClickListener();
			if (i >= 0 && l != null && mAdapter != null) {
				int position = mFirstPosition + i;
				l.onItemLongClick(HorizontalListView.this, getChildAt(i), position, mAdapter.getItemId(position));
			}
		}
	};
}
