/*
 * Arranges children in wrapping rows by running the same row-breaking walk twice. onMeasure uses
 * it to add up the row heights and find the widest row, and onLayout repeats it with the measured
 * sizes to place each child. The two walks must break rows at the same children, or the children
 * will not fit the measured height. The layout-param overrides at the end force every child's
 * params to MarginLayoutParams, which the casts in both walks rely on.
 */
package com.renvitro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit
 * (the colour / size buttons of the SKU dialog). Children keep their own size; margins are
 * honoured, and a default gap of 8dp separates neighbours and rows.
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Gap in pixels, rounded to the nearest pixel: at density 1.5, 8 × 1.5 + 0.5 = 12.5, which
	 * truncates to 12.
	 */
	private final int mSpacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit every child fits, so all children go on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int usedWidth = 0;
		boolean rowEmpty = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child starts a new row only when the current row already holds a child, so a child
			// wider than maxWidth gets a row of its own instead of producing empty rows. Example:
			// with maxWidth 300, gap 12, x 200 and w 100, 200 + 12 + 100 = 312 > 300, so a new row
			// starts.
			if (!rowEmpty && x + mSpacing + w > maxWidth) {
				height += rowHeight + mSpacing;
				x = 0;
				rowHeight = 0;
				rowEmpty = true;
			}
			x += (rowEmpty ? 0 : mSpacing) + w;
			rowEmpty = false;
			rowHeight = Math.max(rowHeight, h);
			usedWidth = Math.max(usedWidth, x);
		}
		// The last row's height is added with no gap after it.
		height += rowHeight;
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width,
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int x = left;
		int y = getPaddingTop();
		int rowHeight = 0;
		boolean rowEmpty = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same test as in onMeasure. maxRight is measured from the left padding just as x is,
			// so rows break at the same children as long as the laid-out width equals the measured
			// one.
			if (!rowEmpty && x + mSpacing + w > maxRight) {
				y += rowHeight + mSpacing;
				x = left;
				rowHeight = 0;
				rowEmpty = true;
			}
			if (!rowEmpty) {
				x += mSpacing;
			}
			int cl = x + lp.leftMargin;
			int ct = y + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			x += w;
			rowEmpty = false;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		return new MarginLayoutParams(p);
	}
}
