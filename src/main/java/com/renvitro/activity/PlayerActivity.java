/*
 * Plays one episode of an album full screen, optionally preceded by locally cached ad clips, and
 * lets the user switch episodes from a horizontal strip. onCreate copies the episode and album
 * description from the launching intent into vData. initCurrentView then wires the widgets and
 * starts two background tasks: one resolves the playback Uri (a downloaded file, or a server URL
 * plus ads) and one fetches the episode list. Once the Uri is known, playVideo either starts the
 * ads or seeks to the saved position and plays. After setup, UI changes go through mHandler
 * messages: showing and hiding the controls with an 8-second auto-hide, a once-per-second progress
 * tick that also reports watch time, the loading overlay and error messages.
 */
package com.renvitro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.norlatia.adapter.VideoPlayerEpisodeGalleryAdapter;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.constants.Constants;
import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.ADVideoService;
import cn.norlatia.service.AlbumLocalService;
import cn.norlatia.service.AlbumService;
import cn.norlatia.service.MemberService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.norlatia.service.VideoService;
import cn.norlatia.utils.FilesUtils;
import cn.solmevia.R;

import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.PlayRecordInfo;
import com.renvitro.bean.VideoInfo;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;
import com.renvitro.download.ADVideoInfo;
import com.renvitro.download.AlbumInfo;
import com.renvitro.download.VideoDownloadInfo;
import com.renvitro.service.server.bean.ReqVideoDurationBean;
import com.renvitro.service.server.bean.ReqVideoUrlBean;
import com.renvitro.service.server.bean.RspVideoUrlBean;
import com.renvitro.utils.NetWorkUtil;
import com.renvitro.utils.VideoErrorRecord;
import com.renvitro.views.ADVideoView;
import com.renvitro.views.HorizontalListView;
import com.renvitro.views.LoadingUi;
import com.renvitro.views.MyVideoView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PlayerActivity extends Activity {

	String TAG = "PlayerActivity";

	MyVideoView mVideoView;
	ImageView btnPlayOrPause;
	ImageView btnCloseVideo;
	ImageView btnScreenLock;
	ADVideoView adVideoView;
	TextView txtPlayTime;
	TextView txtDuration;
	SeekBar sbVideo;
	TextView txtTitle;
	View topView;
	View bottomView;
	View rightView;
	HorizontalListView episodeLV;
	TextView txtCredits;
	/**
	 * Playback source. asynLoadVideoUrl sets it from a downloaded file path, or VideoUrlWorkerTask
	 * sets it from the server response; resetVideoViewWhenErr and the error recorder reuse it.
	 */
	Uri mUri;
	/**
	 * Episodes shown in the strip. GalleryWorkerTask refills this same instance, and the adapter
	 * and the item click listener index into it by position.
	 */
	ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
	GestureDetector mGestureDetector = null;
	/**
	 * Last known playback position in milliseconds. The progress tick, onPause and onPrepared
	 * update it; onRestart resumes from it and onDestroy persists it.
	 */
	private int mCurrentDuration = 0;
	/**
	 * Total length in milliseconds, read in onPrepared; it is also the seek bar maximum, so seek
	 * bar progress is a position in milliseconds.
	 */
	private int mDuration = 0;
	/**
	 * Counts view resets triggered by errors during ad playback; with MAX_ERR at 1, the error
	 * listener requests at most one reset per episode, and finishAdPlay reads the count to choose
	 * how to start the main video.
	 */
	private int errCount = 0;
	private int MAX_ERR = 1;
	/**
	 * Server-issued id that comes with the video URL and is attached to every watch-time report; a
	 * local file leaves it unchanged.
	 */
	private int logid;
	/**
	 * Shared fill-parent layout, centred in initCurrentView, used both for the loading overlay and
	 * for the ad view when they are added to mainRL.
	 */
	RelativeLayout.LayoutParams pbLP = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT,
			RelativeLayout.LayoutParams.FILL_PARENT);
	private LoadingUi mLoadingUi;
	RelativeLayout mainRL;
	TextView txtErrMsg;
	/**
	 * True while the loading overlay is attached; guards showLoading and dismissLoading against
	 * double add or remove, and makes gestures and episode clicks ignored.
	 */
	private boolean isLoading = false;
	VideoPlayerEpisodeGalleryAdapter episodeAdapter;
	/**
	 * Launch source read from the intent; initData uses it to choose where vData and the resume
	 * point come from.
	 */
	int from = 0;
	/**
	 * While true, play/pause, close, seeking, episode clicks and gestures are ignored, and any key
	 * only reveals the controls; only the lock button stays active so the user can unlock.
	 */
	boolean isScreenLock = false;

	VideoInfo videoInfo = null;
	PlayRecordInfo playRecordInfo = null;
	VideoDownloadInfo fileInfo = null;

	/**
	 * Describes the episode currently loaded; the episode strip overwrites vid and videoName
	 * before refreshPlayer reloads.
	 */
	public VideoData vData = new VideoData();
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPlayOrPause:
				if (!isScreenLock) {
					playOrPause();
				}
				break;
			case R.id.btnCloseVideo:
				if (!isScreenLock) {
					closePlayer();
				}
				break;
			case R.id.btnScreenLock:
				// Cancels any pending hide so the new state starts a fresh 8 s timer. Locking
				// hides only the top and bottom bars and leaves the right bar, which holds this
				// button; unlocking shows everything.
				isScreenLock = !isScreenLock;
				mHandler.removeMessages(KEY_HIDE_CONTROLER);
				if (isScreenLock) {
					btnScreenLock
							.setImageResource(R.drawable.ic_video_player_screen_lock_off);
					mHandler.sendEmptyMessage(KEY_HIDE_CONTROLER_WHEN_LOCK_CLICK);
				} else {
					btnScreenLock
							.setImageResource(R.drawable.ic_video_player_screen_lock_on);
					mHandler.sendEmptyMessage(KEY_SHOW_CONTROLER);
				}
				mHandler.sendEmptyMessageDelayed(KEY_HIDE_CONTROLER, 8000);
				break;
			}

		}
	};

	/**
	 * Ignores taps while loading or locked, and a tap on the episode already playing does nothing.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isLoading || isScreenLock) {
				return;
			}
			VideoInfo info = videoList.get(position);
			if (vData.vid != info.vid) {
				if (!isScreenLock) {
					vData.vid = info.vid;
					vData.videoName = info.name;
					refreshPlayer();
				}
			}
		}
	};

	/**
	 * Returning true consumes the touch. While locked, seek bar touches are consumed so the bar
	 * cannot be dragged. Touching the top bar, bottom bar or strip restarts the 8 s hide timer.
	 * Any other view, including rightView, falls through to default handling.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = true;
			switch (v.getId()) {
			case R.id.sbVideo:
				if (!isScreenLock) {
					result = false;
				}
				break;
			case R.id.topView:
			case R.id.bottomView:
			case R.id.episodeLV:
				mHandler.removeMessages(KEY_HIDE_CONTROLER);
				mHandler.sendEmptyMessageDelayed(KEY_HIDE_CONTROLER, 8000);
				break;
			default:
				result = false;
				break;
			}
			return result;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initCurrentView, whose initVideoData reads vData to resolve the URL and
		// set the title.
		initData();
		setContentView(R.layout.video_player_new);
		initCurrentView();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart() {
		Log.e(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.e(TAG, "onRestart,mCurrentDuration:" + mCurrentDuration
				+ ",mDuration:" + mDuration);
		// Resumes at the saved position only if it lies more than 1 s before the end. For example,
		// with mDuration 60000 a position of 59500 is not sought. onStop already stopped playback,
		// so the view is only positioned here, not started.
		if (mCurrentDuration > 0 && mCurrentDuration < mDuration - 1000) {
			mHandler.sendEmptyMessage(KEY_HIDE_LOADING_UI);
			mVideoView.seekTo(mCurrentDuration);
		}
		mHandler.removeMessages(KEY_HIDE_CONTROLER);
		mHandler.sendEmptyMessage(KEY_SHOW_CONTROLER);
		// A non-zero video height means a video was loaded, so the paused icon is shown and the
		// controls are scheduled to auto-hide.
		if (mVideoView.getVideoHeight() != 0) {
			setBtnPlayOrPauseImg(true);
			mHandler.sendEmptyMessageDelayed(KEY_HIDE_CONTROLER, 8000);
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		if (isADPlaying) {
			adVideoView.reStart();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause");
		// Captures the position before pausing, so onRestart and onDestroy use where the user left
		// off.
		mCurrentDuration = mVideoView.getCurrentPosition();
		Log.e(TAG, "mCurrentDuration:" + mCurrentDuration + ",mDuration:"
				+ mDuration);
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			mHandler.removeMessages(KEY_PROGRESS_CHANGED);
			setBtnPlayOrPauseImg(true);
		}

		adVideoView.pause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.e(TAG, "onStop,mCurrentDuration:" + mCurrentDuration);
		// Releases playback and drops every pending handler message, including the progress tick.
		// After a restart the user has to press play again.
		mVideoView.stopPlayback();
		mHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");
		mVideoView.stopPlayback();
		// Reports the position to the server (sendPlayRecord adds 10000 ms) and stores it locally
		// for this user before the position is cleared.
		sendPlayRecord(mCurrentDuration);
		SystemLocalService.updatePlayRecord(vData.vid, mCurrentDuration,
				vData.aid, UserService.getUserInfo().getUserId());
		mCurrentDuration = 0;
		if (episodeAdapter != null) {
			episodeAdapter.destroy();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures get the first chance at the event; the base activity only sees events the
		// detector does not consume.
		boolean result = mGestureDetector.onTouchEvent(event);

		if (!result) {
			result = super.onTouchEvent(event);
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While locked, every key only brings the controls back, so back cannot close the player.
		// Unlocked, back closes it with result 10.
		if (isScreenLock) {
			mHandler.removeMessages(KEY_HIDE_CONTROLER);
			mHandler.sendEmptyMessage(KEY_SHOW_CONTROLER);
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				closePlayer();
				break;
			}
		}
		return false;
	}

	/**
	 * Expects extras to be present. Album detail and downloads start from 0, while a play record
	 * starts at its saved pointAt.
	 */
	private void initData() {
		Intent it = getIntent();
		Bundle mB = it.getExtras();
		from = mB.getInt("from");
		if (from == Constants.VIDEO_FROME_ALBUMDETAIL) {
			AlbumInfoBean a = (AlbumInfoBean) mB.getSerializable("album");
			VideoInfo v = (VideoInfo) mB.getSerializable("video");
			vData.aid = a.aid;
			vData.albumCover = a.snapshot;
			vData.albumName = a.name;
			vData.episode = v.episode;
			vData.episodeTotal = a.totalCount;
			vData.episoeNowTotal = a.nowCount;
			vData.isVipAlbum = a.vip;
			vData.vid = v.vid;
			vData.videoCover = v.snapshot;
			vData.videoName = v.name;
			lastPointAt = 0;
		} else if (from == Constants.VIDEO_FROME_DOWNLOAD_COMPLETE) {
			int aid = mB.getInt("aid");
			int vid = mB.getInt("vid");
			AlbumInfo album = AlbumLocalService.getAlbum(aid);
			VideoDownloadInfo file = AlbumLocalService.getVideoInfo(aid, vid);
			vData.aid = album.albumId;
			vData.albumCover = album.albumCover;
			vData.albumName = album.albumName;
			// A downloaded file carries no episode number, so 0 is stored.
			vData.episode = 0;
			vData.episodeTotal = album.totalCount;
			vData.episoeNowTotal = album.nowCount;
			vData.isVipAlbum = album.isVip;
			vData.vid = file.videoId;
			vData.videoCover = file.videoCover;
			vData.videoName = file.videoName;
			lastPointAt = 0;
		} else if (from == Constants.VIDEO_FROM_PLAYRECORD) {
			playRecordInfo = (PlayRecordInfo) mB.getSerializable("playRecord");
			vData.aid = playRecordInfo.aid;
			vData.albumCover = playRecordInfo.snapshot;
			vData.albumName = playRecordInfo.albumName;
			vData.episode = playRecordInfo.episode;
			vData.episodeTotal = playRecordInfo.totalCount;
			vData.episoeNowTotal = playRecordInfo.nowCount;
			vData.isVipAlbum = playRecordInfo.vip;
			vData.vid = playRecordInfo.vid;
			vData.videoCover = playRecordInfo.snapshot;
			vData.videoName = playRecordInfo.videoName;
			lastPointAt = playRecordInfo.pointAt;
		}

		// For launches not coming from a play record, any saved record for this vid, aid and user
		// supplies the resume point, overriding the 0 set above.
		if (from != Constants.VIDEO_FROM_PLAYRECORD) {
			playRecordInfo = SystemLocalService.getOnePlayRecordByVidAid(
					vData.vid, vData.aid, UserService.getUserInfo().getUserId());
			if (playRecordInfo != null) {
				lastPointAt = playRecordInfo.pointAt;
			}
		}
	}

	protected void initCurrentView() {
		topView = findViewById(R.id.topView);
		topView.setOnTouchListener(mOnTouchListener);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnCloseVideo = (ImageView) findViewById(R.id.btnCloseVideo);
		btnCloseVideo.setOnClickListener(mOnClickListener);

		bottomView = findViewById(R.id.bottomView);
		bottomView.setOnTouchListener(mOnTouchListener);
		btnPlayOrPause = (ImageView) findViewById(R.id.btnPlayOrPause);
		btnPlayOrPause.setOnClickListener(mOnClickListener);
		sbVideo = (SeekBar) findViewById(R.id.sbVideo);
		sbVideo.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		sbVideo.setOnTouchListener(mOnTouchListener);
		txtPlayTime = (TextView) findViewById(R.id.txtPlayTime);
		txtDuration = (TextView) findViewById(R.id.txtDuration);

		episodeLV = (HorizontalListView) findViewById(R.id.episodeLV);
		episodeLV.setOnItemClickListener(mOnItemClickListener);
		episodeLV.setOnTouchListener(mOnTouchListener);

		rightView = findViewById(R.id.rightView);
		rightView.setOnTouchListener(mOnTouchListener);
		btnScreenLock = (ImageView) findViewById(R.id.btnScreenLock);
		btnScreenLock.setOnClickListener(mOnClickListener);

		txtCredits = (TextView) findViewById(R.id.txtCredits);
		txtErrMsg = (TextView) findViewById(R.id.txtErrMsg);
		mGestureDetector = new GestureDetector(getApplicationContext(),
				mSimpleOnGestureListener);

		// Centres the shared layout params once; the loading overlay and the ad view are both
		// added with them.
		pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainRL = ((RelativeLayout) findViewById(R.id.videoMain));
		mLoadingUi = new LoadingUi(PlayerActivity.this, "正在连接中,请稍等......",
				R.color.loading_ui_bg,
				R.drawable.style_loading_ui_progerssbar_bg);

		// Built in code rather than from the layout; playADVideos attaches it to mainRL only while
		// ads play.
		adVideoView = new ADVideoView(PlayerActivity.this,
				R.drawable.ic_btn_skip_ad_bg, R.drawable.ic_ad_skip_right_bg);
		adVideoView.setOnAdPlayCompleteListener(mAdPlayCompleteListener);
		adVideoView.setOnSkipAdPlayListener(mSkipAdPlayListener);

		mVideoView = (MyVideoView) findViewById(R.id.myVideoView);
		// Each reported size change reapplies the letterboxed default scale, so full-screen mode
		// does not survive a size change.
		mVideoView
				.setMySizeChangeLinstener(new MyVideoView.MySizeChangeLinstener() {

					@Override
					public void doMyThings() {
						setVideoScale(SCREEN_DEFAULT);
					}
				});
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setOnSeekCompleteListener(mSeekCompleteListener);
		mVideoView.setOnInfoListener(mInfoListener);
		mVideoView.setOnErrorListener(mErrorListener);
		// Starts URL resolution and the episode list fetch in parallel; neither waits for the
		// other.
		initVideoData();
		loadGalleryData();
	}

	private void initVideoData() {
		// Drops ads left from the previous episode. A local file never fills the list, so local
		// playback never shows ads.
		vData.ads.clear();
		errCount = 0;
		isADPlaying = false;
		showLoading();
		asynLoadVideoUrl();
		// The title reads album name, three spaces, then video name.
		txtTitle.setText(new StringBuilder(String.valueOf(vData.albumName))
				.append("   ").append(vData.videoName).toString());
	}

	/** for videoUrlWorkerTask **/
	protected synchronized void asynLoadVideoUrl() {
		// A stored record with id 0 counts as absent, so the server path is taken. The file name
		// is the last segment of the stored URL under a fixed external-storage folder. For
		// example, a videoUrl ending in "a/b/ep3.mp4" plays ".../.video/ep3.mp4".
		if (AlbumLocalService.isLocalFile(vData.aid, vData.vid)) {
			fileInfo = AlbumLocalService
					.getLocalVideoInfo(vData.aid, vData.vid);
		}
		if (fileInfo != null && fileInfo.id != 0) {
			mUri = Uri.parse(Environment.getExternalStorageDirectory()
					+ "/ikan/.video/"
					+ fileInfo.videoUrl.substring(fileInfo.videoUrl
							.lastIndexOf('/') + 1));
			playVideo();
		} else {
			VideoUrlWorkerTask task = new VideoUrlWorkerTask();
			// The task ignores its argument; an empty string is passed only to satisfy the
			// signature.
			task.execute("");
		}
	}

	private void playVideo() {
		mVideoView.setVideoURI(mUri);
		// Ads play only when starting from the beginning; resumed playback skips them. The play
		// record is saved only after the ads finish.
		if (lastPointAt <= 0 && vData.ads.size() != 0) {
			playADVideos();
		} else {
			// Seeks before starting so playback begins at the resume point, then records that
			// point before toggling to play.
			mVideoView.seekTo(lastPointAt);
			savePlayRecord();
			playOrPause();
		}
	}

	/**
	 * Replaces any existing record with a fresh one built from vData. pointAt is the resume point
	 * at load time, not the live position, which sendPlayRecord and onDestroy handle.
	 */
	private void savePlayRecord() {
		playRecordInfo = new PlayRecordInfo();
		playRecordInfo.aid = vData.aid;
		playRecordInfo.albumName = vData.albumName;
		playRecordInfo.nowCount = vData.episoeNowTotal;
		playRecordInfo.totalCount = vData.episodeTotal;
		playRecordInfo.episode = vData.episode;
		playRecordInfo.snapshot = vData.albumCover;
		playRecordInfo.type = 0;
		playRecordInfo.vid = vData.vid;
		playRecordInfo.videoName = vData.videoName;
		playRecordInfo.pointAt = lastPointAt;
		SystemLocalService.savePlayRecordInfo(playRecordInfo, UserService
				.getUserInfo().getUserId());
	}

	private void loadGalleryData() {
		GalleryWorkerTask task = new GalleryWorkerTask();
		task.execute("");
	}

	private void loadGalleryView() {
		// Builds a new adapter each time a list arrives and marks the current vid so the strip
		// highlights it.
		if (videoList != null) {
			episodeAdapter = new VideoPlayerEpisodeGalleryAdapter(videoList,
					this, getLayoutInflater());
			episodeAdapter.setCurrentVID(vData.vid);
			episodeLV.setAdapter(episodeAdapter);
		} else {
			episodeLV.setVisibility(View.GONE);
		}

	}

	private final int KEY_SHOW_CONTROLER = 1;
	private final int KEY_HIDE_CONTROLER = 2;
	private final int KEY_HIDE_CONTROLER_WHEN_LOCK_CLICK = 3;
	private final int KEY_PROGRESS_CHANGED = 4;
	private final int KEY_SHOW_NET_ERROR_MSG = 5;
	private final int KEY_SHOW_UNKNOW_ERROR_MSG = 6;
	private final int KEY_SHOW_LOADING_UI = 7;
	private final int KEY_HIDE_LOADING_UI = 8;
	private final int KEY_RESET_VIDEOVIEW_WHEN_ERR = 10;
	/**
	 * Resume position in milliseconds. 0 means start from the beginning, which also lets ads play
	 * and counts as a fresh start for credits.
	 */
	private int lastPointAt;
	/**
	 * Limits the credits animation to once per episode; refreshPlayer clears it.
	 */
	private boolean addCreditsFlag = false;
	/**
	 * Created on the main thread, so callbacks and listeners route view changes through it.
	 * Senders remove pending KEY_HIDE_CONTROLER first, so only one hide is ever scheduled.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEY_SHOW_CONTROLER:
				showController();
				break;
			case KEY_HIDE_CONTROLER:
				hideController(false);
				break;
			case KEY_HIDE_CONTROLER_WHEN_LOCK_CLICK:
				hideController(true);
				break;
			case KEY_PROGRESS_CHANGED:
				int playProgress = mVideoView.getCurrentPosition();
				// Truncates to whole seconds and reports when the second count is a multiple of
				// ten. For example, 20345 becomes 20000 and is reported, while 21345 becomes 21000
				// and is not. It also requires forward movement since the last tick, so seeking
				// back does not report.
				if ((((playProgress) / 1000 * 1000) % 10000 == 0)
						&& playProgress > mCurrentDuration) {
					sendPlayRecord(playProgress);
				}
				if (!addCreditsFlag) {
					// Shows the credits animation once playback is more than 5 s away from the
					// resume point, in either direction.
					int diff = Math.abs((playProgress - lastPointAt));
					if (diff > 5000) {
						addCreditsFlag = true;
						showCreditsAnimation();
					}
				}
				mCurrentDuration = playProgress;
				txtPlayTime.setText(formatTime(mCurrentDuration));
				sbVideo.setProgress(mCurrentDuration);
				// Reschedules itself every second. Pause, completion, onStop and refreshPlayer
				// remove it to stop the loop.
				sendEmptyMessageDelayed(KEY_PROGRESS_CHANGED, 1000);
				break;
			case KEY_SHOW_NET_ERROR_MSG:
				txtErrMsg.setVisibility(View.VISIBLE);
				break;
			case KEY_HIDE_LOADING_UI:
				dismissLoading();
				break;
			case KEY_SHOW_UNKNOW_ERROR_MSG:
				Toast.makeText(PlayerActivity.this,
						"抱歉,当前动漫无法播放,可能网络连接存在问题,请您观看其他动漫", Toast.LENGTH_SHORT).show();
				break;
			case KEY_SHOW_LOADING_UI:
				showLoading();
				break;
			case KEY_RESET_VIDEOVIEW_WHEN_ERR:
				resetVideoViewWhenErr();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * SCREEN_FULL stretches to the whole view. SCREEN_DEFAULT fits the video inside a box whose
	 * width comes from Constants.screenHeight and whose height comes from Constants.screenWidth,
	 * keeping the aspect ratio. For example, with a 1280x720 box a 640x480 video gives 640*720 <
	 * 1280*480, so the width becomes 720*640/480 = 960. A 1920x800 video gives 1920*720 >
	 * 1280*800, so the height becomes 1280*800/1920 = 533. An unknown size (0) fills the box.
	 */
	private void setVideoScale(int flag) {
		switch (flag) {
		case SCREEN_FULL:
			mVideoView.setVideoScaleFullScreen();
			mVideoView.isFullScreen = true;
			break;

		case SCREEN_DEFAULT:
			int videoWidth = mVideoView.getVideoWidth();
			int videoHeight = mVideoView.getVideoHeight();
			int mHeight = Constants.screenWidth;
			int mWidth = Constants.screenHeight;
			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
			mVideoView.setVideoScale(mWidth, mHeight);
			mVideoView.isFullScreen = false;
			break;
		}
	}

	/**
	 * Acts only when the top bar is visible. Each bar slides out and is set GONE when its
	 * animation ends. A lock click keeps the right bar so the lock button stays reachable.
	 */
	private void hideController(boolean isFromLockClick) {
		if (topView.getVisibility() == View.VISIBLE) {

			topView.clearAnimation();
			Animation topViewAnim = (Animation) AnimationUtils.loadAnimation(
					this, R.anim.leave_from_top);
			topViewAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					topView.setVisibility(View.GONE);
				}
			});
			topView.startAnimation(topViewAnim);

			if (!isFromLockClick) {
				rightView.clearAnimation();
				Animation rightViewAnim = (Animation) AnimationUtils
						.loadAnimation(this, R.anim.leave_from_right);
				rightViewAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						rightView.setVisibility(View.GONE);
					}
				});
				rightView.startAnimation(rightViewAnim);
			}

			bottomView.clearAnimation();
			Animation bottomViewAnim = (Animation) AnimationUtils
					.loadAnimation(this, R.anim.leave_from_bottom);
			bottomViewAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					bottomView.setVisibility(View.GONE);
				}
			});
			bottomView.startAnimation(bottomViewAnim);
		}
	}

	private void showController() {
		// While locked, only the right bar is shown. The whole block is gated on the top bar being
		// hidden, so repeated calls do not restart the animations.
		if (topView.getVisibility() != View.VISIBLE) {

			if (!isScreenLock) {
				topView.setVisibility(View.VISIBLE);
				topView.clearAnimation();
				Animation topViewAnim = (Animation) AnimationUtils
						.loadAnimation(this, R.anim.entry_from_top);
				topView.startAnimation(topViewAnim);

				bottomView.setVisibility(View.VISIBLE);
				bottomView.clearAnimation();
				Animation bottomViewAnim = (Animation) AnimationUtils
						.loadAnimation(this, R.anim.entry_from_bottom);
				bottomView.startAnimation(bottomViewAnim);
			}

			if (rightView.getVisibility() != View.VISIBLE) {
				rightView.setVisibility(View.VISIBLE);
				rightView.clearAnimation();
				Animation rightViewAnim = (Animation) AnimationUtils
						.loadAnimation(this, R.anim.entry_from_right);
				rightView.startAnimation(rightViewAnim);
			}
		}
	}

	private synchronized void showLoading() {
		if (!isLoading) {
			// Removing before adding keeps the overlay from ever having two parents.
			mainRL.removeView(mLoadingUi);
			mainRL.addView(mLoadingUi, pbLP);
			isLoading = true;
		}
	}

	private synchronized void dismissLoading() {
		if (isLoading) {
			mainRL.removeView(mLoadingUi);
			isLoading = false;
		}
	}

	private void showCreditsAnimation() {
		UserInfoLocal userInfo = UserService.getUserInfo();
		// Requires a logged-in user, a start within the first 5 s (the == 0 test is covered by <=
		// 5000) and a network connection. Members and non-VIP albums use the PLAYVIDEO policy;
		// non-members on a VIP album use PLAYVIPVIDEO.
		if (userInfo.isLogin() && (lastPointAt == 0 || lastPointAt <= 5000)
				&& hasNetWork()) {
			if (userInfo.isMember()) {
				CreditPolicyConstans.showCreditPolicyAnimation(
						CreditPolicyTriggerEnum.PLAYVIDEO.getText(), txtCredits);
			} else {
				if (vData.isVipAlbum) {
					CreditPolicyConstans.showCreditPolicyAnimation(
							CreditPolicyTriggerEnum.PLAYVIPVIDEO.getText(),
							txtCredits);
				} else {
					CreditPolicyConstans.showCreditPolicyAnimation(
							CreditPolicyTriggerEnum.PLAYVIDEO.getText(),
							txtCredits);
				}
			}
		}
	}

	/**
	 * Each call starts its own thread, so the network call stays off the UI thread. The reported
	 * duration is the position plus 10000 ms, so a position of 20000 is sent as 30000, under the
	 * logid from the URL response.
	 */
	private void sendPlayRecord(final int duration) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ReqVideoDurationBean req = new ReqVideoDurationBean();
				req.logid = logid;
				req.duration = duration + 10000;
				VideoService.saveVideoDuration(req);
			}
		});
		thread.start();
	}

	/**
	 * Resets all per-episode state, stops the current video and reloads the saved resume point for
	 * the new vid before loading it.
	 */
	public void refreshPlayer() {
		addCreditsFlag = false;
		fileInfo = null;
		mVideoView.pause();
		setBtnPlayOrPauseImg(true);
		mVideoView.stopPlayback();
		errCount = 0;
		lastPointAt = 0;
		mHandler.removeMessages(KEY_PROGRESS_CHANGED);
		mVideoView.destroyDrawingCache();
		playRecordInfo = SystemLocalService.getOnePlayRecordByVidAid(vData.vid,
				vData.aid, UserService.getUserInfo().getUserId());
		if (playRecordInfo != null) {
			lastPointAt = playRecordInfo.pointAt;
		}
		// A non-member opening a VIP album needs more credits than the absolute policy cost. For
		// example, with a cost of -10, 10 credits closes the player and 11 continues.
		if (!UserService.getUserInfo().isMember()
				&& vData.isVipAlbum
				&& UserService.getUserInfo().getCredits() <= Math
						.abs(CreditPolicyConstans
								.checkCreditPolicy(CreditPolicyTriggerEnum.PLAYVIPVIDEO
										.getText()))) {
			Toast.makeText(this, "积分不足", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (isLoading) {
				mHandler.sendEmptyMessage(KEY_HIDE_LOADING_UI);
			}
			mHandler.sendEmptyMessageDelayed(KEY_HIDE_CONTROLER, 8000);
			initVideoData();
			episodeAdapter.setCurrentVID(vData.vid);
			episodeAdapter.notifyDataSetChanged();
		}

	}

	public void closePlayer() {
		// Result code 10 tells the caller that the player was closed by the user.
		setResult(10);
		finish();
	}

	private void playOrPause() {
		// Starting clears the network error text and kicks off the progress tick; pausing stops
		// the tick.
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			setBtnPlayOrPauseImg(true);
			mHandler.removeMessages(KEY_PROGRESS_CHANGED);
		} else {
			mVideoView.start();
			if (txtErrMsg.getVisibility() != View.GONE) {
				txtErrMsg.setVisibility(View.GONE);
			}
			setBtnPlayOrPauseImg(false);
			mHandler.sendEmptyMessage(KEY_PROGRESS_CHANGED);
		}
	}

	private void setBtnPlayOrPauseImg(boolean isPause) {
		if (isPause) {
			btnPlayOrPause.setImageResource(R.drawable.ic_video_player_btn_play);
		} else {
			btnPlayOrPause
					.setImageResource(R.drawable.ic_video_player_btn_pause);
		}
	}

	/**
	 * The brightness, volume and seek gesture handlers only log so far; onScroll routes to them.
	 */
	private void screenLightUp(float delatY) {
		Log.e(TAG, "screenLightUp");
	}

	private void screenLightDown(float delatY) {
		Log.e(TAG, "screenLightDown");
	}

	private void volumeUp(float delatY) {
		Log.e(TAG, "volumeUp");
	}

	private void volumeDown(float delatY) {
		Log.e(TAG, "volumeDown");
	}

	private void forward(float delatX) {
		Log.e(TAG, "forward");
	}

	private void backward(float delatX) {
		Log.e(TAG, "backward");
	}

	GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Toggles between letterboxed and stretched display, except while loading, locked or
			// showing an ad.
			if (isLoading || isScreenLock || isADPlaying) {
				return true;
			}
			if (mVideoView.isFullScreen) {
				setVideoScale(SCREEN_DEFAULT);
			} else {
				setVideoScale(SCREEN_FULL);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			boolean result = true;
			// During an ad, a tap opens the ad's redirect URL in another app, logs the view on a
			// background thread and pauses the ad. onResume restarts the ad when the user returns.
			// Otherwise a tap toggles the controls.
			if (isADPlaying) {
				final ADVideoInfo adVideoInfo = adVideoView.getCurrentAd();
				if (adVideoInfo != null
						&& !TextUtils.isEmpty(adVideoInfo.getAdRedirectUrl())) {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(adVideoInfo.getAdRedirectUrl());
					intent.setData(content_url);
					startActivity(intent);
					new Thread(new Runnable() {

						@Override
						public void run() {
							ADVideoService
									.logPVADVideo(adVideoInfo.getAdID());
						}
					}).start();

					adVideoView.pause();
				}
			} else {
				if (isLoading) {
					// Returning false while loading lets the touch fall through to the activity's
					// default handling.
					result = false;
				} else {
					if (topView.getVisibility() == View.VISIBLE) {
						mHandler.removeMessages(KEY_HIDE_CONTROLER);
						mHandler.sendEmptyMessage(KEY_HIDE_CONTROLER);
					} else {
						mHandler.removeMessages(KEY_HIDE_CONTROLER);
						mHandler.sendEmptyMessage(KEY_SHOW_CONTROLER);
						mHandler.sendEmptyMessageDelayed(KEY_HIDE_CONTROLER,
								8000);
					}
				}
			}
			return result;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (isLoading || isScreenLock || isADPlaying) {
				return;
			}
			// Long press toggles play and pause and shows the controls with a fresh 8 s auto-hide.
			// The progress tick is removed before resending so only one loop runs.
			if (!mVideoView.isPlaying()) {
				mVideoView.start();
				setBtnPlayOrPauseImg(false);
				mHandler.removeMessages(KEY_PROGRESS_CHANGED);
				mHandler.sendEmptyMessage(KEY_PROGRESS_CHANGED);
				mHandler.removeMessages(KEY_HIDE_CONTROLER);
				mHandler.sendEmptyMessage(KEY_SHOW_CONTROLER);
				mHandler.sendEmptyMessageDelayed(KEY_HIDE_CONTROLER, 8000);
			} else {
				mVideoView.pause();
				setBtnPlayOrPauseImg(true);
				mHandler.removeMessages(KEY_HIDE_CONTROLER);
				mHandler.sendEmptyMessage(KEY_SHOW_CONTROLER);
				mHandler.sendEmptyMessageDelayed(KEY_HIDE_CONTROLER, 8000);
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (isLoading || isScreenLock || isADPlaying) {
				return true;
			}
			// GestureDetector distances are previous minus current position, so distanceY > 0
			// means the finger moved up and distanceX > 0 means it moved left. The larger axis
			// wins. Vertical drags on the left half (screenHeight / 2 is used as half the width)
			// map to brightness and on the right half to volume; horizontal drags map to seeking.
			int absDeltaX = (int) Math.abs(distanceX);
			int absDeltaY = (int) Math.abs(distanceY);
			boolean isAdjustAudio = absDeltaX < absDeltaY ? true : false;
			if (isAdjustAudio) {
				if (e2.getX() < (Constants.screenHeight / 2)) {
					if (distanceY > 0) {
						screenLightUp(absDeltaY);
					} else if (distanceY < 0) {
						screenLightDown(absDeltaY);
					}
				} else {
					if (distanceY > 0) {
						volumeUp(absDeltaY);
					} else if (distanceY < 0) {
						volumeDown(absDeltaY);
					}
				}
			} else {
				if (distanceX > 0) {
					backward(absDeltaX);
				} else if (distanceX < 0) {
					forward(absDeltaX);
				}
			}
			return true;
		}
	};

	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	/**
	 * True from the first user-driven progress change until the drag ends, so seeks made while
	 * dragging do not dismiss the loading overlay.
	 */
	boolean isSeekBarChange = false;
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isSeekBarChange = false;
			mHandler.sendEmptyMessageDelayed(KEY_HIDE_CONTROLER, 8000);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeMessages(KEY_HIDE_CONTROLER);
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
			if (fromUser) {
				if (isScreenLock) {
					return;
				}
				isSeekBarChange = true;
				// Seeks on every progress change while dragging, not only on release.
				mVideoView.seekTo(progress);
				txtPlayTime.setText(formatTime(progress));
			}
		}
	};

	/**
	 * Fires once the source is ready; it sizes the seek bar and shows the controls but does not
	 * start playback, which playVideo or playOrPause does.
	 */
	MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.e(TAG, "mOnPreparedListener");
			mCurrentDuration = mVideoView.getCurrentPosition();
			mDuration = mVideoView.getDuration();
			sbVideo.setMax(mDuration);
			txtDuration.setText(formatTime(mDuration));
			mHandler.removeMessages(KEY_HIDE_CONTROLER);
			mHandler.sendEmptyMessage(KEY_SHOW_CONTROLER);
			mHandler.sendEmptyMessageDelayed(KEY_HIDE_CONTROLER, 8000);
			mHandler.sendEmptyMessage(KEY_HIDE_LOADING_UI);
		}
	};

	MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(TAG, "mVideoView.setOnErrorListener--what：" + what
					+ ",extra：" + extra);

			// Code 1 is MediaPlayer's unknown error. One view reset is allowed only while an ad
			// plays and extra is not -107. Otherwise the error is recorded, and outside ads the
			// player shows a message and closes.
			if (what == 1) {
				Log.e(TAG, "未知服务异常");
				if (errCount < MAX_ERR && -107 != extra && isADPlaying) {
					errCount++;
					mHandler.sendEmptyMessage(KEY_RESET_VIDEOVIEW_WHEN_ERR);
				} else {
					VideoErrorRecord.errorFromNetworkProviderCache(
							mUri.toString(), vData.aid, vData.vid);// 视频录入错误
					if (!isADPlaying) {
						mHandler.sendEmptyMessage(KEY_SHOW_UNKNOW_ERROR_MSG);
						finish();
					}

				}
				if (extra == MediaPlayer.MEDIA_ERROR_IO) {
					Log.e(TAG, "File or network related operation errors.");
				} else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
					Log.e(TAG,
							"Bitstream is not conforming to the related coding standard or file spec.");
				} else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
					Log.e(TAG,
							"Bitstream is conforming to the related coding standard or file spec,but the media framework does not support the feature.");
				} else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
					Log.e(TAG,
							"Some operation takes too long to complete,usually more than 3-5 seconds.");
				}
			} else if (what == 100) {
				Log.e(TAG, " 媒体的后台服务挂了.");
			} else if (what == 100) {
				Log.e(TAG, "播放发生错误，或者视频本身有问题");
			}

			if (errCount > MAX_ERR) {
				mHandler.sendEmptyMessage(KEY_HIDE_LOADING_UI);
			}
			// Returning true marks the error handled, so MediaPlayer does not go on to call the
			// completion listener.
			return true;
		}
	};

	/**
	 * Formats milliseconds as minutes:seconds in UTC so no time-zone offset is added. For example,
	 * 83000 gives "01:23". Hours are dropped, so 3723000 gives "02:03".
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(time));
	}

	/**
	 * At the end the video stays paused with the controls shown; the next episode does not start
	 * on its own.
	 */
	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mHandler.removeMessages(KEY_HIDE_CONTROLER);
			mHandler.sendEmptyMessage(KEY_SHOW_CONTROLER);
			mVideoView.pause();
			setBtnPlayOrPauseImg(true);
			mHandler.removeMessages(KEY_PROGRESS_CHANGED);
		}
	};

	MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Log.e(TAG, "OnInfoListener#onInfo,what=" + what + ",extra=" + extra);
			switch (what) {
			case MediaPlayer.MEDIA_INFO_UNKNOWN:
				Log.e(TAG, "未知信息");
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				// this message is sent when the video is too complex to decode
				// for the current device. we can receive it, although we can
				// not deal with it.
				Log.e(TAG, "视频码率有问题");
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				Log.e(TAG, "暂停播放，开始缓冲");
				// With a network, buffering only shows the overlay. Without one, playOrPause
				// pauses (assuming the video is playing) and the error text stays until the next
				// start hides it.
				if (hasNetWork()) {
					mHandler.sendEmptyMessage(KEY_SHOW_LOADING_UI);
				} else {
					playOrPause();
					mHandler.sendEmptyMessage(KEY_SHOW_NET_ERROR_MSG);
					mHandler.removeMessages(KEY_HIDE_CONTROLER);
					mHandler.sendEmptyMessage(KEY_SHOW_CONTROLER);
					mHandler.sendEmptyMessageDelayed(KEY_HIDE_CONTROLER, 8000);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				Log.e(TAG, "缓存完成，继续播放");
				mHandler.sendEmptyMessage(KEY_HIDE_LOADING_UI);
				break;
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				// this message is sent when the given media is not
				// seekable(e.g live stream)
				Log.e(TAG, "媒体不能被定位的时候发出的消息");
				break;
			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
				Log.e(TAG, "当有一组新的元数据有效的时候发出的通知");
				break;
			}
			return true;
		}
	};

	MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Hides the overlay after seeks made in code, such as resume seeks, but not while the
			// user is dragging.
			if (!isSeekBarChange) {
				mHandler.sendEmptyMessage(KEY_HIDE_LOADING_UI);
			}
		}

	};

	public class VideoData {
		public int vid = 0;
		public String videoName = "";
		public String videoCover = "";
		public int aid = 0;
		public String albumName = "";
		public int episodeTotal = 0;
		public int episoeNowTotal = 0;
		public int episode = 0;
		public boolean isVipAlbum = false;
		public String albumCover = "";
		/**
		 * Locally cached ad clips with measured durations, added by VideoUrlWorkerTask and cleared
		 * by initVideoData.
		 */
		public List<ADVideoInfo> ads = new ArrayList<ADVideoInfo>();
	}

	/**
	 * Fetches the album's episodes from index 0 through episodeTotal. A null or empty result
	 * leaves the current strip untouched.
	 */
	class GalleryWorkerTask extends
			AsyncTask<String, Void, ArrayList<VideoInfo>> {

		@Override
		protected ArrayList<VideoInfo> doInBackground(String... params) {
			return AlbumService.getAlbumEspoids(vData.aid, 0,
					vData.episodeTotal);
		}

		@Override
		protected void onPostExecute(ArrayList<VideoInfo> result) {
			if (result != null && result.size() > 0) {
				if (videoList != null) {
					videoList.clear();
				}
				videoList.addAll(result);
				loadGalleryView();
			}
		}
	}

	class VideoUrlWorkerTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. Only a 200 response sets logid and mUri; on any other
			// response mUri keeps its previous value.
			MemberService.checkMember();
			ReqVideoUrlBean reqVideoUrlBean = new ReqVideoUrlBean();
			reqVideoUrlBean.vid = vData.vid;
			reqVideoUrlBean.aid = vData.aid;
			RspVideoUrlBean rspVideoUrlBean = AlbumService.getVideo(
					reqVideoUrlBean.vid, reqVideoUrlBean.aid);
			if (rspVideoUrlBean.RESPONSECODE == 200) {
				logid = rspVideoUrlBean.logid;
				mUri = Uri.parse(rspVideoUrlBean.v720);
			}

			int size = rspVideoUrlBean.ads.size();
			ADVideoInfo info;
			for (int i = 0; i < size; i++) {
				info = rspVideoUrlBean.ads.get(i);
				// Only ads already cached on the device are used. Each one is opened with a
				// temporary MediaPlayer just to read its duration, and the player is released even
				// when prepare fails. Clips reporting -1 are skipped.
				if (ADVideoService.isLocalFile(info.getAdID())) {
					MediaPlayer mp = new MediaPlayer();
					try {
						mp.setDataSource(FilesUtils.getVideoFilePath(info
								.getAdUrl()));
						mp.prepare();
						int d = mp.getDuration();
						if (d != -1) {
							info.setAdDuration(d);
							vData.ads.add(info);
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					} finally {
						mp.release();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after the URL and ad list are resolved, so playVideo can
			// touch the views.
			playVideo();
		}
	}

	public boolean hasNetWork() {
		return NetWorkUtil.isNetworkAvailable(this);
	}

	/**
	 * True from playADVideos until finishAdPlay. While true, gestures other than tap-to-open are
	 * ignored, onResume restarts the ad, and errors may trigger a view reset.
	 */
	boolean isADPlaying = false;

	private void playADVideos() {
		if (vData.ads.size() > 0) {
			// Removing before adding keeps the ad view from being attached twice when ads play
			// again for a new episode.
			mainRL.removeView(adVideoView);
			isADPlaying = true;
			adVideoView.setAds(vData.ads);
			adVideoView.start();
			mVideoView.setVisibility(View.INVISIBLE);
			mVideoView.setVisibility(View.VISIBLE);
			mainRL.addView(adVideoView, pbLP);
		} else {
			playOrPause();
			savePlayRecord();
		}
	}

	/**
	 * Clears ad state and detaches the ad view, then starts the main video. resetVideoViewWhenErr
	 * already starts playback when lastPointAt > 0, so this method toggles play itself only when
	 * the resume point is 0.
	 */
	private void finishAdPlay() {
		isADPlaying = false;
		adVideoView.pause();
		mainRL.removeView(adVideoView);
		// If an error retry happened while the ads played, the video view is rebuilt before it
		// is started.
		if (errCount < MAX_ERR) {
			playOrPause();
			savePlayRecord();
		} else {
			resetVideoViewWhenErr();
			if (lastPointAt <= 0) {
				playOrPause();
				savePlayRecord();
			}
		}
	}

	ADVideoView.OnAdPlayCompleteListener mAdPlayCompleteListener = new ADVideoView.OnAdPlayCompleteListener() {

		@Override
		public void adPlayComplete() {
			finishAdPlay();
		}
	};
	ADVideoView.OnSkipAdPlayListener mSkipAdPlayListener = new ADVideoView.OnSkipAdPlayListener() {

		@Override
		public void skipAdPlay() {
			// Only members can skip; skip requests from other users are ignored and the ads
			// continue.
			if (UserService.getUserInfo().isMember()) {
				finishAdPlay();
			}
		}
	};

	/**
	 * Stops playback and fetches the same view from the layout again. It re-registers the
	 * listeners and reloads mUri, resuming from lastPointAt when it is positive; otherwise the
	 * caller starts playback.
	 */
	private void resetVideoViewWhenErr() {
		mVideoView.pause();
		setBtnPlayOrPauseImg(true);
		mVideoView.stopPlayback();
		mVideoView = null;
		mVideoView = (MyVideoView) findViewById(R.id.myVideoView);
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		mVideoView.setOnErrorListener(mErrorListener);
		mVideoView.setOnInfoListener(mInfoListener);
		mVideoView.setOnSeekCompleteListener(mSeekCompleteListener);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setVideoURI(mUri);
		if (lastPointAt > 0) {
			mVideoView.seekTo(lastPointAt);
			savePlayRecord();
			playOrPause();
		}
	}

}
