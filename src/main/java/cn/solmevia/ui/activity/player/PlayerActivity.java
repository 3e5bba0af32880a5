/*
 * A full-screen player screen that plays one episode of an album, either from a downloaded file or
 * streamed, and moves through the album's episode list. A downloaded file always plays in an
 * IjkVideoView. A streamed episode is first run through requestVideoUrl, which may play a run of
 * cached ad clips, and then plays in either the IjkVideoView or the letv ISplayer, as playData
 * chooses. One handler runs every timed task by message code: progress refresh, auto-hide, the
 * lock button, play-time logging, a 5-second credit countdown, loading retries and the ad
 * countdown. Two java.util.Timer polls post back to it. playData is rewritten on each switch, and
 * playerType picks which player the pause, seek and position calls reach. The play position is
 * saved per album and video through PlayRecordDao and restored when a video starts.
 */
package cn.solmevia.ui.activity.player;

import adapter.RateAdapter;
import adapter.VideoListAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import w.ApiCallback;
import api.CollectionResult;
import w.OnItemClickListener;

import cn.norlatia.bean.v5.PlayData;
import cn.norlatia.bean.v5.VideoVO;
import cn.solmevia.R;
import cn.solmevia.IKanApplication;
import cn.solmevia.base.activity.FilterActivity;
import cn.solmevia.base.activity.IBaseActivity;
import cn.solmevia.bean.VideoRate;
import cn.solmevia.bean.rsp.RspAlbumDetailBean;
import cn.solmevia.bean.rsp.RspVideoUrlBean;
import cn.solmevia.business.cache.CacheUtils;
import cn.solmevia.business.cache.VideoOrderComparator;

import com.renvitro.download.ADVideoInfo;
import com.renvitro.bean.PlayRecordInfo;
import com.renvitro.download.VideoDownloadInfo;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.widget.ReSurfaceView;

import al.AppCacheDirs;

import dialog.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import m.LayoutManagerFactory;

import log.Logger;

import playlog.PlayLogService;

import preference.SettingsStore;

import request.RequestHandle;

import service.DownloadRecordStore;
import service.FavoriteService;
import s.PlayRecordDao;
import service.PushService;
import s.StatsTracker;
import s.UserSession;

import u.AppState;
import state.CommentStatusHolder;

import tcking.github.com.giraffeplayer.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import util.ConfirmDialog;
import aj.DimenUtils;
import widget.ItemSpacing;

/**
 * The letv player reports to videoState (OnPlayStateListener), and taps on the episode list arrive
 * through onItemClick. All view changes run on the main thread; Timer tasks only post or send to
 * handler.
 */
public class PlayerActivity extends FilterActivity implements OnPlayStateListener, OnItemClickListener {
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply switches to pendingVideo only if
     * that field is set and the user is VIP by then.
     */
    private final int loginRequestCode = 12345;
    /**
     * Message codes handled by handler. Each names one timed task, and most cases resend their own
     * code so that the task repeats about once a second.
     */
    private final int msgProgress = 1;
    private final int msgHideControls = 2;
    private final int msgHideLock = 3;
    private final int msgPlayTime = 4;
    private final int msgAdStart = 5;
    private final int msgRetry = 6;
    private final int msgLoading = 7;
    /**
     * Delays in milliseconds before scheduleHideControls and toggleLockVisible hide the controls
     * or the lock button.
     */
    private final int controlHideDelay = 5000;
    private final int lockHideDelay = 5000;
    private final int stateOpening;
    private final int stateOpened;
    /**
     * Divisor that turns a vertical drag distance into a fraction in GestureListener.onScroll. It
     * is set to the screen height for ads and ijk, or to the video height that the letv player
     * reports.
     */
    private int viewHeight; //屏幕或视频高度
    private RelativeLayout ijkPanel; //ijk player panel
    private RelativeLayout letvPanel; //letvPanel
    private RelativeLayout adPanel; //adPanel
    private ISplayer letvPlayer; //乐视播放器
    private PlayContext letvContext;
    private Bundle letvParams;
    /**
     * Identifies the letv stream; playLetvVideo copies it from playData and initLetvPlayer builds
     * letvParams from it.
     */
    private String videoUnique; //乐视视频唯一ID
    /**
     * videoUnique saved by startAdCountdown; letv state 2 grants a new credit countdown only when
     * the current videoUnique differs from it.
     */
    private String lastVideoUnique;
    private RecyclerView rateRecycler; //清晰度选择列表
    private ReSurfaceView letvSurface;
    /**
     * Key of the selected definition in rates. prepareIjkView resets it to 0, and changeRate and
     * chooseDefaultRate set it.
     */
    private int currentRateKey; //当前选中码率
    private PopupWindow ratePopup;
    /**
     * True from showRateChanging until showRateChangedHint or hideRateChanging. While set, double
     * tap, single tap and drag gestures do nothing.
     */
    private boolean rateChanging; //是否正在切换码率
    private VideoView adVideo; //广告播放器
    private View adPass; //跳过广告按钮
    private TextView adTime; //广告倒计时
    /**
     * Index into adVideoInfo of the ad now shown; playNextAd advances it.
     */
    private int adIndex; //当前播放的广告序号
    /**
     * Seconds left for the whole ad run. playAdList builds it in milliseconds and then divides it
     * down, and adTimeMsg counts it to zero.
     */
    private int adCountdown; //广告播放倒计时
    /**
     * False while ads show. onResume, onPause and the single-tap handler use it to choose between
     * ad handling and main player handling.
     */
    private boolean isMainPlayback = true; //是否正在播放主视频的标记
    private ImageView closeImg;
    private ImageView screenLockBtn;
    private RelativeLayout titleLayout; //标题
    private RecyclerView rv_videos;
    private LinearLayout volumeBox;
    private ImageView app_video_volume_icon;
    private TextView app_video_volume;
    private LinearLayout brightnessBox;
    private ImageView app_video_brightness_icon;
    private TextView app_video_brightness;
    private RelativeLayout loading_layout; //加载提示
    private LinearLayout controllerView; //控制条
    private ImageView play_btn; //播放按钮
    private SeekBar seekBar; //播放进度条
    private AudioManager audioManager; //系统音量
    private int maxVolume;
    private TextView timeTv; //当前播放时间显示
    private TextView tv_rate_state; //播放音质显示
    private PlayData playData;
    private TextView tv_rate_change_state; //切换码率提示
    private int screenWidth; //屏幕宽度
    private long duration; //视频时长
    /**
     * While set, a single tap only shows the lock button, and onScroll skips volume and brightness
     * changes.
     */
    private boolean isScreenLock; //屏幕锁定
    private long letvLastPosition; //乐视上次播放位置
    private boolean isLocal; //是否是本地缓存视频
    private RequestHandle callHandler;
    private ImageView btn_collection;
    /**
     * Definition being switched to, with the position at the moment of the switch; retryPlay uses
     * it to rebuild the letv player and show the switch hint again.
     */
    private VideoRate changeRateVideo; //正在切换的码率
    /**
     * Ad position saved by pauseAd and restored by resumeAd.
     */
    private int adLastPosition; //广告播放位置
    private RelativeLayout connection_error_layout;
    private IjkVideoView ijkPlayer; // ijk播放器
    /**
     * ijkPlayUrl saved by startAdCountdown; onIjkStatus grants a new credit countdown only when
     * ijkPlayUrl differs from it and the video is not local.
     */
    private String ijkOldUrl;
    /**
     * 0 until a player is chosen; savePlayRecord returns early while it is 0, and position,
     * duration, pause and seek calls do nothing.
     */
    private int playerType = 0; // 1: ijk, 2: 乐视
    private List<VideoRate> rates = new ArrayList<VideoRate>(); //码率列表.
    private List<ADVideoInfo> adVideoInfo = new ArrayList<ADVideoInfo>(); //广告视频列表
    private List<VideoVO> videoList = new ArrayList<VideoVO>(); //视频列表
    /**
     * Full-size params shared by the ijk view and the connection error view.
     */
    private RelativeLayout.LayoutParams iPlayerLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    /**
     * -1 means no baseline yet; onBrightnessSlide reads the window value on the first drag step,
     * and ACTION_UP resets it.
     */
    private float brightness = -1; //屏幕亮度

    /**
     * -1 means no baseline yet; onVolumeSlide reads the system stream volume on the first drag
     * step, and ACTION_UP resets it.
     */
    private int volume = -1; //音量

    /**
     * Counted in msgLoading ticks, which arrive about once a second only while playError holds, so
     * errors that last about 45 seconds end in the connection error view.
     */
    private final int loadingTimeout = 45; //加载超时秒数
    /**
     * playIjkUrl returns without playing while this is false.
     */
    private boolean ijkLibHasLoad; //ijk的库文件是否加载好
    private String ijkPlayUrl;
    private String videoUrl;
    /**
     * Play state that the user asked for, written by setPlayButtonState. A letv player that
     * becomes ready while this is false, and is not switching rate, is paused.
     */
    private boolean playing = true;
    private boolean errorShowing = false;
    /**
     * Status codes passed to onIjkStatus; ijkCurrentStatus keeps the last one received.
     */
    private int stateError = -1;
    private int stateIdle = 0;
    private int stateBuffering = 1;
    private int statePlaying = 2;
    private int stateStopped = 3;
    private int stateCompleted = 4;
    private int ijkCurrentStatus = stateIdle; //ijk当前播放状态
    private final int adTimeMsg = 1212;
    /**
     * Set when playNextVideo wraps to index 0; from then on seekToRecordedPosition restores no
     * saved position.
     */
    private boolean isStartedAgain; //列表循环回到第一个视频后不再恢复播放进度
    /**
     * Period in milliseconds of both Timer polls.
     */
    private final int period = 1000;
    /**
     * Makes only the first SCREEN_OFF store resumeOnUnlock, so a second one cannot overwrite it
     * with the already-paused state.
     */
    private boolean isScreenOn = true;
    private boolean resumeOnUnlock = true;
    private VideoListAdapter videoListAdapter;
    private VideoVO pendingVideo;
    private TextView txtCredits;
    /**
     * Removing a code before sending it keeps only one chain of that code queued. Codes such as
     * msgProgress and msgPlayTime resend themselves until they are removed or their condition
     * fails.
     */
    private IBaseActivity.ActivityHandler handler = new IBaseActivity.ActivityHandler(this) {
        @Override
        public void handle(Message msg) {
            switch (msg.what) {
                case msgProgress:
                    // The refresh repeats only while the controller is visible; hiding the
                    // controller ends the chain, and setControllerVisible(true) starts it again.
                    if (isControllerVisible()) {
                        updateProgressUi();
                        handler.removeMessages(msgProgress);
                        handler.sendEmptyMessageDelayed(msgProgress, 1000L);
                    }
                    break;
                case msgHideControls:
                    Logger.log("letv_info : delay_hidden...");
                    setControllerVisible(false);
                    // The rate popup is anchored to the controller, so it is closed along with it.
                    if (ratePopup != null) {
                        ratePopup.dismiss();
                    }
                    break;
                case msgHideLock:
                    toggleLockVisible();
                    break;
                case msgPlayTime:
                    // playSeconds counts seconds since startTimeTicker; at 10, 20, 30 and so on,
                    // the current position is reported.
                    playSeconds++;
                    if (playSeconds % 10 == 0) {
                        reportPlayLog();
                    }
                    handler.sendEmptyMessageDelayed(msgPlayTime, 1000L);
                    break;
                case msgAdStart:
                    // The countdown starts at 0 and gains one per second, so the sixth message,
                    // about 5 seconds in, grants credits once. isPlayCredit is then cleared so
                    // this video does not earn again.
                    if (creditCountdown == 5) {
                        isPlayCredit = false;
                        updateCredits();
                        cancelAdCountdown();
                        break;
                    }
                    creditCountdown++;
                    handler.sendEmptyMessageDelayed(msgAdStart, 1000L);
                    break;
                case msgLoading:
                    // loadingTick starts at 0 from stopLoadingWatcher. At tick 10 a tip appears,
                    // at tick 45 the error view replaces the loading view, and ticks 0, 3, 6 and
                    // so on restart the current player.
                    if (loadingTick == 10) {
                        showTip("正在火速般加载，请耐心等待哦");
                        setLoading(true, null);
                    }
                    if (loadingTick == loadingTimeout) {
                        stopLoadingWatcher();
                        showConnectionError();
                        break;
                    }
                    if (loadingTick % 3 == 0) {
                        if (playerType == 1) {
                            playIjkUrl(videoUrl);
                        } else if (playerType == 2 && letvPlayer != null) {
                            letvPlayer.regain();
                        }
                    }
                    loadingTick++;
                    break;
                case adTimeMsg:
                    // Pads to two digits, so 7 shows as 07. At 0 the ads end and main playback
                    // starts.
                    adTime.setText((adCountdown < 10 ? "0" : "") + String.valueOf(adCountdown));
                    if (adCountdown == 0) {
                        endAdPlayback();
                        break;
                    }
                    adCountdown--;
                    Logger.log("ad_video_info : timer tick ......");
                    handler.sendEmptyMessageDelayed(adTimeMsg, 1000L);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The letv player follows its surface: when the surface is destroyed, releaseLetvPlayer saves
     * the position and drops the player, and when a surface is created, a new player is built, or
     * an existing one is given the new display.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.log("letv_info : surfaceDestroyed");
            releaseLetvPlayer();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.log("letv_info : surfaceCreated");
            if (letvPlayer != null) {
                Logger.log("letv_info : surfaceCallback setDisplay");
                letvPlayer.setDisplay(holder.getSurface());
            } else {
                Logger.log("letv_info : surfaceCallback createOnePlayer");
                startLetvPlayer(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.log("letv_info : surfaceChanged : width = " + width + " height = " + height);
            if (letvPlayer != null) {
                // Passes the new surface size to the player so that it can scale the picture.
                PlayerParamsHelper.setViewSizeChange(letvPlayer, width, height);
            }
        }
    };
    /**
     * Pauses the main video and the ad when the screen goes off, and resumes them when the user
     * unlocks, but resumes the main video only if it was playing before.
     */
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        public void onReceive(Context c, Intent in) {
            String action = in.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                System.out.println("videoplayer________SCREEN_OFF.....");
                if (isScreenOn) resumeOnUnlock = playing;
                isScreenOn = false;
                pauseOnScreenOff();
                pauseAd();
            }
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                isScreenOn = true;
                // The ad is resumed on every unlock; resumeAd does nothing unless ads are showing.
                if (resumeOnUnlock) resumeOnUserPresent();
                resumeAd();
                System.out.println("videoplayer________USER_PRESENT.....");
            }
        }
    };

    /**
     * Sets the two final state fields, which have no initializer.
     */
    public PlayerActivity() {
        stateOpening = 1;
        stateOpened = 2;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_player);
    }

    @Override
    public void initViews() {
        ijkPanel = (RelativeLayout) findViewById(R.id.rl_ijk_panel);
        letvPanel = (RelativeLayout) findViewById(R.id.rl_letv_panel);
        adPanel = (RelativeLayout) findViewById(R.id.rl_ad_view);
        connection_error_layout = (RelativeLayout) findViewById(R.id.rl_connection_error);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        closeImg = (ImageView) findViewById(R.id.iv_close);
        videoNameTV = (TextView) findViewById(R.id.tv_video_name);
        tv_rate_state = (TextView) findViewById(R.id.tv_rate_state);
        loading_layout = (RelativeLayout) findViewById(R.id.rl_loading);
        tv_rate_change_state = (TextView) findViewById(R.id.tv_rate_change_state);
        controllerView = (LinearLayout) findViewById(R.id.ll_controller);
        play_btn = (ImageView) findViewById(R.id.iv_play);
        seekBar = (SeekBar) findViewById(R.id.app_video_seekBar);
        timeTv = (TextView) findViewById(R.id.tv_play_time);
        btn_collection = (ImageView) findViewById(R.id.btn_collection);
        screenLockBtn = (ImageView) findViewById(R.id.btnScreenLock);
        rv_videos = (RecyclerView) findViewById(R.id.rv_videos);
        txtCredits = (TextView) findViewById(R.id.txtCredits);
        rv_videos.addItemDecoration(
                ItemSpacing.create(getApplicationContext(), 0, DimenUtils.dp2px(getApplicationContext(), 5.0F), 0, 0));
        rv_videos.setLayoutManager(LayoutManagerFactory.createHorizontal(getApplicationContext()));
        volumeBox = (LinearLayout) findViewById(R.id.app_video_volume_box);
        app_video_volume_icon = (ImageView) findViewById(R.id.app_video_volume_icon);
        app_video_volume = (TextView) findViewById(R.id.app_video_volume);
        brightnessBox = (LinearLayout) findViewById(R.id.app_video_brightness_box);
        app_video_brightness_icon = (ImageView) findViewById(R.id.app_video_brightness_icon);
        app_video_brightness = (TextView) findViewById(R.id.app_video_brightness);
    }

    @Override
    public void initData() {
        // readPlayData must run before the other steps, since each of them reads playData;
        // initAudio sets screenWidth, which GestureListener uses later.
        pageType = 51;
        setFullScreen();
        keepScreenOn();
        readPlayData();
        initAudio();
        loadVideoList();
        loadCurrentVideo();
        initGestures();
        registerScreenReceiver();
    }

    /**
     * Every start of a video passes through here: canSwitchVideo may refuse. A local file plays in
     * ijk at once, and a remote one goes through the network checks and the URL request.
     */
    private void loadCurrentVideo() {
        if (canSwitchVideo(toVideoVO(playData))) {
            // isLocal also stops onIjkStatus from starting a credit countdown for this video.
            isLocal = isLocalVideo(playData.getVideoId());
            setPlayButtonState(true);
            setVideoTitle(playData.getAlbumName(), playData.getVideoName());
            if (isLocal) {
                isMainPlayback = true;
                Logger.log("this video is local file ......");
                playerType = 1;
                noop(true);
                loadIjkLibraries();
                prepareIjkView();
                bindIjkListeners();
                VideoDownloadInfo info = DownloadRecordStore.getDownloadInfo(playData.getVideoId());
                // The cached file lives in AppCacheDirs.videoDir, under the name
                // CacheUtils.toFileName builds from the download record's URL.
                playIjkUrl(new File(AppCacheDirs.videoDir, CacheUtils.toFileName(info.getVideoUrl())).getAbsolutePath());
            } else {
                checkNetworkAndPlay();
            }
        }
    }

    /**
     * Plays only when a network is present. When the setting read below is on and the device is
     * not on wifi, the user must confirm, and cancelling closes the screen.
     */
    private void checkNetworkAndPlay() {
        if (!isNetworkAvailable()) {
            showConnectionError();
            return;
        }
        boolean wifiPlay = (Boolean) new SettingsStore().read(this, SettingsStore.Setting.MY_SYSTEM_VIDEO);
        if (!isWifiConnected() && wifiPlay) {
            showDialog(DialogFactory.createConfirmDialog(getString(R.string.no_wifi_tips),
                    getString(R.string.cancel_play), getString(R.string.go_on_play)),
                    new ConfirmDialog.DialogCallback() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            requestVideoUrl();
                        }
                    });
        } else {
            requestVideoUrl();
        }
    }

    private boolean isLocalVideo(int videoId) {
        return DownloadRecordStore.isLocal(videoId);
    }

    private void requestVideoUrl() {
        // Loads the ijk native libraries before the request when this video will use ijk, so
        // playIjkUrl will not return early.
        if (!playData.isUseLSVideo() && !ijkLibHasLoad) loadIjkLibraries();
        // callHandler is kept so that onDestroy can cancel a request still in flight.
        callHandler = StatsTracker.fetchVideoUrl(pageType, location, playData.getVideoId(), playData.getAlbumId(), new ApiCallback<RspVideoUrlBean>() {
            @Override
            public void onStart() {
                setLoading(true, null);
            }

            @Override
            public void onSuccess(RspVideoUrlBean data) {
                setLoading(false, null);
                onVideoUrlReceived(data);
            }

            @Override
            public void onError(int errorCode, String msg) {
                setLoading(false, null);
                // On failure the ad path is ended, which still calls startMainPlayback with the
                // playData already held.
                endAdPlayback();
            }
        });
    }

    private void onVideoUrlReceived(RspVideoUrlBean data) {
        if (data != null) {
            // The log id is stored before any ads play, so that the later play log reports and
            // retryPlay can use it; null data leaves the screen with loading hidden and nothing
            // playing.
            playData.playLogId = data.logid;
            if (data.ads != null && data.ads.size() > 0) {
                Logger.log("need play ad video ......");
                if (ratePopup != null && ratePopup.isShowing()) {
                    ratePopup.dismiss();
                }
                playAdList(data.ads);
            } else
                startMainPlayback();
        }
    }

    /**
     * Hides both player panels and plays the cached ads in order over the main area. adCountdown
     * sums each ad's probed length plus 400 ms, then is cut to whole seconds: ads of 15000 ms and
     * one not cached give 15000 + 400 + 0 + 400 = 15800, so 15 seconds.
     */
    private void playAdList(List<ADVideoInfo> adVideoList) {
        ijkPanel.removeAllViews();
        letvPanel.removeAllViews();
        ijkPanel.setVisibility(View.GONE);
        letvPanel.setVisibility(View.GONE);
        adVideoInfo = adVideoList;
        adCountdown = 0;
        int duration = 200;
        int adDuration = 0;
        for (ADVideoInfo ad : adVideoInfo) {
            // Each probe gets its own MediaPlayer, which getAdDuration releases.
            MediaPlayer mediaplayer = new MediaPlayer();
            adDuration = getAdDuration(mediaplayer, ad);
            adCountdown += adDuration;
            adCountdown += duration * 2;
        }
        Logger.log("play_ad_duration = " + adCountdown);
        // With no time to count, the ads are skipped and main playback starts.
        if (adCountdown <= 0) {
            endAdPlayback();
        } else {
            isPlayCredit = false;
            isMainPlayback = false;
            // Integer division drops the remainder, so the countdown can end up to a second before
            // the clips do.
            adCountdown = adCountdown / 1000;
            adPanel.removeAllViews();
            adPanel.setVisibility(View.VISIBLE);
            View adView = View.inflate(this, R.layout.layout_ad_video_view, null);
            RelativeLayout.LayoutParams adVideoLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            adVideoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            adPanel.addView(adView, adVideoLayoutParams);
            ImageView back = (ImageView) adView.findViewById(R.id.iv_back);
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishWithResult();
                }
            });
            adVideo = (VideoView) adView.findViewById(R.id.ad_videoView);
            adPass = adView.findViewById(R.id.rl_pass);
            adTime = (TextView) adView.findViewById(R.id.tv_time);
            bindAdListeners();
            adIndex = 0;
            // Controls are hidden while ads play; onSingleTapUp does not bring them back, since
            // isMainPlayback is false.
            setControllerVisible(false);
            playAdVideo(adVideoInfo.get(adIndex));
        }
    }

    /**
     * The empty click listener makes the ad view take taps itself.
     */
    private void bindAdListeners() {
        adVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        adPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // Only VIP users can skip: the ad is paused, the list cleared, and main playback
                // starts.
                if (UserSession.isVip()) {
                    adVideo.pause();
                    adVideoInfo.clear();
                    endAdPlayback();
                } else {
                    showTip("会员可跳过广告");
                }
            }
        });
        adVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playNextAd();
            }
        });
        adVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaplayer) {
                Logger.log("ad_video_info : onPrepared ......");
                // Only the first prepared ad starts the countdown, and later ads run under the
                // same total.
                if (adIndex == 0) {
                    handler.sendEmptyMessage(adTimeMsg);
                }
            }
        });
    }

    /**
     * Past the last ad, main playback starts; an ad that is not ready calls back here from
     * playAdVideo, so unready ads are skipped in a row.
     */
    private void playNextAd() {
        adIndex++;
        if (adIndex < adVideoInfo.size()) {
            playAdVideo(adVideoInfo.get(adIndex));
        } else {
            endAdPlayback();
        }
    }

    /**
     * Returns the clip length in milliseconds, or 0 when the file is missing, the ad is not ready
     * or preparing fails. The player is released on each of these paths.
     */
    private int getAdDuration(MediaPlayer mediaPlayer, ADVideoInfo ad) {
        int duration = 0;
        if (mediaPlayer != null) {
            File cacheFile = CacheUtils.getCacheFile(ad.getAdUrl());
            if (cacheFile.exists() && PushService.isAdReady(ad.getAdId())) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(cacheFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    duration = mediaPlayer.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mediaPlayer.release();
                }
            } else {
                mediaPlayer.release();
            }
        }
        return duration;
    }

    /**
     * Plays the cached file of one ad, or moves on to the next when that file is missing or not
     * ready.
     */
    private void playAdVideo(ADVideoInfo ad) {
        viewHeight = DimenUtils.screenHeight(getApplicationContext());
        // Puts the ad surface above other media surfaces in the window.
        adVideo.setZOrderMediaOverlay(true);
        adVideo.invalidate();
        File cacheFile = CacheUtils.getCacheFile(ad.getAdUrl());
        if (cacheFile.exists() && PushService.isAdReady(ad.getAdId())) {
            Uri adUri = Uri.parse(cacheFile.getAbsolutePath());
            adVideo.setVideoURI(adUri);
            adVideo.start();
            adVideo.seekTo(0);
        } else {
            playNextAd();
        }
    }

    /**
     * Both the normal end of the ads and the error and skip paths come here, and each ends in
     * startMainPlayback.
     */
    private void endAdPlayback() {
        adCountdown = 0;
        handler.removeMessages(adTimeMsg);
        stopAdPlayback();
        startMainPlayback();
        isMainPlayback = true;
    }

    private void stopAdPlayback() {
        if (adVideo != null) {
            adVideo.stopPlayback();
        }
        if (adPanel != null) {
            adPanel.removeAllViews();
            adPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the play-time ticker and picks the player from playData.isUseLSVideo.
     */
    private void startMainPlayback() {
        noop(false);
        startTimeTicker();
        setVideoTitle(playData.getAlbumName(), playData.getVideoName());
        if (!playData.isUseLSVideo()) { // 是否是乐视视频链接
            playIjkVideo();
        } else
            playLetvVideo();
    }

    /**
     * The ijk path plays playData's URL directly; videoUrl is kept for retries from msgLoading and
     * retryPlay.
     */
    private void playIjkVideo() {
        playerType = 1;
        videoUrl = playData.getVideoUrl();
        prepareIjkView();
        bindIjkListeners();
        playIjkUrl(videoUrl);
    }

    /**
     * Only prepares the letv surface; the player itself is created in surfaceCallback once the
     * surface exists.
     */
    private void playLetvVideo() {
        letvPrepared = false;
        playerType = 2;
        videoUnique = playData.getVideoUnique();
        showLetvPanel();
        initLetvPlayer();
    }

    /**
     * 加载视频列表：优先使用传入的列表，无网络时读取本地缓存，否则从服务器获取
     */
    private void loadVideoList() {
        btn_collection.setImageResource(playData.isCollectionStatus() ? R.mipmap.ic_collection_checked_box_73px
                : R.mipmap.ic_collection_uncheck_box_73px);
        if (playData != null && playData.getVideoVOs() != null && playData.getVideoVOs().size() > 0) {
            videoList = playData.getVideoVOs();
            videoListAdapter = new VideoListAdapter(playData.getVideoVOs(), getApplicationContext(), playData.getVideoId());
            rv_videos.setAdapter(videoListAdapter);
            scrollToCurrent();
            bindRecyclerListeners();
        } else if (!isNetworkAvailable()) {
            Logger.log("video_list_from local ......");
            List downloads = DownloadRecordStore.getAlbumDownloads(playData.getAlbumId());
            Collections.sort(downloads, new VideoOrderComparator());
            videoList = new VideoVO().getVideoVos(downloads);
            videoListAdapter = new VideoListAdapter(videoList, getApplicationContext(), playData.getVideoId());
            rv_videos.setAdapter(videoListAdapter);
            scrollToCurrent();
            bindRecyclerListeners();
        } else {
            Logger.log("video_list_from server ......");
            StatsTracker.fetchAlbumDetail(pageType, "", playData.getAlbumId(), new ApiCallback<RspAlbumDetailBean>() {
                @Override
                public void onSuccess(RspAlbumDetailBean data) {
                    if (data != null && data.albumDetail != null) {
                        // The server's collection status replaces the one passed in and updates
                        // the icon.
                        playData.setCollectionStatus(data.albumDetail.isCollectionStatus());
                        setCollectionIcon(playData.isCollectionStatus());
                        List<VideoVO> videoVOs = data.albumDetail.getVideoVOs();
                        if (videoVOs != null && videoVOs.size() > 0) {
                            videoList = videoVOs;
                            videoListAdapter = new VideoListAdapter(videoVOs, getApplicationContext(),
                                    playData.getVideoId());
                            rv_videos.setAdapter(videoListAdapter);
                            scrollToCurrent();
                            bindRecyclerListeners();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                }
            });
        }
    }

    /**
     * Posted so that the scroll runs after the new adapter has been attached and laid out.
     */
    private void scrollToCurrent() {
        rv_videos.post(new Runnable() {

            @Override
            public void run() {
                int selectedPosition = videoListAdapter.getSelectedPosition();
                rv_videos.scrollToPosition(selectedPosition);
            }
        });
    }

    /**
     * While the user drags the list, auto-hide is cancelled so the controls stay up, and it is
     * queued again when scrolling stops.
     */
    private void bindRecyclerListeners() {
        videoListAdapter.setOnItemClickListener(this);
        rv_videos.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleHideControls();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // isTouchRec, set on the first touch of the list, limits the cancel to scrolling
                // after the user has touched the list.
                if ((rv_videos.getVisibility() == View.VISIBLE) && isTouchRec) {
                    cancelHideControls();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        rv_videos.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouchRec = true;
                        break;
                }
                // Returns false so that the RecyclerView still handles the touch itself.
                return false;
            }
        });
    }

    private boolean isTouchRec;

    @Override
    public void onItemClick(View v, String data, int position) {
        // Credit timing, the play ticker and the play log are closed for the current video before
        // any switch. A tap on the video already playing changes nothing.
        VideoVO selected = videoList.get(position);
        if (selected.getVideoId() != playData.getVideoId()) {
            cancelAdCountdown(); //取消积分计时
            stopTimeTicker();
            PlayLogService.report(getApplicationContext(), playData.playLogId);
            // When canSwitchVideo refuses, it pauses the current video and shows a dialog; the
            // current video stays loaded, with its ticker and credit countdown already stopped.
            if (canSwitchVideo(selected)) {
                resetSeekBar();
                switchToVideo(selected);
            }
        }
    }

    /**
     * Copies the chosen item into playData, using its v720 URL, and clears the log id so that the
     * next URL request issues a new one. resetForNewVideo stops the old players before
     * loadCurrentVideo starts the new one.
     */
    private void switchToVideo(VideoVO selected) {
        videoListAdapter.setSelectedVideoId(selected.getVideoId());
        playData.setVideoId(selected.getVideoId());
        playData.setIsUseLSVideo(selected.isUseLSVideo());
        playData.setVideoUnique(selected.getVideoUnique());
        playData.setVideoName(selected.getName());
        playData.setVideoUrl(selected.getV720());
        if (DownloadRecordStore.isLocal(selected.getVideoId())) playData.setIsLocal(true);
        playData.setPlayLogId(0);
        setVideoTitle(playData.getAlbumName(), playData.getVideoName());
        resetForNewVideo();
        loadCurrentVideo();
    }

    /**
     * 检查视频页面是否可以播放
     *
     * @param nextVideo 要播放的vo
     */
    private boolean canSwitchVideo(final VideoVO nextVideo) {
        if (playData.isVip() && !UserSession.isVip() && !DownloadRecordStore.isLocal(nextVideo.getVideoId())) {
            //当前视频是VIP，并且当前用户不是VIP用户
            int credits = UserSession.getUser().getCredits();
            if (Math.abs(CommentStatusHolder.getCreditDelta(CreditPolicyTriggerEnum.PLAYVIPVIDEO.getText())) > credits) {
                pauseOnScreenOff();
                showDialog(DialogFactory.createTipDialog(getApplicationContext(),
                        getString(R.string.vip_video_credit_not_match)), new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onCancel() {
                        resumeOnUserPresent();
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case loginRequestCode:
                    if (pendingVideo == null) {
                        return;
                    }
                    boolean isVip = UserSession.isVip();
                    if (isVip) {
                        switchToVideo(pendingVideo);
                        pendingVideo = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 空实现
    private void noop(boolean keepOn) {
    }

    /**
     * 初始化音屏
     */
    private void initAudio() {
        screenWidth = DimenUtils.screenWidth(getApplicationContext());
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);// 负责管理音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekBar.setMax(1000);
    }

    private void removeIjkViews() {
        ijkPanel.removeAllViews();
    }

    private void removeLetvViews() {
        letvPanel.removeAllViews();
    }

    private void removeErrorViews() {
        connection_error_layout.removeAllViews();
    }

    /**
     * Clears the error, ijk and letv views, then shows the letv panel empty for initLetvPlayer to
     * fill.
     */
    private void showLetvPanel() {
        removeErrorViews();
        removeIjkViews();
        removeLetvViews();
        ijkPanel.setVisibility(View.GONE);
        letvPanel.setVisibility(View.VISIBLE);
    }
    /*--------------------------------------------letv----------------------------------------------*/

    /**
     * 初始化乐视播放器
     */
    private void initLetvPlayer() {
        String uuid = IKanApplication.getInstance().getMetaValue("uuid");
        String appKey = IKanApplication.getInstance().getMetaValue("user_key");
        letvParams = PlayParams.build(uuid, videoUnique, "", appKey, "");
        letvContext = new PlayContext(this);
        letvContext.setUsePlayerProxy(true);
        letvSurface = new ReSurfaceView(getApplicationContext());
        letvSurface.setVideoContainer(null);
        RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        svParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        letvPanel.addView(letvSurface, svParams);
        letvSurface.getHolder().addCallback(surfaceCallback);
        letvContext.setVideoContentView(letvSurface.getMysef());
        Logger.log("letv_info : init letv view...child_num : " + letvPanel.getChildCount());
    }

    /**
     * 释放乐视播放器
     */
    private void releaseLetvPlayer() {
        if (letvPlayer != null) {
            letvLastPosition = letvPlayer.getCurrentPosition();
            letvPlayer.stop();
            letvPlayer.reset();
            letvPlayer.release();
            letvPlayer = null;
        }
    }

    /**
     * 开始播放乐视视频
     */
    private void startLetvPlayer(Surface surface) {
        setLoading(true, null);
        letvPlayer = PlayerFactory.create(letvContext, letvParams, this, surface);
        seekToRecordedPosition(); //回复上次的播放位置
        letvPlayer.prepareAsync();
    }

    @Override
    public void videoState(int classCode, Bundle bundle) {
        onLetvDefinitions(classCode, bundle);
        onLetvPlayState(classCode, bundle);
    }

    // 获取已有的清晰度
    private boolean letvPrepared;

    /**
     * Code 4000 marks the player as prepared and, only while rates is empty, fills it from the
     * context's definition map and picks a default, so the list is built once per video.
     */
    private void onLetvDefinitions(int classCode, Bundle bundle) {
        Logger.log("letv_info_video_info : state = " + classCode);
        switch (classCode) {
            case 400:
                // The error code is read but not used; only the message is logged.
                bundle.getInt("errorCode");
                String msg = bundle.getString("errorMsg");
                Logger.log("letv_info : msg = " + msg);
                playError = true;
                startLoadingWatcher(); //开始页面加载效果
                hideRateChanging();//隐藏切换码率提示
                break;
            case 4000:
                letvPrepared = true;
                if (letvContext != null && rates.size() <= 0) {
                    Map<Integer, String> definationsMap = letvContext.getDefinationsMap();
                    if (definationsMap != null && definationsMap.entrySet() != null) {
                        Iterator<Map.Entry<Integer, String>> it = definationsMap.entrySet().iterator();
                        while ((it != null) && it.hasNext()) {
                            Map.Entry<Integer, String> maps = it.next();
                            Integer key = maps.getKey();
                            String value = maps.getValue();
                            Logger.log("letv_info_tv_type : key = " + key + " value = " + value);
                            rates.add(new VideoRate(key, value));
                        }
                    }
                    chooseDefaultRate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择默认码率
     */
    private void chooseDefaultRate() {
        if (rates.size() > 0) {
            Collections.reverse(rates);
            String value = null;
            boolean determined = true;
            int key = loadSavedRate();//获取存储的清晰度key
            value = getRateValue(key);
            if (value != null) {
                currentRateKey = key;
                determined = false;
            }
            if (determined) {
                VideoRate vr = rates.get(0);
                currentRateKey = vr.getRate_key();
                value = vr.getRate_value();
            }
            tv_rate_state.setVisibility(View.VISIBLE);
            tv_rate_state.setText(value);
            letvContext.setCurrentDefinationType(currentRateKey); //播放码率设为默认码率
            letvPlayer.setPlayContext(letvContext);
        }
    }

    private String getRateValue(int key) {
        String value = null;
        for (VideoRate r : rates) {
            if (key == r.getRate_key()) {
                value = r.getRate_value();
                break;
            }
        }
        return value;
    }

    /**
     * 显示切换码率的下拉框
     */
    private void showRatePopup() {
        if (rates.size() <= 0) {
            return;
        }
        cancelHideControls();//取消自动隐藏控制条
        scheduleHideControls();//延迟自动隐藏控制条
        // 显示高亮
        setRateButtonHighlight(true);
        // 组件初始化
        View view = View.inflate(getApplicationContext(), R.layout.layout_pop_select_video_rates, null);
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_background_pop_video_rates));
        ratePopup = new PopupWindow(view, DimenUtils.dp2px(getApplicationContext(), 100.0F),
                DimenUtils.dp2px(getApplicationContext(), 120.0F), true);//码率列表面板
        // A background drawable lets the popup close on outside touches.
        ratePopup.setBackgroundDrawable(new BitmapDrawable()); // 触摸后自动消失
        int xOffSet = DimenUtils.dp2px(getApplicationContext(), 25.0F);
        ratePopup.showAsDropDown(tv_rate_state, -xOffSet, 0);
        ratePopup.setFocusable(true);
        ratePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Closing restarts the 5-second auto-hide and removes the highlight.
                cancelHideControls();//取消自动隐藏控制条
                scheduleHideControls();//重设自动隐藏的时间
                setRateButtonHighlight(false);
            }
        });
        ratePopup.setOutsideTouchable(true);
        ratePopup.update();
        RecyclerView rateList = (RecyclerView) view.findViewById(R.id.rv_rates);
        rateList.setLayoutManager(LayoutManagerFactory.createVertical(getApplicationContext()));
        RateAdapter rateAdapter = new RateAdapter(getApplicationContext(), rates);
        rateAdapter.setSelectedKey(currentRateKey);
        rateList.setAdapter(rateAdapter);
        rateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data, final int position) {
                VideoRate rate = rates.get(position);
                Logger.log("letv_info : change video rate = " + rate.getRate_value());
                if (currentRateKey != rate.getRate_key()) {
                    changeRateVideo = rate;
                    changeRateVideo.setPoint(getCurrentPosition());
                    savePlayRecord(); //播放记录存储改写
                    changeRate(rate);
                    if (ratePopup != null) ratePopup.dismiss();
                }
            }
        });
    }

    /**
     * 乐视切换码率
     */
    private void changeRate(VideoRate newRate) {
        if (letvPlayer != null) {
            currentRateKey = newRate.getRate_key();
            showRateChanging();
            setLoading(true, null);
            int rateKey = newRate.getRate_key();
            saveRate(rateKey);
            letvContext.setCurrentDefinationType(rateKey);
            letvPlayer.playedByDefination(rateKey);
            tv_rate_state.setText(newRate.getRate_value());
            startProgressTimer();
        }
    }

    private Timer progressTimer;
    private TimerTask progressTask;

    /**
     * 启动轮询定时器
     */
    private void startProgressTimer() {
        if (progressTimer == null || progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    boolean haveNet = isNetworkAvailable();
                    if (!haveNet) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopProgressTimer();
                                showConnectionError(); //没有网络
                            }
                        });

                    }
                }
            };
            progressTimer = new Timer();
            progressTimer.schedule(progressTask, 0, period);
        }

    }

    /**
     * 停止轮询定时器
     */
    private void stopProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * 从本地取出上次存储的清晰度
     */
    private int loadSavedRate() {
        return (Integer) new SettingsStore().read(getApplicationContext(),
                SettingsStore.Setting.PLAYER_LETV_RECORD_VIDEO_RATE.getKey(), Integer.valueOf(0));
    }

    /**
     * 存储新设置的清晰度
     */
    private void saveRate(int rate) {
        new SettingsStore().write(getApplicationContext(),
                SettingsStore.Setting.PLAYER_LETV_RECORD_VIDEO_RATE.getKey(), Integer.valueOf(rate));
    }

    /**
     * 清晰度选择框的高亮变化
     */
    private void setRateButtonHighlight(boolean highlight) {
        Drawable drawable_vedio;
        if (highlight) {
            drawable_vedio = getResources().getDrawable(R.mipmap.icon_play_rates);
            drawable_vedio.setBounds(0, 0, drawable_vedio.getMinimumWidth(), drawable_vedio.getMinimumHeight());// 设置边界
            tv_rate_state.setCompoundDrawables(null, null, drawable_vedio, null);
            tv_rate_state.setTextColor(Color.GREEN);
        } else {
            drawable_vedio = getResources().getDrawable(R.mipmap.icon_play_rates_default);
            drawable_vedio.setBounds(0, 0, drawable_vedio.getMinimumWidth(), drawable_vedio.getMinimumHeight());// 设置边界
            tv_rate_state.setCompoundDrawables(null, null, drawable_vedio, null);
            tv_rate_state.setTextColor(Color.WHITE);
        }
    }

    /**
     * 切换码率时，加载提示
     */
    private void showRateChanging() {
        rateChanging = true;
        setControllerVisible(false);
        tv_rate_change_state.setVisibility(View.VISIBLE);
        String text = getString(R.string.change_rating);
        tv_rate_change_state.setText(text);
    }

    /**
     * 停止加载提示
     */
    private void hideRateChanging() {
        rateChanging = false;
        setControllerVisible(false);
        tv_rate_change_state.setVisibility(View.GONE);
    }

    /**
     * 切换码率完成后，显示成功提示
     */
    private void showRateChangedHint() {
        stopProgressTimer();
        if (!rateChanging) return;
        String text = "";
        for (VideoRate v : rates) {
            if (currentRateKey == v.getRate_key()) {
                text = v.getRate_value();
                break;
            }
        }
        String finalText = getString(R.string.already_changed_rate) + "<font color='#78C500'>" + text + "</font>";
        tv_rate_change_state.setText(Html.fromHtml(finalText));
        rateChanging = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_rate_change_state.setVisibility(View.GONE);
            }
        }, 1500);
    }

    // 乐视播放器状态回调
    private void onLetvPlayState(int classCode, Bundle bundle) {
        Logger.log("letv_info : state = " + classCode);
        switch (classCode) {
            // The duration and the video height are taken here for the seek bar and for scaling
            // drag distances.
            case 0: { // 开始显示播放时间
                if (letvSurface != null && letvPlayer != null) {
                    duration = letvPlayer.getDuration();
                    viewHeight = letvPlayer.getVideoHeight();
                    letvSurface.onVideoSizeChange(letvPlayer.getVideoWidth(), viewHeight);
                }
                break;
            }
            case 1: { // 视频播放完成
                Logger.log("letv_info : 视频播放完成");
                resetSeekBar();
                cancelAdCountdown(); //取消积分计时
                playNextVideo();
            }
            break;
            case 2: { // 第一帧视频渲染完成
                Logger.log("letv_info : 第一帧视频渲染完成");
                playing = true;
                playError = false;
                setLoading(false, null);
                setPlayButtonState(true);
                showRateChangedHint();
                // Credit counting starts only when this stream is a different object from the one
                // that last started a countdown.
                isPlayCredit = videoUnique != lastVideoUnique;
                startAdCountdown();
            }
            break;
            case 3: { // seek完成
                Logger.log("letv_info : seek完成");
            }
            break;
            case 4: { // 播放器准备完成
                Logger.log("letv_info : 播放器准备完成");
                // Once the player is prepared it starts, unless the user paused and no rate switch
                // is under way.
                if (!playing && !rateChanging) {
                    pauseLetv();
                } else {
                    if (letvPlayer != null) {
                        letvPlayer.start();
                    }
                }
            }
            break;
            case 5: { // 开始缓冲
                Logger.log("letv_info : 开始缓冲");
                setLoading(true, null);
            }
            break;
            case 6: { // 缓冲结束
                Logger.log("letv_info : 缓冲结束");
                setLoading(false, null);
                // Buffering ended cleanly, so the error flag, the rate-switch poll and the loading
                // watcher are all cleared.
                playError = false;
                stopProgressTimer();//停止轮询切换码率时，页面加载的定时器
                stopLoadingWatcher();
            }
            break;
            // Saves the position, then lets the loading watcher retry regain every third second
            // while playError holds.
            case 8: {
                Logger.log("letv_info : state_code = 8");
                playError = true;
                savePlayRecord();
                startLoadingWatcher();
                break;
            }
            case 100: { // 连接媒体服务器失败
                Logger.log("letv_info : 播放器尝试连接媒体服务器失败");
                playError = true;
                savePlayRecord();
                startLoadingWatcher();
                break;
            }
            case 101: { // 解码错误
                Logger.log("letv_info : 解码错误");
                break;
            }
            case 252: {
                Logger.log("letv_info : prepare video view ...");
                break;
            }
            case 400: { // 视频播放出错
                Logger.log("letv_info : 播放代理错误");
                playError = true;
                // startLoadingWatcher already ran in onLetvDefinitions for this code, so its null
                // check makes this second call only stop the progress poll.
                startLoadingWatcher();//开始页面加载效果
                hideRateChanging();//隐藏切换码率提示
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reports the player's own playing state, or false with no player.
     */
    private boolean isLetvPlayerShowing() {
        return letvPlayer != null ? letvPlayer.isPlaying() : false;
    }

    /**
     * 暂停乐视播放
     */
    private void pauseLetv() {
        if (letvPlayer != null) {
            letvPlayer.pause();
        }
    }

    /**
     * 继续乐视的播放
     */
    private void resumeLetv() {
        if (letvPlayer != null) {
            letvPlayer.start();
            setPlayButtonState(true);
        }
    }

    /*--------------------------------------------ijk----------------------------------------------*/

    /**
     * 加载ijk库文件
     */
    private void loadIjkLibraries() {
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            ijkLibHasLoad = true;
        } catch (Throwable e) {
            Log.e("GiraffePlayer", "loadLibraries error", e);
        }
    }

    /**
     * 显示IjkView
     */
    private void prepareIjkView() {
        currentRateKey = 0;
        rates.clear();
        tv_rate_state.setVisibility(View.GONE);
        tv_rate_change_state.setVisibility(View.GONE);
        removeErrorViews();
        removeIjkViews();
        removeLetvViews();
        letvPanel.setVisibility(View.GONE);
        ijkPanel.setVisibility(View.VISIBLE);
        ijkPlayer = new IjkVideoView(getApplicationContext());
        ijkPanel.addView(ijkPlayer, iPlayerLayoutParams);
    }

    /**
     * Maps player events onto the status codes handled by onIjkStatus. onError returns true to
     * mark the error as handled, and onInfo returns false.
     */
    private void bindIjkListeners() {
        ijkPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                onIjkStatus(stateCompleted);
            }
        });
        ijkPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                onIjkStatus(stateError);
                return true;
            }
        });
        ijkPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Logger.log("ijk_player : switch what = " + what + " isPlaying = " + playing);
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        // The duration is read at the first rendered frame, since bindSeekBar
                        // scales positions by this field.
                        duration = ijkPlayer.getDuration();
                        viewHeight = DimenUtils.screenHeight(getApplicationContext());
                        onIjkStatus(statePlaying);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        onIjkStatus(stateBuffering);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        onIjkStatus(statePlaying);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * ijk播放器回调
     */
    private void onIjkStatus(int status) {
        Logger.log("ijk_player : status = " + status);
        ijkCurrentStatus = status;
        if (status == stateCompleted) {
            resetSeekBar(); //重置进度条;
            cancelAdCountdown(); //取消积分计时
            playNextVideo(); //播放下一个视频
        } else if (status == stateError) {
            playError = true;
            savePlayRecord();
            Logger.log("error_info : ijk play error......");
            startLoadingWatcher();
        } else if (status == stateBuffering) {// 缓冲开始
            if (playing) {
                setLoading(true, null);
            }
        } else if (status == statePlaying) {// 播放开始
            playError = false;
            stopLoadingWatcher();
            playing = true;
            setPlayButtonState(true);
            setLoading(false, null);
            isPlayCredit = ijkPlayUrl != ijkOldUrl && !isLocal;
            startAdCountdown();
            if (isControllerVisible()) {
                handler.removeMessages(msgProgress);
                handler.sendEmptyMessage(msgProgress);
            }
        }
    }

    private Timer loadingErrorTimer;
    private TimerTask loadingErrorTimerTask;

    /**
     * Every second on a daemon Timer: with no network it shows the error view; with a playback
     * error it sends msgLoading so the retry count advances; otherwise it stops itself and hides
     * loading. It first stops the rate-switch poll, and the null check keeps only one watcher.
     */
    private void startLoadingWatcher() {
        stopProgressTimer(); //关闭切换码率的watcher
        if (loadingErrorTimer == null && loadingErrorTimerTask == null) {
            loadingErrorTimerTask = new TimerTask() {
                @Override
                public void run() {
                    boolean haveNet = isNetworkAvailable();
                    if (!haveNet) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopLoadingWatcher();//停止watcher
                                showConnectionError(); //没有网络
                            }
                        });
                    } else if (playError)//连接正常，但是播放错误，则发送一个7，让它不停的继续loading
                        handler.sendEmptyMessage(msgLoading);
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopLoadingWatcher();
                                setLoading(false, null);
                            }
                        });
                    }
                }
            };
            loadingErrorTimer = new Timer(true);
            loadingErrorTimer.schedule(loadingErrorTimerTask, 0, period);
        }
    }

    /**
     * 停止加载监听
     */
    private void stopLoadingWatcher() {
        if (loadingErrorTimer != null) {
            loadingErrorTimer.cancel();
            loadingErrorTimer = null;
        }
        if (loadingErrorTimerTask != null) {
            loadingErrorTimerTask.cancel();
            loadingErrorTimerTask = null;
        }
        loadingTick = 0;
        errorShowing = false;
        removeErrorViews();
    }

    private void resetSeekBar() {
        seekBar.setProgress(0);
    }

    /**
     * 播放ijk的播放地址
     */
    private void playIjkUrl(String url) {
        Logger.log("ijk_player : url = " + url);
        if (!ijkLibHasLoad) return;
        ijkPlayUrl = url;
        setLoading(true, null);
        ijkPlayer.setVideoPath(url);
        ijkPlayer.start();
        seekToRecordedPosition(); //回复上次的播放位置
    }

    /**
     * @return ijk的播放状态
     */
    public boolean isIjkPlaying() {
        if (ijkPlayer != null) {
            return ijkPlayer.isPlaying();
        } else
            return false;
    }

    /**
     * ijk暂停
     */
    public void pauseVideo() {
        if (ijkPlayer != null) {
            Logger.log("ijk_player : pause ......");
            ijkPlayer.pause();
            resumePosition = ijkPlayer.getCurrentPosition();
        }
    }

    /**
     * ijk播放
     */
    public void resumeVideo() {
        // Starts playback only when the player is not already playing.
        if (ijkPlayer != null && !ijkPlayer.isPlaying()) {
            Logger.log("ijk_player : resume ......");
            ijkPlayer.start();
            setPlayButtonState(true);
        }
    }

    private int resumePosition; //记录ijk视频暂停的时候的时间戳

    /**
     * Stops the ticker and reports the log, then moves to the next item, wrapping to the start:
     * with 5 items and item 4 selected, the next is 0 and isStartedAgain is set. The chosen item
     * goes through the same reset and load as a manual switch.
     */
    private void playNextVideo() {
        stopTimeTicker(); //停止时间计时
        PlayLogService.report(getApplicationContext(), playData.playLogId);
        int count = videoList.size();
        if (count == 0)
            return;
        int curPosition = videoListAdapter.getSelectedPosition();
        int nextPosition = (curPosition + 1) % count;
        if (count > nextPosition) {
            if (nextPosition == 0) {
                isStartedAgain = true;
            }
            final VideoVO selected = videoList.get(nextPosition);
            videoListAdapter.setSelectedVideoId(selected.getVideoId());
            playData.setVideoId(selected.getVideoId());
            playData.setIsUseLSVideo(selected.isUseLSVideo());
            playData.setVideoUnique(selected.getVideoUnique());
            playData.setVideoName(selected.getName());
            playData.setVideoUrl(selected.getV720());
            playData.setPlayLogId(0);
            setVideoTitle(playData.getAlbumName(), playData.getVideoName());
            resetForNewVideo();
            loadCurrentVideo();
        }
    }

    /**
     * Wraps the current playData in a VideoVO so that canSwitchVideo can check the first video
     * too.
     */
    private VideoVO toVideoVO(PlayData data) {
        VideoVO vo = new VideoVO();
        vo.setVideoId(data.getVideoId());
        vo.setIsUseLSVideo(data.isUseLSVideo());
        vo.setVideoUnique(data.getVideoUnique());
        vo.setName(data.getVideoName());
        vo.setV720(data.getVideoUrl());
        return vo;
    }

    /**
     * 恢复上次的播放位置
     */
    private void seekToRecordedPosition() {
        PlayRecordInfo record = PlayRecordDao.find(playData.albumId, playData.videoId);
        if (record != null && !isStartedAgain) { //如果当前的videoId有记录
            int position = record.getPointAt();
            if (position > 0) {
                if (playerType == 1) {
                    if (ijkPlayer != null) ijkPlayer.seekTo(position);
                } else if (playerType == 2) {
                    if (letvPlayer != null) letvPlayer.seekTo(position);
                }
            }
        }
    }

    private int playSeconds; //播放累积时间

    private void startTimeTicker() {
        handler.sendEmptyMessage(msgPlayTime);
    }

    private void stopTimeTicker() {
        handler.removeMessages(msgPlayTime);
    }

    /**
     * Reports only once a position exists and the server has issued a log id.
     */
    private void reportPlayLog() {
        int current = (int) getCurrentPosition(); //当前播放位置
        if (current > 0 && playData.playLogId != 0) {
            PlayLogService.reportDuration(getApplicationContext(), playData.playLogId, current);
        }
    }

    private boolean isPlayCredit;
    private int creditCountdown;

    /**
     * 开始加积分计时
     */
    private void startAdCountdown() {
        if (isPlayCredit) {
            ijkOldUrl = ijkPlayUrl;
            lastVideoUnique = videoUnique;
            creditCountdown = 0;
            handler.removeMessages(msgAdStart);
            handler.sendEmptyMessage(msgAdStart); //积分计时
        }
    }

    /**
     * 取消积分计时
     */
    private void cancelAdCountdown() {
        handler.removeMessages(msgAdStart);
    }

    /**
     * 播放满5秒后加减积分
     */
    private void updateCredits() {
        // Nothing is granted or taken when the user is not logged in, the video is downloaded or
        // there is no network. A VIP user earns credit only on non-VIP videos; other users lose
        // credit on VIP videos and earn it on others.
        int videoId = playData.videoId;
        if (UserSession.isLoggedIn() && !isLocalVideo(videoId) && isNetworkAvailable()) {
            //未登录、来自离线缓存、无网络时不能开始计费
            if (UserSession.isVip()) {
                //当前用户是VIP
                if (!playData.isVip) { //当前视频不是VIP
                    Logger.log("VIP user add credit ......");
                    CommentStatusHolder.applyCredit(CreditPolicyTriggerEnum.PLAYVIDEO.getText(), txtCredits, pageType, location, true);
                }
            } else {
                //当前用户不是VIP
                if (playData.isVip) {
                    //当前视频是VIP则需要扣积分
                    Logger.log("NOT VIP user remove credit ......");
                    CommentStatusHolder.applyCredit(CreditPolicyTriggerEnum.PLAYVIPVIDEO.getText(), txtCredits, pageType, location, true);
                } else {
                    //当前视频不是VIP，需要照常加分
                    Logger.log("NOT VIP user add credit ......");
                    CommentStatusHolder.applyCredit(CreditPolicyTriggerEnum.PLAYVIDEO.getText(), txtCredits, pageType, location, true);
                }
            }
        }
    }

    /**
     * 存储播放位置
     */
    private void savePlayRecord() {
        if (playerType == 0) {
            return;
        }
        int position = (int) getCurrentPosition();
        Logger.log("videoplayer_savePlayRecord : " + position);
        PlayRecordInfo record = PlayRecordDao.find(
                playData.getAlbumId(), playData.getVideoId());
        if (record == null) {
            PlayRecordInfo saveRecord = new PlayRecordInfo();
            saveRecord.setAlbumId(playData.albumId);
            saveRecord.setAlbumName(playData.albumName);
            saveRecord.setAlbumCover(playData.albumCover);
            saveRecord.setSpecialType(playData.specialType);
            saveRecord.setVideoId(playData.videoId);
            saveRecord.setVideoName(playData.videoName);
            saveRecord.setVideoUrl(playData.videoUrl);
            saveRecord.setVideoCover(playData.videoCover);
            saveRecord.setUseLSVideo(playData.isUseLSVideo());
            saveRecord.setVideoUnique(playData.getVideoUnique());
            saveRecord.setLsVideoId(playData.getLsVideoId());
            saveRecord.setPointAt(position);
            Logger.log("videoplayer_savePlayRecord.....status1 = " + PlayRecordDao.insert(saveRecord)
                    + " SpecialType = " + playData.specialType);
        } else {
            if (position > 0) {
                record.setVideoId(playData.videoId);
                record.setVideoName(playData.videoName);
                record.setVideoUrl(playData.videoUrl);
                record.setAlbumCover(playData.albumCover);
                record.setPointAt(position);
                Logger.log("videoplayer_savePlayRecord.....status2 = " + PlayRecordDao.update(record));
            }
        }
    }

    /**
     * 初始化播放数据
     */
    private void readPlayData() {
        final Intent intent = getIntent();
        playData = (PlayData) intent.getSerializableExtra("playData");
    }

    //绑定基本事件
    @Override
    public void initEvents() {
        closeImg.setOnClickListener(this);
        play_btn.setOnClickListener(this);
        screenLockBtn.setOnClickListener(this);
        btn_collection.setOnClickListener(this);
        tv_rate_state.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScreenLock:
                // Locking hides the controls; unlocking shows them and queues the auto-hide.
                isScreenLock = !isScreenLock;
                screenLockBtn.setImageResource(isScreenLock ? R.mipmap.ic_locked_orange_73px
                        : R.mipmap.ic_unlocked_orange_73px);
                if (isScreenLock) {
                    setControllerVisible(false);
                } else {
                    setControllerVisible(true);
                    scheduleHideControls();
                }
                handler.removeMessages(msgHideLock);
                break;
            case R.id.iv_close:
                finishWithResult();
                break;
            case R.id.tv_rate_state:
                showRatePopup();
                break;
            case R.id.btn_collection:
                if (!UserSession.isLoggedIn()) {
                    showToast(getString(R.string.collection_need_login_tips));
                    return;
                }
                if (playData.isCollectionStatus()) {
                    showToast(getString(R.string.cancel_collection));
                    setCollectionIcon(false);
                    cancelCollection();
                } else {
                    showToast(getString(R.string.add_collection_success));
                    setCollectionIcon(true);
                    addCollection();
                }
                break;
            case R.id.iv_play:
                togglePlayPause();
                break;
            default:
                break;
        }
    }

    private void setCollectionIcon(boolean isCollection) {
        int resId;
        if (isCollection) {
            resId = R.mipmap.ic_collection_checked_box_73px;
        } else {
            resId = R.mipmap.ic_collection_uncheck_box_73px;
        }
        btn_collection.setImageResource(resId);
    }

    /**
     * Sets AppState.collectionPending before the request; playData's status is cleared only on
     * success, and errors are ignored.
     */
    private void cancelCollection() {
        AppState.collectionPending = true;
        FavoriteService.cancel(pageType, location, 2, playData.getAlbumId(), new ApiCallback<CollectionResult>() {
            @Override
            public void onSuccess(CollectionResult data) {
                playData.setCollectionStatus(false);
                btn_collection.setImageResource(R.mipmap.ic_collection_uncheck_box_73px);
            }

            @Override
            public void onError(int errorCode, String msg) {
            }

        });
    }

    /**
     * Same as cancelCollection, but adds the album and sets the status on success.
     */
    private void addCollection() {
        AppState.collectionPending = true;
        FavoriteService.add(pageType, location, 2, playData.getAlbumId(), new ApiCallback<CollectionResult>() {
            @Override
            public void onSuccess(CollectionResult data) {
                playData.setCollectionStatus(true);
                btn_collection.setImageResource(R.mipmap.ic_collection_checked_box_73px);
            }

            @Override
            public void onError(int errorCode, String msg) {
            }

        });
    }

    /**
     * 控制播放、停止
     */
    private void togglePlayPause() {
        if (playerType == 1 && ijkPlayer != null) {
            if (playing) {
                pauseVideo();
                setPlayButtonState(false);
            } else {
                resumeVideo();
                setPlayButtonState(true);
            }
        }
        if (playerType == 2 && letvPlayer != null) {
            if (playing) {
                Logger.log("letv_info : pause ......");
                letvPlayer.pause();
                setPlayButtonState(false);
            } else {
                Logger.log("letv_info : resume ......");
                letvPlayer.start();
                setPlayButtonState(true);
            }
        }
    }

    /**
     * 屏幕关闭
     */
    private void pauseOnScreenOff() {
        if (playerType == 1) {
            if (isIjkPlaying()) {
                pauseVideo();
                setPlayButtonState(false);
            }
        } else if (playerType == 2) {
            if (letvPlayer != null && isLetvPlayerShowing()) {
                letvPlayer.pause();
                setPlayButtonState(false);
            }
        }
    }

    /**
     * 屏幕打开
     */
    private void resumeOnUserPresent() {
        if (playerType == 1) {
            if (!isIjkPlaying()) {
                resumeVideo();
                setPlayButtonState(true);
            }
        } else if (playerType == 2) {
            if (letvPlayer != null && !isLetvPlayerShowing()) {
                letvPlayer.start();
                setPlayButtonState(true);
            }
        }
    }

    /*---------------------------------------layoutListener-------------------------------------*/
    private void initGestures() {
        bindSeekBar();

        final GestureDetector detector = new GestureDetector(this, new PlayerActivity.GestureListener());

        final View parentView = findViewById(R.id.rl_main);
        parentView.setClickable(true);
        parentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (detector.onTouchEvent(event)) result = true;
                else {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            volume = -1;
                            brightness = -1f;
                            setVolumeBoxVisible(false);
                            setBrightnessBoxVisible(false);
                            break;
                    }
                }
                return result;
            }
        });
    }

    /*-----------------------------------------------------------------------------------------*/

    /**
     * 从specifiedTime播放
     */
    private void seekTo(final int specifiedTime) {
        setLoading(true, null);
        setPlayButtonState(true);
        resumeOnUserPresent();
        if (playerType == 1) {
            seekIjk(specifiedTime);
        } else if (playerType == 2) {
            seekLetv(specifiedTime);
        }
    }

    /**
     * ijk播放器跳转到
     */
    private void seekIjk(int specifiedTime) {
        if (ijkPlayer != null) ijkPlayer.seekTo(specifiedTime);
    }

    /**
     * 乐视播放器跳转到
     */
    private void seekLetv(int specifiedTime) {
        if (letvPlayer != null) letvPlayer.seekTo(specifiedTime);
    }

    /*---------------------------------------------------------------------------------------*/

    private void setLoading(boolean show, String tip) {
        Logger.log("loading_change ..." + "visible : " + show + " loadingText : " +
                tip);
        loading_layout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置播放按钮的显示状态
     */
    private void setPlayButtonState(boolean isPlaying) {
        Logger.log("player_state : " + (isPlaying ? "播放" : "暂停"));
        play_btn.setImageResource(isPlaying ? R.mipmap.ic_video_player_btn_pause
                : R.mipmap.ic_video_player_btn_play);
        playing = isPlaying;
        handler.removeMessages(msgHideControls);
        if (!playing) setLoading(false, null);
        else scheduleHideControls();
    }

    /**
     * 显示/隐藏播放控制视图
     */
    private void setControllerVisible(boolean visible) {
        // 设置播放时间，状态，和播放时间计时器
        if (visible) {
            handler.removeMessages(msgProgress);
            handler.sendEmptyMessage(msgProgress);
        } else {
            handler.removeMessages(msgProgress);
            setRateButtonHighlight(false);
        }
        // 更新布局关联显示
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        controllerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        rv_videos.setVisibility(visible ? View.VISIBLE : View.GONE);
        btn_collection.setVisibility(visible ? View.VISIBLE : View.GONE);
        screenLockBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        handler.removeMessages(msgHideLock);
    }

    /**
     * 控制条是否显示
     */
    private boolean isControllerVisible() {
        return controllerView.getVisibility() == View.VISIBLE;
    }

    /**
     * 锁屏按钮是否显示
     */
    private boolean isLockVisible() {
        return screenLockBtn.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides a visible lock button; otherwise shows it for lockHideDelay before msgHideLock hides
     * it again.
     */
    private void toggleLockVisible() {
        if (screenLockBtn.getVisibility() == View.VISIBLE) {
            screenLockBtn.setVisibility(View.GONE);
        } else {
            handler.removeMessages(msgHideLock);
            screenLockBtn.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(msgHideLock, lockHideDelay);
        }
    }

    /**
     * 加载提示是否显示
     */
    private boolean isLoadingVisible() {
        return loading_layout.getVisibility() == View.VISIBLE;
    }

    private TextView videoNameTV;

    /**
     * 设置标题显示
     */
    private void setVideoTitle(String albumName, String videoName) {
        String temp = albumName + " " + videoName;
        videoNameTV.setText(temp);
    }

    /**
     * 返回当前播放时间
     */
    private long getCurrentPosition() {
        long position = 0;
        if (playerType == 1) {
            if (ijkPlayer != null) {
                position = ijkPlayer.getCurrentPosition();
            }
        } else if (playerType == 2) {
            if (letvPlayer != null) {
                position = letvPlayer.getCurrentPosition();
            }
        }
        return position;
    }

    /**
     * 获取视频播放时长
     */
    private long getDuration() {
        long duration = 0;
        if (playerType == 1) {
            if (ijkPlayer != null) {
                duration = ijkPlayer.getDuration();
            }

        } else if (playerType == 2) {
            if (letvPlayer != null) {
                duration = letvPlayer.getDuration();
            }
        }
        return duration;
    }

    /**
     * 更新播放进度和时间
     */
    private void updateProgressUi() {
        // Skips the update while the duration is unknown (0), which also keeps setSeekProgress
        // from dividing by zero.
        long position = getCurrentPosition();
        long duration = getDuration();
        if (duration > 0) {
            setSeekProgress(position, duration);// 设置进度
            setTimeText(position, duration);// 设置播放时间
        }
    }

    /**
     * 设置播放时间显示
     */
    private void setTimeText(long position, long duration) {
        timeTv.setText(formatTimeText(position, duration));
    }

    /**
     * 设置进度条
     */
    private void setSeekProgress(long position, long duration) {
        // Position in thousandths of the duration: 30000 of 120000 gives 250.
        long progress = (position * 1000 / duration);
        seekBar.setProgress((int) progress);
    }

    /**
     * HH:mm:ss/HH:mm:ss 格式时间显示
     */
    private String formatTimeText(long position, long duration) {
        return formatTime(position) + '/' + formatTime(duration);
    }

    /**
     * HH:mm:ss 格式时间显示
     */
    private String formatTime(long paramLong) {
        int i = (int) (paramLong / 1000);
        int j = i % 60;
        int k = i / 60 % 60;
        return String.format("%02d:%02d:%02d", i / 3600, k, j);
    }

    /**
     * 绑定进度条监听器
     */
    private void bindSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.log("onProgressChanged : position = " + progress);
                int position = (int) (duration * progress * 1.0 / 1000);
                setTimeText(position, duration);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.log(playerType == 1 ? "ijk_player" : "letv_info");
                cancelHideControls();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                long progress = duration * seekBar.getProgress();
                double position = progress * 1.0 / 1000;
                seekTo((int) position);
                Logger.log("onStopTrackingTouch : seek progress = " + progress + " position = " + position +
                        " current = " + getCurrentPosition());
                scheduleHideControls();
            }
        });
    }

    /**
     * Queues a hide after 5 seconds without removing earlier ones, so callers that need a fresh
     * delay call cancelHideControls first.
     */
    private void scheduleHideControls() {
        handler.sendEmptyMessageDelayed(msgHideControls, controlHideDelay);
    }

    private void cancelHideControls() {
        handler.removeMessages(msgHideControls);
    }

    /**
     * Closes the rate popup and the switching hint, hides the controls and loading, then shows a
     * retry view that can replay or close the screen. errorShowing blocks gestures until it is
     * cleared.
     */
    private void showConnectionError() {
        if (ratePopup != null) {
            ratePopup.dismiss();
        }
        hideRateChanging();
        setControllerVisible(false);
        errorShowing = true;
        setLoading(false, null);
        removeErrorViews();
        View subView = View.inflate(getApplicationContext(), R.layout.layout_connection_error, null);
        subView.findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryPlay();
            }
        });
        subView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        connection_error_layout.addView(subView, iPlayerLayoutParams);
    }

    /**
     * 播放失败后，重新播放
     */
    private void retryPlay() {
        boolean haveNet = isNetworkAvailable();
        if (!haveNet) {
            showTip("网络连接错误");
        } else {
            removeErrorViews();
            errorShowing = false;
            setLoading(true, null);
            if (playData.playLogId > 0) { //如果播放过
                if (playerType == 1) {
                    playIjkUrl(videoUrl);
                } else if (playerType == 2 && letvPlayer != null) {
                    if (changeRateVideo != null) {
                        playLetvVideo();
                        showRateChanging(); //显示切换码率的loadingview
                        changeRateVideo = null;
                    } else if (!letvPrepared) {
                        playLetvVideo();
                    }
                    else letvPlayer.regain();
                }
            }
            else {
                checkNetworkAndPlay();
            }
        }
    }

    /**
     * Retry tick count for msgLoading, reset by stopLoadingWatcher.
     */
    private int loadingTick; //总计时器
    private boolean playError;

    // 控制音量
    private void onVolumeSlide(float percent) {
        Logger.log(playerType == 1 ? "ijk_player" : "letv_info : onVolumeSlide");
        if (volume == -1) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume < 0)
                volume = 0;
        }
        setControllerVisible(false);
        int index = (int) (percent * maxVolume) + volume;
        if (index > maxVolume)
            index = maxVolume;
        else if (index < 0)
            index = 0;

        // 变更声音
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        // 变更进度条
        int i = (int) (index * 1.0 / maxVolume * 100);
        String s = i + "%";
        if (i == 0) {
            s = "关闭";
            app_video_volume_icon.setImageResource(R.mipmap.ic_volume_off_white_36dp);
        } else
            app_video_volume_icon.setImageResource(R.mipmap.ic_volume_up_white_36dp);
        // 显示
        setBrightnessBoxVisible(false);
        setVolumeBoxVisible(true);
        app_video_volume.setText(s);
    }

    // 设置音量范围显示背景
    private void setVolumeBoxVisible(boolean visible) {
        volumeBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        app_video_volume.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 设置亮度范围显示背景
    private void setBrightnessBoxVisible(boolean visible) {
        brightnessBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        app_video_brightness.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 控制亮度
    private void onBrightnessSlide(float percent) {
        Logger.log(playerType == 1 ? "ijk_player" : "letv_info : onBrightnessSlide");
        if (brightness < 0) {
            brightness = getWindow().getAttributes().screenBrightness;
            if (brightness <= 0.00f)
                brightness = 0.50f;
            else if (brightness < 0.01f)
                brightness = 0.01f;
        }
        Logger.log(this.getClass().getSimpleName() + "brightness:" + brightness + ",percent:" + percent);
        setBrightnessBoxVisible(true);
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        lpa.screenBrightness = brightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        app_video_brightness.setText((int) (lpa.screenBrightness * 100) + "%");
        getWindow().setAttributes(lpa);
    }

    /**
     * Returns the current video id and collection status to the caller before closing, both here
     * and from the back key.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("current_id", playData.getVideoId());
        data.putExtra("collectionStatus", playData.isCollectionStatus());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isMainPlayback && adVideo != null) {
            resumeAd();
            Logger.log("ad_video_info : onResume start ......");
        } else {
            if (playerType == 2) scheduleHideControls();
            Logger.log("player_state : isPlaying = " + playing);
            if (playing) {
                if (playerType == 1) {
                    Logger.log("player_state : ijk player onResume ......");
                    resumeVideo();
                } else if (playerType == 2) {
                    Logger.log("player_state : letv player onResume ......");
                    resumeLetv();
                }
            }
        }

    }

    /**
     * Restarts the ad at its saved position and resumes the countdown after 500 ms.
     */
    private void resumeAd() {
        if (!isMainPlayback && adVideo != null) {
            adVideo.start();
            adVideo.seekTo(adLastPosition);
            handler.removeMessages(adTimeMsg);
            handler.sendEmptyMessageDelayed(adTimeMsg, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isMainPlayback && adVideo != null) {
            Logger.log("ad_video_info : onPause pause ......");
            pauseAd();
        } else {
            if (playerType == 1) {
                Logger.log("player_state : ijk player onPause ......");
                pauseVideo();
            } else if (playerType == 2) {
                Logger.log("player_state : letv player onPause ......");
                pauseLetv();
            }
            savePlayRecord(); //播放暂停的时候存储并上报播放数据
            reportPlayLog();
        }
    }

    /**
     * Saves the ad position and stops the countdown; resumeAd reverses both.
     */
    private void pauseAd() {
        if (!isMainPlayback && adVideo != null) {
            adVideo.pause();
            adLastPosition = adVideo.getCurrentPosition();
            handler.removeMessages(adTimeMsg);
        }
    }
    /*------------------------------------Base-----------------------------------------*/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAdPlayback();//先释放视频广告
        if (callHandler != null) callHandler.cancel();
        removeAllMessages();
        cancelAdCountdown(); //取消积分计时
        stopLoadingWatcher();
        stopProgressTimer();
        PlayLogService.report(getApplicationContext(), playData.playLogId);//播放结束后上报播放数据
        stopAdVideo();
        releasePlayers();
        stopIjk();
        unregisterScreenReceiver();
    }

    /**
     * Releases the letv player, then the context that holds its settings.
     */
    private void releasePlayers() {
        releaseLetvPlayer();
        if (letvContext != null) letvContext.destory();
    }

    /**
     * 在切换视频列表时调用，释放本地资源
     */
    private void resetForNewVideo() {
        stopAdVideo();
        clearRates();
        stopIjk();
        stopLoading();
        stopAdPlayback();
        removeIjkViews();
        removeLetvViews();
    }

    private void stopLoading() {
        stopLoadingWatcher();
    }

    private void stopIjk() {
        if (ijkPlayer != null) ijkPlayer.stopPlayback();
    }

    private void stopAdVideo() {
        if (adVideo != null) adVideo.stopPlayback();
    }

    private void removeAllMessages() {
        handler.removeMessages(msgProgress);
        handler.removeMessages(msgHideLock);
        handler.removeMessages(adTimeMsg);
        handler.removeMessages(msgHideControls);
        handler.removeMessages(msgPlayTime);
        handler.removeMessages(msgRetry);
    }

    /**
     * Emptying rates lets state 4000 fill the list again for the next letv video, since that
     * branch runs only while rates is empty.
     */
    private void clearRates() {
        rates = new ArrayList<VideoRate>();
        tv_rate_state.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (letvSurface != null) {
            letvSurface.setVideoLayout(-1, 0.0F);
        }
    }

    /**
     * 锁屏广播初始化
     */
    private void registerScreenReceiver() {
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, screenIntentFilter);
    }

    /**
     * 锁屏广播解绑
     */
    private void unregisterScreenReceiver() {
        if (mScreenReceiver != null) {
            try {
                unregisterReceiver(mScreenReceiver);
            } catch (Exception e) {
            }
        }

    }

    /**
     * firstScroll is set on each touch down so that the side is fixed at the start of every drag.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean firstScroll; // 每次滑动只算第一次
        private boolean leftSide; // 右侧上下改变声音，左侧上下改变亮度
        private boolean horizontalScroll;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!errorShowing && !rateChanging && playerType == 1 && ijkPlayer != null) {
                ijkPlayer.toggleAspectRatio();
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = true;
            if (!errorShowing && !rateChanging) {
                float mOldX = e1.getX();
                float x = e1.getY() - e2.getY();
                float y = mOldX - e2.getX();
                // 下面这几个变量只是在第一次滑动时改变
                if (firstScroll) {
                    this.horizontalScroll = Math.abs(distanceX) >= Math
                            .abs(distanceY);
                    this.leftSide = mOldX > screenWidth * 0.5F;
                    firstScroll = false;
                }
                if (!isLoadingVisible()) { //正在加载时，不能调节
                    float percent = x / viewHeight;
                    if (!isScreenLock && Math.abs(distanceY) / Math.abs(distanceX) > 4) {
                        if (this.leftSide)
                            onVolumeSlide(percent);
                        else
                            onBrightnessSlide(percent);
                    }
                }
                result = super.onScroll(e1, e2, distanceX, distanceY);
            }
            return result;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!errorShowing && !rateChanging && isMainPlayback) {
                Logger.log(playerType == 1 ? "ijk_player" : "letv_info : onSingleTapUp...");
                if (isScreenLock) {
                    if (!isLockVisible())
                        toggleLockVisible();
                } else {
                    if (isControllerVisible()) {
                        setControllerVisible(false);
                        screenLockBtn.setVisibility(View.GONE);
                    } else {
                        cancelHideControls();
                        screenLockBtn.setVisibility(View.VISIBLE);
                        setControllerVisible(true);
                        scheduleHideControls();
                    }
                }
            }
            return true;
        }
    }
}
