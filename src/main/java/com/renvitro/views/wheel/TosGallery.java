/*
 * Shows adapter items along one axis and scrolls them through a single offset, mOffset, with item
 * i in the middle when the offset is i * mExtent. onMeasure measures every adapter item to find
 * mExtent, the largest item plus spacing; layoutItems then recycles all children and rebuilds only
 * those near the middle, placing each from the offset and dimming all but the middle one. Drags
 * change the offset directly, while flings and snaps run a Scroller whose values mAnimator applies
 * each animation frame through setOffset, a fling being followed by a snap. settle aligns the
 * offset to the chosen item and reports a new selection to the item-selected listener and, after a
 * user's move, to the end-fling listener.
 */
package com.renvitro.views.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.LinkedList;

import cn.solmevia.R;

/**
 * A Gallery-like picker: the adapter's items in a row (or, when vertical, a column) with the
 * selected one in the middle between two lines. Drag or fling it, or tap an item, and it settles
 * on the item nearest the middle; getSelectedItem() is the adapter's item there. When a move made
 * by the user settles on another item, the OnEndFlingListener (and the OnItemSelectedListener) is
 * told. Selections made by code (setSelection, setAdapter) are not reported to OnEndFlingListener.
 * <p>
 * Every item takes the size of the largest one, so all items are measured: meant for short lists
 * (a picker). Animations run on the animation frames (postOnAnimation).
 * XML attributes (R.styleable.Gallery, app namespace): spacing, unselectedAlpha, animationDuration.
 */
public class TosGallery extends AdapterView<SpinnerAdapter> {

	public interface OnEndFlingListener {
		void onEndFling(TosGallery v);
	}

	private SpinnerAdapter mAdapter;
	private boolean mVertical = false;
	private int mSpacing = 0;
	private float mUnselectedAlpha = 0.5f;
	private int mAnimationDuration = 300;

	/**
	 * Item nearest the middle; setOffset updates it during motion, not only once settled.
	 */
	private int mSelected = 0;
	/** Scroll position: item i is in the middle when mOffset == i * mExtent. */
	private int mOffset = 0;
	/** Size of one item along the scroll axis (largest item plus spacing); 0 while unknown. */
	private int mExtent = 0;
	/** Largest item size across the scroll axis, from the last measure. */
	private int mMaxCross = 0;
	/**
	 * Last position given to the listeners, or set by code so that code selections are not
	 * reported; settle reports only when mSelected differs from it.
	 */
	private int mLastReported = INVALID_POSITION;
	/** Adapter position of child 0. */
	private int mFirstChildPosition = 0;
	/**
	 * Set by a touch down; cleared by setSelection, setAdapter and every settle. It decides
	 * whether the end-fling listener hears of a settle.
	 */
	private boolean mMovedByUser = false;

	/**
	 * Views not in use, handed back to getView as convertView; emptied when the adapter or its
	 * data change, so views from before the change are not passed back.
	 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private final Scroller mScroller;
	/**
	 * True while a fling runs; tells mAnimator to snap when the fling stops instead of settling
	 * where it stopped.
	 */
	private boolean mFlinging = false;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private float mDownPos;
	private float mLastPos;
	private boolean mDragging = false;
	private OnEndFlingListener mOnEndFlingListener;
	private final Paint mLinePaint = new Paint();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Both kinds of change are handled alike.
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	private final Runnable mAnimator = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setOffset(mVertical ? mScroller.getCurrY() : mScroller.getCurrX());
				postOnAnimation(this);
			} else if (mFlinging) {
				mFlinging = false;
				snapToNearest();
			} else {
				settle();
			}
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Gallery);
			mSpacing = a.getDimensionPixelOffset(R.styleable.Gallery_spacing, mSpacing);
			mUnselectedAlpha = a.getFloat(R.styleable.Gallery_unselectedAlpha, mUnselectedAlpha);
			mAnimationDuration = a.getInt(R.styleable.Gallery_animationDuration, mAnimationDuration);
			a.recycle();
		}
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		mLinePaint.setColor(Color.LTGRAY);
		// At least 1 px, otherwise one density unit wide.
		mLinePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
		setWillNotDraw(false);
	}

	/** Lays the items out in a column (true) or a row (false, the default). */
	protected void setVertical(boolean vertical) {
		mVertical = vertical;
		// Clearing the extent makes the next measure recompute it for the new axis.
		mExtent = 0;
		requestLayout();
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		mOnEndFlingListener = listener;
	}

	public void setSpacing(int spacing) {
		mSpacing = spacing;
		mExtent = 0;
		requestLayout();
	}

	public void setUnselectedAlpha(float alpha) {
		mUnselectedAlpha = alpha;
		// Alpha is applied in layoutItems, hence a new layout.
		requestLayout();
	}

	// ------------------------------------------------------------------ adapter and selection

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter's changes must no longer reach this view.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mRecycled.clear();
		mExtent = 0;
		stopAnimation();
		mMovedByUser = false;
		mSelected = 0;
		mOffset = 0;
		// The selection starts at item 0 and counts as already reported, so no callback fires for
		// it.
		mLastReported = getCount() > 0 ? 0 : INVALID_POSITION;
		// The old adapter's views are dropped, not recycled.
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	private void dataChanged() {
		mRecycled.clear();
		// With the extent cleared, the next onMeasure remeasures every item and, since the extent
		// then differs, realigns mOffset to mSelected.
		mExtent = 0;
		int count = getCount();
		// The selection stays unless it fell off the end; then it moves to the last item and
		// counts as reported.
		if (mSelected >= count) {
			stopAnimation();
			mSelected = Math.max(count - 1, 0);
			mOffset = 0;
			mLastReported = count > 0 ? mSelected : INVALID_POSITION;
		}
		onDataChanged();
		requestLayout();
		invalidate();
	}

	/** Called after the adapter's data changed; subclasses may move the selection. */
	protected void onDataChanged() {
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public int getSelectedItemPosition() {
		return getCount() > 0 ? mSelected : INVALID_POSITION;
	}

	@Override
	public long getSelectedItemId() {
		int pos = getSelectedItemPosition();
		// A position of 0 or more implies getCount() > 0, so the adapter is set.
		return pos < 0 ? INVALID_ROW_ID : mAdapter.getItemId(pos);
	}

	@Override
	public Object getSelectedItem() {
		int pos = getSelectedItemPosition();
		return pos < 0 ? null : mAdapter.getItem(pos);
	}

	@Override
	public View getSelectedView() {
		// Only items near the middle exist as children; child index is position minus
		// mFirstChildPosition, null when that item is not laid out.
		int index = mSelected - mFirstChildPosition;
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	@Override
	public void setSelection(int position) {
		setSelection(position, false);
	}

	/**
	 * Selects position (clamped), sliding to it when animate is set and the view is laid out.
	 */
	public void setSelection(int position, boolean animate) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Clamped: with 10 items, 15 becomes 9 and -2 becomes 0.
		position = Math.max(0, Math.min(position, count - 1));
		mMovedByUser = false;
		stopAnimation();
		mSelected = position;
		// Recorded as reported so that settle does not call the listeners for a selection made by
		// code.
		mLastReported = position;
		// Sliding needs a known extent and a laid-out view; otherwise the offset is set directly,
		// or left at 0 until onMeasure finds the extent and aligns it.
		if (animate && mExtent > 0 && isLaidOut()) {
			scrollToOffset(position * mExtent);
		} else {
			mOffset = mExtent > 0 ? position * mExtent : 0;
			requestLayout();
			invalidate();
		}
	}

	// ------------------------------------------------------------------ measure and layout

	private int crossSize() {
		return mVertical ? getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
				: getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
	}

	private void measureItem(View child, int cross) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
			child.setLayoutParams(lp);
		}
		// A negative cross size means the item may take its own size across; otherwise it fills
		// the cross size exactly.
		int crossSpec = cross < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(cross, MeasureSpec.EXACTLY);
		int along = mVertical ? lp.height : lp.width;
		// Once the extent is known every item gets that size less the spacing, so all items are
		// equal; before that a fixed layout size or the item's own size is used.
		int alongSpec = mExtent > 0 ? MeasureSpec.makeMeasureSpec(mExtent - mSpacing, MeasureSpec.EXACTLY)
				: along > 0 ? MeasureSpec.makeMeasureSpec(along, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (mVertical) {
			child.measure(crossSpec, alongSpec);
		} else {
			child.measure(alongSpec, crossSpec);
		}
	}

	/** The size of the largest item along the scroll axis, plus the spacing. */
	private int computeExtent(int cross) {
		int max = 0;
		int count = getCount();
		// Cleared first so measureItem measures each item at its own size rather than the old
		// extent.
		mExtent = 0;
		for (int i = 0; i < count; i++) {
			// Each adapter item is created and measured, reusing a recycled view when there is
			// one, then put back into the recycler.
			View child = mAdapter.getView(i, mRecycled.poll(), this);
			measureItem(child, cross);
			max = Math.max(max, mVertical ? child.getMeasuredHeight() : child.getMeasuredWidth());
			mMaxCross = Math.max(mMaxCross, mVertical ? child.getMeasuredWidth() : child.getMeasuredHeight());
			mRecycled.offer(child);
		}
		// Spacing 10 and items 40, 60 and 50 long give an extent of 70; no items, or only
		// zero-sized ones, give 0.
		return max > 0 ? max + mSpacing : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int crossSpec = mVertical ? widthMeasureSpec : heightMeasureSpec;
		int alongSpec = mVertical ? heightMeasureSpec : widthMeasureSpec;
		int crossPadding = mVertical ? getPaddingLeft() + getPaddingRight()
				: getPaddingTop() + getPaddingBottom();
		int cross = MeasureSpec.getSize(crossSpec) - crossPadding;
		boolean wrapCross = MeasureSpec.getMode(crossSpec) != MeasureSpec.EXACTLY;
		int oldExtent = mExtent;
		mMaxCross = 0;
		int extent = count > 0 ? computeExtent(wrapCross ? -1 : Math.max(cross, 0)) : 0;
		mExtent = extent;
		// A changed extent realigns the offset to the selection: selected item 3 and a new extent
		// of 70 give offset 210.
		if (oldExtent != extent && extent > 0) {
			mOffset = mSelected * extent;
		}
		// Without a fixed size: five items along, the item's size across.
		int alongSize = resolveSize(Math.max(extent, 1) * 5, alongSpec);
		// A cross size that is not exact asks for the largest item plus padding, limited by the
		// spec.
		int crossSize = wrapCross ? resolveSize(mMaxCross + crossPadding, crossSpec)
				: MeasureSpec.getSize(crossSpec);
		if (mVertical) {
			setMeasuredDimension(crossSize, alongSize);
		} else {
			setMeasuredDimension(alongSize, crossSize);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutItems();
	}

	private void layoutItems() {
		// Every child is removed and kept for reuse on each pass, then only the visible range is
		// rebuilt.
		while (getChildCount() > 0) {
			View child = getChildAt(getChildCount() - 1);
			removeViewInLayout(child);
			mRecycled.offer(child);
		}
		int count = getCount();
		if (count == 0 || mExtent <= 0) {
			invalidate();
			return;
		}
		int size = mVertical ? getHeight() : getWidth();
		int center = size / 2;
		// One extra item is kept beyond each edge: width 350, extent 70 and offset 210 give first
		// = max(0, 35 / 70 - 1) = 0 and last = 385 / 70 + 1 = 6, limited to count - 1.
		int first = Math.max(0, (mOffset - center) / mExtent - 1);
		int last = Math.min(count - 1, (mOffset + center) / mExtent + 1);
		int cross = crossSize();
		int centerIndex = nearestIndex();
		mFirstChildPosition = first;
		for (int i = first; i <= last; i++) {
			View child = mAdapter.getView(i, mRecycled.poll(), this);
			measureItem(child, cross);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			// Leading edge half an item before the item's center: center 175, i 3, extent 70,
			// offset 210 and spacing 10 give 175 + 210 - 210 - 30 = 145, so a 60-px item spans 145
			// to 205.
			int start = center + i * mExtent - mOffset - (mExtent - mSpacing) / 2;
			if (mVertical) {
				int left = getPaddingLeft();
				child.layout(left, start, left + child.getMeasuredWidth(), start + child.getMeasuredHeight());
			} else {
				int top = getPaddingTop();
				child.layout(start, top, start + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			child.setAlpha(i == centerIndex ? 1f : mUnselectedAlpha);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mExtent <= 0) {
			return;
		}
		// Two lines around the middle item.
		int half = (mExtent - mSpacing) / 2;
		// The lines frame one item without its spacing: extent 70 and spacing 10 put them 30 px on
		// each side of the middle.
		if (mVertical) {
			float c = getHeight() / 2f;
			canvas.drawLine(0, c - half, getWidth(), c - half, mLinePaint);
			canvas.drawLine(0, c + half, getWidth(), c + half, mLinePaint);
		} else {
			float c = getWidth() / 2f;
			canvas.drawLine(c - half, 0, c - half, getHeight(), mLinePaint);
			canvas.drawLine(c + half, 0, c + half, getHeight(), mLinePaint);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return mVertical ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT) : new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	// ------------------------------------------------------------------ scrolling

	private int maxOffset() {
		// The offset runs from 0 to (count - 1) * extent, and is 0 with no items.
		return Math.max(getCount() - 1, 0) * mExtent;
	}

	private int nearestIndex() {
		if (mExtent <= 0 || getCount() == 0) {
			return 0;
		}
		// Rounds to the nearest item: extent 70 and offset 104 give (104 + 35) / 70 = 1, while
		// offset 106 gives 2.
		int index = (mOffset + mExtent / 2) / mExtent;
		return Math.max(0, Math.min(index, getCount() - 1));
	}

	private void setOffset(int offset) {
		// Clamped so drags and flings cannot pass the first or last item.
		mOffset = Math.max(0, Math.min(offset, maxOffset()));
		int index = nearestIndex();
		if (index != mSelected) {
			mSelected = index;
			// A click sounds each time the middle item changes; the listeners wait for settle.
			playSoundEffect(SoundEffectConstants.CLICK);
		}
		layoutItems();
	}

	private void stopAnimation() {
		removeCallbacks(mAnimator);
		mScroller.forceFinished(true);
		mFlinging = false;
	}

	private void scrollToOffset(int target) {
		stopAnimation();
		int d = target - mOffset;
		// Already in place, so settle at once and the selection is still reported.
		if (d == 0) {
			settle();
			return;
		}
		if (mVertical) {
			mScroller.startScroll(0, mOffset, 0, d, mAnimationDuration);
		} else {
			mScroller.startScroll(mOffset, 0, d, 0, mAnimationDuration);
		}
		postOnAnimation(mAnimator);
	}

	private void snapToNearest() {
		if (mExtent <= 0) {
			settle();
			return;
		}
		scrollToOffset(nearestIndex() * mExtent);
	}

	private void fling(int velocity) {
		stopAnimation();
		mFlinging = true;
		if (mVertical) {
			// The fling is bounded to the offset range along the active axis.
			mScroller.fling(0, mOffset, 0, velocity, 0, 0, 0, maxOffset());
		} else {
			mScroller.fling(mOffset, 0, velocity, 0, 0, maxOffset(), 0, 0);
		}
		postOnAnimation(mAnimator);
	}

	/** The movement has ended on the middle item: report it if it is new. */
	private void settle() {
		if (getCount() == 0) {
			return;
		}
		// Aligning the offset exactly to the item removes what is left over from a drag or a
		// fling.
		mSelected = nearestIndex();
		if (mExtent > 0) {
			mOffset = mSelected * mExtent;
		}
		layoutItems();
		if (mSelected != mLastReported) {
			mLastReported = mSelected;
			OnItemSelectedListener l = getOnItemSelectedListener();
			if (l != null) {
				l.onItemSelected(this, getSelectedView(), mSelected, mAdapter.getItemId(mSelected));
			}
			if (mMovedByUser && mOnEndFlingListener != null) {
				mOnEndFlingListener.onEndFling(this);
			}
		}
		// Cleared on every settle, so a later slide started by code is not reported to the
		// end-fling listener.
		mMovedByUser = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches are refused until there are items with a measured extent.
		if (getCount() == 0 || mExtent <= 0) {
			return false;
		}
		float pos = mVertical ? ev.getY() : ev.getX();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			mMovedByUser = true;
			mDownPos = mLastPos = pos;
			mDragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(pos - mDownPos) > mTouchSlop) {
				mDragging = true;
				// Measuring from here keeps the slop distance from jumping the items.
				mLastPos = pos;
			}
			if (mDragging) {
				// Moving the finger forward lowers the offset: from 100 to 112 along the axis
				// gives a change of -12.
				setOffset(mOffset + (int) (mLastPos - pos));
				mLastPos = pos;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float v = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
				if (Math.abs(v) > mMinFlingVelocity) {
					// Negated because the offset grows as the finger moves the other way.
					fling((int) -v);
				} else {
					snapToNearest();
				}
			} else {
				// A tap moves the tapped item to the middle.
				int size = mVertical ? getHeight() : getWidth();
				// Tap position from the middle, in items, rounded: size 350, offset 210 and a tap
				// at 300 give round((210 + 300 - 175) / 70) = round(4.79) = 5.
				int tapped = Math.round((mOffset + pos - size / 2f) / mExtent);
				tapped = Math.max(0, Math.min(tapped, getCount() - 1));
				scrollToOffset(tapped * mExtent);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled touch still ends on an item.
			snapToNearest();
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Frame callbacks are removed so no animation keeps running after the view leaves the
		// window.
		stopAnimation();
		super.onDetachedFromWindow();
	}
}
