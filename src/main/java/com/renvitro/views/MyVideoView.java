/*
 * Plays each source through a MediaPlayer that this view creates on every setVideoURI call and
 * draws on the view's surface. The usual VideoView controls (start, pause, seekTo, position,
 * duration) are answered from that player. The prepared, completion, error and info setters only
 * store their callbacks, and the player's own listeners forward to them, so they can be set before
 * or after a source. Start and seek requests made before the player is prepared are held in fields
 * and carried out by the prepared listener. The prepare callback and each measure pass compare the
 * video size with the last one seen and, when it is new, post a call to the size listener.
 */
package com.renvitro.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * The player's VideoView. It plays through a MediaPlayer of its own (shown on its surface), so that
 * the video size (getVideoWidth/getVideoHeight) can be read and a seek-complete listener set. Its size is the one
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
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	/**
	 * True from the prepared callback until stopPlayback; each playback call on mMediaPlayer is
	 * guarded by it, since a MediaPlayer must be prepared before such calls.
	 */
	private boolean mPrepared;
	/**
	 * Whether playback should run: set by start, cleared by pause and stopPlayback, and read when
	 * preparation finishes.
	 */
	private boolean mStartWhenPrepared;
	/**
	 * Position in ms asked for before preparation; 0 means none, so an early seek to 0 is not
	 * replayed.
	 */
	private int mSeekWhenPrepared;
	private MySizeChangeLinstener mMySizeChangeLinstener;
	/**
	 * Size last reported to the size listener; reset to 0 for each new source so the first known
	 * size is always reported.
	 */
	private int mLastVideoWidth;
	private int mLastVideoHeight;

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Set first so that the seekTo and start calls below reach the player instead of being
			// stored again.
			mPrepared = true;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			if (mStartWhenPrepared) {
				start();
			}
			// The size is normally known once prepared, so the listener hears of it without
			// waiting for a measure pass.
			checkVideoSize();
		}
	};

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// A source set before the surface existed gets its display here.
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	};

	public MyVideoView(Context context) {
		super(context);
		getHolder().addCallback(mSurfaceCallback);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(mSurfaceCallback);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(mSurfaceCallback);
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
		// Also applied to the current player; setVideoURI hands the stored listener to each new
		// one.
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnSeekCompleteListener(l);
		}
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	@Override
	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	/** Width of the video in pixels, 0 while unknown. */
	public int getVideoWidth() {
		try {
			// Before preparation and after release this returns 0 without touching the player; the
			// catch turns a failing call into 0 as well.
			return mPrepared ? mMediaPlayer.getVideoWidth() : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Height of the video in pixels, 0 while unknown. */
	public int getVideoHeight() {
		try {
			return mPrepared ? mMediaPlayer.getVideoHeight() : 0;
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
		// Setting the params again asks the parent for a layout pass with the new size.
		setLayoutParams(lp);
	}

	/** Makes the view fill its parent. */
	public void setVideoScaleFullScreen() {
		setVideoScale(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	@Override
	public void setVideoURI(Uri uri) {
		// A new source gets a new MediaPlayer.
		stopPlayback();
		// Clearing the last size makes the new video's size reach the size listener even when it
		// equals the old one.
		mLastVideoWidth = mLastVideoHeight = 0;
		// stopPlayback above also cleared mStartWhenPrepared, so start must be called again for
		// the new source to play.
		mSeekWhenPrepared = 0;
		MediaPlayer mp = new MediaPlayer();
		mMediaPlayer = mp;
		mp.setOnPreparedListener(mPreparedListener);
		mp.setOnSeekCompleteListener(mOnSeekCompleteListener);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer p) {
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(p);
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer p, int what, int extra) {
				// The error counts as handled only when a listener exists and returns true.
				return mOnErrorListener != null && mOnErrorListener.onError(p, what, extra);
			}
		});
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer p, int what, int extra) {
				return mOnInfoListener != null && mOnInfoListener.onInfo(p, what, extra);
			}
		});
		try {
			mp.setDataSource(getContext(), uri);
			// Without a valid surface yet, the display is attached later in surfaceCreated.
			if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
				mp.setDisplay(getHolder());
			}
			mp.prepareAsync();
		} catch (Exception e) {
			// A source that cannot be opened reaches the error listener as an unknown I/O error
			// and leaves the view unprepared.
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public void start() {
		if (mPrepared) {
			mMediaPlayer.start();
		}
		// Before preparation this flag is what makes playback begin once prepared.
		mStartWhenPrepared = true;
	}

	@Override
	public void pause() {
		if (mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		mStartWhenPrepared = false;
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	@Override
	public void seekTo(int msec) {
		if (mPrepared) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	@Override
	public int getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		// -1 while the duration is not known.
		return mPrepared ? mMediaPlayer.getDuration() : -1;
	}

	@Override
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
		mStartWhenPrepared = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize uses the video size only under an unspecified spec; AT_MOST and EXACTLY
		// give the spec's size, so the layout params set by setVideoScale decide.
		int width = getDefaultSize(getVideoWidth(), widthMeasureSpec);
		int height = getDefaultSize(getVideoHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		checkVideoSize();
	}

	/** Tells the listener (after this pass) when the video's size is new. */
	private void checkVideoSize() {
		int w = getVideoWidth();
		int h = getVideoHeight();
		// A size of 0 means unknown and is not reported.
		if (w > 0 && h > 0 && (w != mLastVideoWidth || h != mLastVideoHeight)) {
			mLastVideoWidth = w;
			mLastVideoHeight = h;
			if (mMySizeChangeLinstener != null) {
				// Posted rather than called, so the listener can change layout params after this
				// measure pass; it is checked again because it may be cleared meanwhile.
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
