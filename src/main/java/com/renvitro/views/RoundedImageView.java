/*
 * Clips the image drawing to a rounded rectangle or an oval built from the view's bounds, and with
 * mutate_background set clips the whole draw, background included, to the same shape. When its
 * width is above 0, a border is stroked on top along a path inset by half the stroke, in the
 * border color for the current drawable state. Each setter changes one field and redraws.
 */
package com.renvitro.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.solmevia.R;

/**
 * ImageView drawn inside rounded corners (or an oval), with an optional border. XML attributes
 * (R.styleable.RoundedImageView): corner_radius, border_width (dimensions), border_color (color
 * or color state list), oval (boolean), mutate_background (boolean: clip the background too).
 */
public class RoundedImageView extends ImageView {

	private float mCornerRadius = 0f;
	private float mBorderWidth = 0f;
	/**
	 * Black unless XML or a setter gives a color; a null list passed to the setter falls back to
	 * black.
	 */
	private ColorStateList mBorderColor = ColorStateList.valueOf(Color.BLACK);
	private boolean mOval = false;
	private boolean mMutateBackground = false;

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
			mCornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0f);
			mBorderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0f);
			// getColorStateList also accepts a single color, turning it into a one-entry list.
			ColorStateList border = a.getColorStateList(R.styleable.RoundedImageView_border_color);
			if (border != null) {
				mBorderColor = border;
			}
			mOval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
			mMutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background, false);
			a.recycle();
		}
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(ColorStateList colors) {
		mBorderColor = colors != null ? colors : ColorStateList.valueOf(Color.BLACK);
		invalidate();
	}

	public void setBorderColor(int color) {
		setBorderColor(ColorStateList.valueOf(color));
	}

	public void setBorderWidth(float width) {
		mBorderWidth = width;
		invalidate();
	}

	public void setCornerRadius(float radius) {
		mCornerRadius = radius;
		invalidate();
	}

	public void setOval(boolean oval) {
		mOval = oval;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws so a state-dependent border color follows pressed, focused and similar states.
		invalidate();
	}

	private void buildPath(float inset) {
		mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		mClipPath.reset();
		if (mOval) {
			mClipPath.addOval(mRect, Path.Direction.CW);
		} else {
			// The inner radius shrinks by the inset so the border curve follows the clip: radius
			// 20 and border 8 give inset 4 and a stroke path of radius 16.
			float r = Math.max(mCornerRadius - inset, 0f);
			mClipPath.addRoundRect(mRect, r, r, Path.Direction.CW);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mMutateBackground) {
			super.draw(canvas);
			return;
		}
		// The background is clipped too.
		int save = canvas.save();
		// The path is rebuilt at each draw so it matches the current size.
		buildPath(0f);
		canvas.clipPath(mClipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		buildPath(0f);
		canvas.clipPath(mClipPath);
		// Only the image content is clipped; the border below is drawn after the restore, without
		// a clip.
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (mBorderWidth > 0f) {
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// Color for the current drawable state, or the list's default when no state matches.
			mBorderPaint.setColor(mBorderColor.getColorForState(getDrawableState(), mBorderColor.getDefaultColor()));
			// Half the stroke falls on each side of the path, so insetting by half the width keeps
			// the whole border inside the bounds.
			buildPath(mBorderWidth / 2f);
			canvas.drawPath(mClipPath, mBorderPaint);
		}
	}
}
