// Stand-in for the LeCloud (Letv) player SDK's ReSurfaceView (com.letv.universal.widget).
package com.letv.universal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * A SurfaceView that keeps the video's aspect ratio inside the space it is given.
 */
public class ReSurfaceView extends SurfaceView implements ILeVideoView {

	private int videoWidth;
	private int videoHeight;
	private float aspectRatio;

	public ReSurfaceView(Context context) {
		super(context);
	}

	public ReSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View getMysef() {
		return this;
	}

	@Override
	public void onVideoSizeChange(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	/** Only the aspect ratio is kept: the stand-in has one layout, fit inside the view. */
	@Override
	public void setVideoLayout(int layout, float aspectRatio) {
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		float ratio = aspectRatio > 0 ? aspectRatio
				: (videoWidth > 0 && videoHeight > 0 ? (float) videoWidth / videoHeight : 0);
		if (ratio > 0 && width > 0 && height > 0) {
			if (width > height * ratio) {
				width = (int) (height * ratio);
			} else {
				height = (int) (width / ratio);
			}
		}
		setMeasuredDimension(width, height);
	}
}
