/*
 * Builds an ISplayer over android.media.MediaPlayer. MediaSplayer registers MediaPlayer's
 * prepared, completion, seek, info and error listeners; these set its flags and translate each
 * event into an ISplayer state code. The code goes out through report, which posts it to the
 * listener on the main thread. Control and query calls check the prepared flag, so before
 * preparation they do nothing or return 0. The exception is seekTo, which stores the position and
 * applies it in onPrepared. The working order is therefore setDataSource, prepareAsync, then start
 * once PREPARE_COMPLETE arrives, with release at the end.
 */
package cn.solmevia.ui.activity.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;

/**
 * 创建乐视播放器: a player over android.media.MediaPlayer that reports its states to the
 * listener with the ISplayer codes. The stream is the URL given to setDataSource, or, when that is
 * empty, the "path" of the play parameters.
 */
public class PlayerFactory {

	/** The one definition a plain stream offers. */
	private static final int DEFAULT_DEFINATION = 1;
	private static final String DEFAULT_DEFINATION_NAME = "标清";

	public static ISplayer createPlayer(PlayContext playContext, Bundle params, OnPlayStateListener listener,
			Surface surface) {
		return new MediaSplayer(playContext, params, listener, surface);
	}

	private static class MediaSplayer implements ISplayer {

		private final MediaPlayer mediaPlayer = new MediaPlayer();
		private final PlayContext playContext;
		private final Bundle params;
		private final OnPlayStateListener listener;
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		/**
		 * True from onPrepared until stop or reset; it guards every call that MediaPlayer accepts
		 * only in a prepared state.
		 */
		private boolean prepared;
		/**
		 * Ensures FIRST_RENDER is reported once per stream; reset clears it.
		 */
		private boolean rendered;
		/**
		 * Once set, it is never cleared; it silences new reports and also those already queued.
		 */
		private boolean released;
		/** A seek asked for before the stream was prepared, done once it is; -1 for none. */
		private long pendingSeek = -1;

		MediaSplayer(PlayContext playContext, Bundle params, OnPlayStateListener listener, Surface surface) {
			this.playContext = playContext;
			this.params = params;
			this.listener = listener;
			// A null surface is skipped, which leaves MediaPlayer with no video output.
			if (surface != null) {
				mediaPlayer.setSurface(surface);
			}
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					// The stored seek is applied before PREPARE_COMPLETE is reported. For example,
					// seekTo(5000) before preparation stores 5000; here MediaPlayer seeks to 5000
					// ms, and SEEK_COMPLETE follows later.
					if (pendingSeek >= 0) {
						mp.seekTo((int) pendingSeek);
						pendingSeek = -1;
					}
					report(MEDIA_EVENT_PREPARE_COMPLETE, null);
					Bundle size = new Bundle();
					size.putInt("width", mp.getVideoWidth());
					size.putInt("height", mp.getVideoHeight());
					report(MEDIA_EVENT_VIDEO_SIZE, size);
					// The single definition is put into the context's map before DEFINATIONS is
					// reported, so a listener that reads the map on that event finds it.
					if (MediaSplayer.this.playContext != null) {
						MediaSplayer.this.playContext.getDefinationsMap().put(DEFAULT_DEFINATION, DEFAULT_DEFINATION_NAME);
						report(PLAYER_EVENT_DEFINATIONS, null);
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					report(MEDIA_EVENT_PLAY_COMPLETE, null);
				}
			});
			mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					report(MEDIA_EVENT_SEEK_COMPLETE, null);
					// Seeking reports a buffer end as well, so a buffering indicator shown while
					// the seek ran is cleared even when MediaPlayer sends no buffering-end info.
					report(MEDIA_EVENT_BUFFER_END, null);
				}
			});
			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						report(MEDIA_EVENT_BUFFER_START, null);
					} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
						report(MEDIA_EVENT_BUFFER_END, null);
					} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
						firstRender();
					}
					// Returns true for every info code, known or not.
					return true;
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Every MediaPlayer error maps to the decode-error code, with what and extra
					// kept in the message; returning true keeps MediaPlayer from also calling the
					// completion listener.
					reportError(MEDIA_ERROR_DECODE_ERROR, what, "media error " + what + "/" + extra);
					return true;
				}
			});
		}

		private void report(final int state, Bundle bundle) {
			// Nothing is queued without a listener or after release.
			if (listener == null || released) {
				return;
			}
			// The listener always receives a Bundle, empty when the event carries no values.
			final Bundle values = bundle != null ? bundle : new Bundle();
			// Always on the main thread, after the call that caused the change has returned.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again because release can run between post and run.
					if (!released) {
						listener.videoState(state, values);
					}
				}
			});
		}

		private void reportError(int state, int code, String message) {
			Bundle bundle = new Bundle();
			bundle.putInt("errorCode", code);
			bundle.putString("errorMsg", message);
			report(state, bundle);
		}

		/**
		 * Reached from the rendering-start info or from start, whichever comes first; the flag
		 * keeps the second call silent.
		 */
		private void firstRender() {
			if (!rendered) {
				rendered = true;
				report(MEDIA_EVENT_FIRST_RENDER, null);
			}
		}

		@Override
		public void setDataSource(String url) {
			String source = url;
			// A null or empty url falls back to the path stored in the play parameters.
			if (TextUtils.isEmpty(source) && params != null) {
				source = params.getString(PlayerParamsHelper.KEY_PATH);
			}
			if (TextUtils.isEmpty(source)) {
				reportError(MEDIA_ERROR_NO_STREAM, -1, "no stream for this video");
				return;
			}
			try {
				mediaPlayer.setDataSource(source);
			} catch (Exception e) {
				// String.valueOf turns a null exception message into the text "null", so the
				// Bundle never holds a null message.
				reportError(MEDIA_ERROR_NO_STREAM, -1, String.valueOf(e.getMessage()));
			}
		}

		@Override
		public void prepareAsync() {
			try {
				mediaPlayer.prepareAsync();
			} catch (IllegalStateException e) {
				// No data source was set: setDataSource has already reported why.
			}
		}

		@Override
		public void start() {
			if (prepared) {
				mediaPlayer.start();
				// MediaPlayer tells of the first frame only where it renders; without one, playing
				// is the first frame.
				firstRender();
			}
		}

		@Override
		public void pause() {
			// isPlaying is also checked, so pausing an already paused player does nothing.
			if (prepared && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}

		@Override
		public void stop() {
			if (prepared) {
				mediaPlayer.stop();
				// After stop, MediaPlayer needs preparing again; clearing the flag makes start and
				// the queries inert until the next onPrepared.
				prepared = false;
			}
		}

		@Override
		public void reset() {
			mediaPlayer.reset();
			prepared = false;
			// Clearing rendered lets the next stream report its first frame again.
			rendered = false;
		}

		@Override
		public void release() {
			// The flag is set before the player is freed, so reports already posted are dropped
			// when they run.
			released = true;
			mediaPlayer.release();
		}

		@Override
		public boolean isPlaying() {
			return prepared && mediaPlayer.isPlaying();
		}

		@Override
		public void seekTo(long position) {
			if (prepared) {
				mediaPlayer.seekTo((int) position);
			} else {
				// Only the latest position is kept; an earlier pending seek is overwritten.
				pendingSeek = position;
			}
		}

		@Override
		public long getCurrentPosition() {
			// Position, duration and size all read 0 while the player is not prepared.
			return prepared ? mediaPlayer.getCurrentPosition() : 0;
		}

		@Override
		public long getDuration() {
			return prepared ? mediaPlayer.getDuration() : 0;
		}

		@Override
		public int getVideoWidth() {
			return prepared ? mediaPlayer.getVideoWidth() : 0;
		}

		@Override
		public int getVideoHeight() {
			return prepared ? mediaPlayer.getVideoHeight() : 0;
		}

		@Override
		public void playedByDefination(int key) {
			// A plain stream offers one definition, the one playing: there is nothing to switch to.
		}
	}
}
