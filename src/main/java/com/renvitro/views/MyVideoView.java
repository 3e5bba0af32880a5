package com.renvitro.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * The player's VideoView. It keeps the MediaPlayer it is prepared with, so that the video size
 * (getVideoWidth/getVideoHeight) can be read and a seek-complete listener set. Its size is the one
 * its layout gives (no aspect-ratio fitting of its own): setVideoScale sets that size,
 * setVideoScaleFullScreen makes it fill its parent. When the video's size becomes known or
 * changes, the MySizeChangeLinstener is told (the player then fits the view to the video).
 */
public class MyVideoView extends VideoView {

	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	/** Set by the player: true while the view fills the screen. */
	public boolean isFullScreen = false;

	private MediaPlayer mMediaPlayer;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private MySizeChangeLinstener mMySizeChangeLinstener;
	private int mLastVideoWidth;
	private int mLastVideoHeight;

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mMediaPlayer = mp;
			if (mp != null && mOnSeekCompleteListener != null) {
				mp.setOnSeekCompleteListener(mOnSeekCompleteListener);
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			checkVideoSize();
		}
	};

	public MyVideoView(Context context) {
		super(context);
		super.setOnPreparedListener(mPreparedListener);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(mPreparedListener);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnPreparedListener(mPreparedListener);
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.setOnSeekCompleteListener(l);
			} catch (Exception e) {
				// released player: the listener is set on the next one
			}
		}
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	/** Width of the video in pixels, 0 while unknown. */
	public int getVideoWidth() {
		try {
			return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Height of the video in pixels, 0 while unknown. */
	public int getVideoHeight() {
		try {
			return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Gives the view this size (in pixels). */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		setLayoutParams(lp);
	}

	/** Makes the view fill its parent. */
	public void setVideoScaleFullScreen() {
		setVideoScale(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void setVideoURI(Uri uri) {
		// A new source gets a new MediaPlayer.
		mMediaPlayer = null;
		mLastVideoWidth = mLastVideoHeight = 0;
		super.setVideoURI(uri);
	}

	@Override
	public void stopPlayback() {
		mMediaPlayer = null;
		super.stopPlayback();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getVideoWidth(), widthMeasureSpec);
		int height = getDefaultSize(getVideoHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		checkVideoSize();
	}

	/** Tells the listener (after this pass) when the video's size is new. */
	private void checkVideoSize() {
		int w = getVideoWidth();
		int h = getVideoHeight();
		if (w > 0 && h > 0 && (w != mLastVideoWidth || h != mLastVideoHeight)) {
			mLastVideoWidth = w;
			mLastVideoHeight = h;
			if (mMySizeChangeLinstener != null) {
				post(new Runnable() {
					@Override
					public void run() {
						if (mMySizeChangeLinstener != null) {
							mMySizeChangeLinstener.doMyThings();
						}
					}
				});
			}
		}
	}
}
