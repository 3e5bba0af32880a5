/*
 * Plays a video from an intent bundle through the com.letv player library in a full-screen
 * activity, with overlay controls and swipe gestures. Startup runs initData7, an optional
 * mobile-data confirm dialog, then startPlayback, which registers the surface callback and builds
 * the PlayContext. Each new surface creates a player and prepares it asynchronously, and each
 * destroyed surface releases it. Player events arrive in videoState, which starts playback, hides
 * the loading view and fills the list of definitions. While the top and bottom bars are shown, a
 * one-second timer posts messages to the handler to refresh the seek bar and time, and a delayed
 * message hides the bars.
 */
package cn.solmevia.ui.activity.player;

import util.ConfirmDialog;

import preference.SettingsStore;

import log.Logger;

import dialog.DialogFactory;

import m.LayoutManagerFactory;

import w.TaskCallback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.solmevia.R;
import cn.solmevia.base.activity.FilterActivity;
import cn.solmevia.base.activity.IBaseActivity;
import cn.solmevia.bean.VideoRate;

import com.lecloud.download.control.BaseDownloadCenter;
import com.lecloud.download.control.DownloadCenter;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.widget.ILeVideoView;
import com.letv.universal.widget.ReSurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 乐视视频播放界面
 */
public class LetvPlayerActivity extends FilterActivity implements OnPlayStateListener {
    /**
     * 需要播放的Intent key
     */
    public static final String EXTRA_DATA2 = "data";

    /**
     * 视频播放URL
     */
    private String url = "";

    /**
     * Set in startPlayback from the display metrics; onScroll uses half of it to choose volume for
     * swipes that start on the right and brightness for swipes on the left.
     */
    private int screenWidth;

    /**
     * Key of the selected definition, passed to playedByDefination when the list is built and each
     * time the rate label is tapped.
     */
    private int currentRateKey;
    /**
     * Rebuilt on state 4000 from the PlayContext definitions map; onClick cycles through it.
     */
    private List<VideoRate> rates = new ArrayList<>();

    private ILeVideoView surfaceView;
    /**
     * Non-null only between openPlayer and releasePlayer, so every use checks it for null first.
     */
    private ISplayer player;
    private PlayContext playContext;
    /**
     * Bundle read from the intent; it is passed to PlayerFactory and read for playMode, and when
     * it is null playback setup stops early.
     */
    private Bundle extras;

    private RecyclerView recyclerView;
    /**
     * Touches on this list are consumed, and so blocked, while touchLocked is true.
     */
    private TextView creditsText;

    /* gesture */
    private boolean touchLocked;//触屏是否锁定

    /**
     * Assigned in initAudio after the background step, so volume gestures depend on startPlayback
     * having finished.
     */
    private AudioManager audioManager;

    /**
     * Index into rates; reset to 0 whenever the list is rebuilt.
     */
    private int rateIndex;
    /**
     * Position saved by releasePlayer so that openPlayer can seek back to it when a new surface
     * appears.
     */
    private long lastPosition;

    private static final long ONE_HOUR_MS = 60 * 60 * 1000;
    private static final long ONE_MINUTE_MS = 60 * 1000;
    /**
     * Period of the progress timer, and the divisor that turns milliseconds into seconds in
     * formatTime.
     */
    private static final long ONE_SECOND_MS = 1000;

    /**
     * Delay before the control bars hide after a tap shows them or a seek-bar drag ends.
     */
    private static final int HIDE_DELAY_MS = 3000;
    /**
     * Posted every second by the progress timer; handling it refreshes the seek bar and time text.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_HIDE_CONTROLS = 2;

    private DownloadCenter downloadCenter;

    private ImageView screenLockButton;
    private RelativeLayout mainLayout;


    /* 播放器界面 */
    private LinearLayout volumeBox;
    private ImageView volumeIcon;
    private TextView volumeText;
    /**
     * Highest STREAM_MUSIC index; a full-height swipe moves the volume across this whole range.
     */
    private int maxVolume;

    private LinearLayout brightnessBox;
    private ImageView brightnessIcon;
    private TextView brightnessText;
    /**
     * A value of -1 means the next slide must first read the current window brightness;
     * resetGestureState restores -1 on finger-up so each swipe starts from the level it began at.
     */
    private float brightness = -1;
    /**
     * Same -1 rule as brightness, but for the STREAM_MUSIC index.
     */
    private int volume = -1;

    private LinearLayout statusBox;

    private RelativeLayout topBox;
    private ImageView finishButton;
    private TextView titleText;

    private RelativeLayout loadingBox;

    private RelativeLayout bottomBox;
    private ImageView playButton;
    private TextView timeText;
    private SeekBar seekBar;
    /**
     * Video length in milliseconds, set on state 0; the seek bar maps its 0..1000 range onto it.
     */
    private long duration;
    /**
     * Divisor for swipe distance: a vertical swipe of this many pixels counts as a change of 1.0.
     */
    private int videoHeight;

    /**
     * Timer tasks run on their own thread and only post messages here, so every view change
     * happens in onMessage.
     */
    private IBaseActivity.ActivityHandler handler = new IBaseActivity.ActivityHandler(this) {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // Refreshes the seek bar and time text from the player's current position.
                    applyExitAnimation();
                    break;
                case MSG_HIDE_CONTROLS:
                    Logger.debug("letv_info : delay_hidden...");
                    // Hides both bars and also stops the progress timer.
                    setControlsVisible(false);
                    break;
            }
        }

    };


    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * When true, swipes do not change volume or brightness, and a single tap toggles only the lock
     * button.
     */
    private boolean locked;
    /**
     * Only logs start, progress and success; the other callbacks do nothing.
     */
    private LeDownloadObserver downloadObserver = new LeDownloadObserver() {
        @Override
        public void onDownloadSuccess(LeDownloadInfo downloadInfo) {
            Logger.debug("letv_info_download_success.......");
        }
        @Override
        public void onDownloadStop(LeDownloadInfo downloadInfo) {
        }
        @Override
        public void onDownloadStart(LeDownloadInfo downloadInfo) {
            Logger.debug("letv_info_download_start : rate = "+downloadInfo.getRateText()+" path = "+downloadInfo.getFileSavePath());
        }
        @Override
        public void onDownloadProgress(LeDownloadInfo downloadInfo) {
            Logger.debug("letv_info_download_progress : " + "onDownloadProgress"
                    + downloadInfo.getFileName() + ",progress:" + downloadInfo.getProgress());
        }
        @Override
        public void onDownloadInit(LeDownloadInfo downloadInfo, String urlString) {

        }

        @Override
        public void onDownloadFailed(LeDownloadInfo downloadInfo, String urlString) {

        }

        @Override
        public void onDownloadCancel(LeDownloadInfo downloadInfo) {

        }
    };
    private TextView rateText;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_letv);
    }

    @Override
    public void initViews() {
        // The view is cast to ReSurfaceView but kept as ILeVideoView; its holder receives the
        // surface callback later.
        surfaceView = (ReSurfaceView) findViewById(R.id.sf);
        //解锁按钮
        screenLockButton = (ImageView) findViewById(R.id.btnScreenLock);
        mainLayout = (RelativeLayout) findViewById(R.id.videoMain);

        recyclerView = (RecyclerView) findViewById(R.id.rv_view);
        creditsText = (TextView) findViewById(R.id.txtCredits);


        // Needs recyclerView to be found first, because the listener is set on it.
        initTouchListener();
        recyclerView.setLayoutManager(LayoutManagerFactory.createLinearLayoutManager(LetvPlayerActivity.this.getApplicationContext()));

        /* player */
        volumeBox = (LinearLayout) findViewById(R.id.app_video_volume_box);
        volumeIcon = (ImageView) findViewById(R.id.app_video_volume_icon);
        volumeText = (TextView) findViewById(R.id.app_video_volume);

        brightnessBox = (LinearLayout) findViewById(R.id.app_video_brightness_box);
        brightnessIcon = (ImageView) findViewById(R.id.app_video_brightness_icon);
        brightnessText = (TextView) findViewById(R.id.app_video_brightness);

        statusBox = (LinearLayout) findViewById(R.id.app_video_status);

        topBox = (RelativeLayout) findViewById(R.id.app_video_top_box);
        finishButton = (ImageView) findViewById(R.id.app_video_finish);
        titleText = (TextView) findViewById(R.id.app_video_title);

        loadingBox = (RelativeLayout) findViewById(R.id.app_video_loading);

        bottomBox = (RelativeLayout) findViewById(R.id.app_video_bottom_box);
        playButton = (ImageView) findViewById(R.id.app_video_play);
        timeText = (TextView) findViewById(R.id.app_video_time);
        seekBar = (SeekBar) findViewById(R.id.app_video_seekBar);


        //切换清晰度的控件
        rateText = (TextView) findViewById(R.id.tv_rate);
    }

    /**
     * Ties the progress timer to the bars, so the timer runs only while the controls can be seen.
     */
    private void setControlsVisible(boolean visible) {
        setTopBoxVisible(visible);
        setBottomBoxVisible(visible);

        if (visible) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
    }

    /**
     * Returns early without a player, and skips the update while the duration is not positive
     * because updateSeekBar divides by it.
     */
    private void applyExitAnimation(){
        if (player == null) {
            return;
        }
        long currpos = player.getCurrentPosition();
        long total = player.getDuration();
        if (total > 0) {
            Logger.debug("letv_info : currpos = " + currpos + " total = " + total);
            updateSeekBar(currpos, total);
            updateTimeText(currpos, total);
        }
    }

    private void updateTimeText(long position, long total) {
        timeText.setText(buildTimeText(position, total));
    }

    private void updateSeekBar(long position, long total) {
        // Progress is in tenths of a percent to match setMax(1000): position 30000 of total 120000
        // gives 250.
        long progress = position * 1000 / total;
        seekBar.setProgress((int) progress);
    }

    private String buildTimeText(long position, long total) {
        // Returns an empty string once the player is released, so the label is cleared.
        if (player == null) return "";
        return formatTime(position) + "/" + formatTime(total);
    }

    private String formatTime(long time) {
        // Works in whole seconds. For 3725000 ms that is 3725 s, shown as 01:02:05, and for 125000
        // ms it is 02:05. Hours are not capped.
        time = (int) (time / ONE_SECOND_MS);
        int seconds = (int) (time % 60);
        int minutes = (int) ((time / 60) % 60);
        int hours = (int) (time / 3600);
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    private void setTopBoxVisible(boolean visible) {
        topBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBottomBoxVisible(boolean visible) {
        bottomBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setLoadingVisible(boolean visible) {
        loadingBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPlayIcon(boolean playing) {
        playButton.setImageResource(playing ? R.mipmap.ic_video_player_btn_pause : R.mipmap.ic_video_player_btn_play);
    }

    private void startProgressTimer() {
        // Drops any update already queued, so an old tick does not arrive after the restart.
        handler.removeMessages(MSG_UPDATE_PROGRESS);

        progressTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        };

        // Daemon timer, so it does not keep the process alive. The first tick fires at once and
        // later ticks come one second apart.
        progressTimer = new Timer(true);
        progressTimer.schedule(progressTask, 0, ONE_SECOND_MS);
    }

    private void stopProgressTimer() {
        // Removes queued update messages as well as cancelling the timer and task, so no refresh
        // happens after the stop.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if(progressTask != null){
            progressTask.cancel();
        }
    }

    @Override
    public void initData7() {
        // Window setup comes before the network check because the check may start playback right
        // away.
        setFullScreen();
        keepScreenOn();//保持屏幕常亮
        setupNetworkCheck();
    }

    private SettingsStore settings;

    private void setupNetworkCheck() {
        /* 当前是否处于WiFi下 不是就继续弹框并且不能开启视频播放动作 */
        settings = new SettingsStore();
        // Needs settings to be created on the line before, since promptIfNotWifi reads from it.
        promptIfNotWifi();
    }

    private void promptIfNotWifi() {
        // Shows the dialog only when both are true: no Wi-Fi connection, and the MY_SYSTEM_VIDEO
        // setting is on. Otherwise playback starts at once.
        boolean local = (Boolean) settings.get(this, SettingsStore.Key.MY_SYSTEM_VIDEO);
        if (!isWifiConnected() && local) {//非Wifi情况
            showDialog(DialogFactory.createConfirmDialog(getString(R.string.no_wifi_tips), getString(R.string.cancel_play), getString(R.string.go_on_play)), new ConfirmDialog.DialogCallback() {
                @Override
                public void onCancel() {
                    // Cancelling closes the activity without creating a player.
                    finish();
                }
                @Override
                public void onConfirm() {
                    startPlayback();
                }
            });
            return;
        }
        startPlayback();
    }

    private void startPlayback() {
        // The background step does no work and returns 0. The setup runs in onResult after it, and
        // the result value is ignored.
        runTask(new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                onResult((Integer) result);
            }

            @Override
            public Object doInBackground() {
                return loadInBackground();
            }

            public Integer loadInBackground() {
                Logger.debug("doInBackground......");
                return 0;
            }

            public void onResult(Integer result) {
                initAudio();
                readIntentData();
                // Without the bundle, no surface callback is registered, so no player is ever
                // opened.
                if (extras != null) {
                    //1 获取屏幕宽度
                    Resources resources = getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    screenWidth = dm.widthPixels;
                    // 2 为surface添加回调
                    surfaceView.getHolder().addCallback(surfaceCallback);
                    // 3 创建播放上下文
                    createPlayContext();
                }
            }

        });
    }

    private void initAudio() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void initTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchLocked;
            }
        });
    }

    /**
     * Ties the player's life to the surface: destroying the surface releases the player and saves
     * its position, and creating a surface opens a new player.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            releasePlayer();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug("letv_info : surfaceCreated");
            openPlayer(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.debug("letv_info : surfaceChanged : width = " + width + " height = " + height);
            if (player != null) {
                // Passes the new surface size to the player so the video picture is scaled to it.
                PlayerParamsHelper.setViewSizeChange(player, width, height);
            }
        }
    };

    /**
     * Must run before openPlayer, because PlayerFactory receives this PlayContext. The player
     * proxy is turned off only when url is not empty.
     */
    private void createPlayContext() {
        playContext = new PlayContext(this);
        playContext.setVideoContentView(surfaceView.getMysef());
        if (!TextUtils.isEmpty(this.url)) {
            // whether to use player proxy, true for use, false for not use
            playContext.setUsePlayerProxy(false);
        }
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getBundleExtra(EXTRA_DATA2);
            // A missing bundle shows a toast and stops here, leaving extras null.
            if (extras == null) {
                Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
                return;
            }
        }
        extras.getString("vuid");
        DownloadCenter.getInstances(this);
    }

    /**
     * Reads the position before stop, reset and release, because the player is unusable
     * afterwards. Setting player to null makes the other handlers skip their work.
     */
    private void releasePlayer() {
        if (player != null) {
            lastPosition = player.getCurrentPosition();
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    private void openPlayer(Surface holder) {
        // The loading view stays visible until state 6 or state 2 hides it.
        setLoadingVisible(true);
        player = PlayerFactory.createPlayer(playContext, extras, LetvPlayerActivity.this, holder);
        player.setDataSource(url);
        if (lastPosition > 0) {
            int playMode = extras.getInt("playMode");
            // Resumes at lastPosition only when there is a saved position and the bundle's
            // playMode is 4100. Both conditions must hold.
            if (playMode == 4100) {
                seekTo(lastPosition);
            }
        }
        // Preparation completes asynchronously; state 4 in videoState then starts playback.
        player.prepareAsync();
    }

    @Override
    public void initListeners() {
        //切换清晰度
        rateText.setOnClickListener(this);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between pause and start and changes the icon to match, so the icon shows
                // the action the next tap will do.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        setPlayIcon(false);
                    } else {
                        player.start();
                        setPlayIcon(true);
                    }
                }
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rate:
                int size = rates.size();
                // Switches only while playing and when at least one definition exists. With 3
                // rates and index 2, the index wraps to (2+1)%3 = 0.
                if (player != null && player.isPlaying() && size > 0) {
                    rateIndex = ++rateIndex % size;
                    VideoRate videoRate = rates.get(rateIndex);
                    Logger.debug("letv_info_tv_type : size = " + size + " index = " + rateIndex + " key = " + videoRate.getRate_key() + " value = " + videoRate.getRate_value());
                    currentRateKey = videoRate.getRate_key();
                    showToast(videoRate.getRate_value());
                    player.playedByDefination(currentRateKey);
                }
                break;
        }
    }

    @Override
    public void videoState(int state, Bundle bundle) {
        // Each state goes through all three handlers in this order; state 400 is logged by both
        // handleRateEvent and handlePlayerState.
        Logger.debug("letv_info : video_state = " + state);
        handleExtraState(state, bundle);
        handleRateEvent(state, bundle);
        handlePlayerState(state, bundle);
    }

    private void handleRateEvent(int state, Bundle bundle) {
        switch (state) {
            case 400:

                // Only the message is logged; the error code is read but not used.
                int msgCode = bundle.getInt("errorCode");
                String msgError = bundle.getString("errorMsg");
                Logger.debug("letv_info : msg = " + msgError);
                break;
            case 4000:

                if (playContext != null) {
                    // Rates are added in the map's iteration order. The first entry becomes the
                    // active definition, and a toast shows its name.
                    Map<Integer, String> definationsMap = playContext.getDefinationsMap();
                    if (definationsMap != null && definationsMap.entrySet() != null) {
                        rates.clear();
                        rateIndex = 0;
                        Iterator<Map.Entry<Integer, String>> iterator = definationsMap.entrySet().iterator();
                        while (iterator != null && iterator.hasNext()) {
                            Map.Entry<Integer, String> next = iterator.next();
                            Integer key = next.getKey();
                            String value = next.getValue();
                            Logger.debug("letv_info_tv_type : key = " + key + " value = " + value);
                            rates.add(new VideoRate(key, value));
                        }
                        if (rates.size() > 0) {
                            VideoRate videoRate = rates.get(0);
                            currentRateKey = videoRate.getRate_key();
                            showToast(videoRate.getRate_value());
                            player.playedByDefination(currentRateKey);
                        }
                    }
                }
                break;
        }
    }

    private void handlePlayerState(int state, Bundle bundle) {
        switch (state) {
            // The log marks state 4 as player prepared. Gestures and the seek bar listener are set
            // up only from this point, then playback starts.
            case 4:
                Logger.debug("letv_info : 播放器准备完成");
                setupGestures();
                if (player != null) {
                    player.start();
                }
                break;
            case 0:
                if (surfaceView != null && player != null) {
                    long duration = player.getDuration();
                    this.duration = duration;
                    Logger.debug("letv_info : duration = " + duration);
                    // A max of 1000 matches the per-mille progress computed in updateSeekBar.
                    seekBar.setMax(1000);
                    videoHeight = player.getVideoHeight();
                    // Passes the player's video size to the view so it can resize.
                    surfaceView.onVideoSizeChange(player.getVideoWidth(), videoHeight);
                    int width = bundle.getInt("width");
                    int height = bundle.getInt("height");
                }
                break;
            case 1:
                Logger.debug("letv_info : 视频播放完成");
                break;
            case 5:
                Logger.debug("letv_info : 开始缓冲");
                break;
            case 6:
                Logger.debug("letv_info : 缓冲结束");
                // The log marks state 6 as buffering ended; together with state 2 it is what hides
                // the loading view.
                setLoadingVisible(false);
                break;
            case 2:
                Logger.debug("letv_info : 第一帧视频渲染完成");
                setLoadingVisible(false);
                // The log marks state 2 as first frame rendered; the button then shows the pause
                // icon.
                setPlayIcon(true);
                break;
            case 3:
                Logger.debug("letv_info : seek完成");
                break;
            case 100:
                Logger.debug("letv_info : 播放器尝试连接媒体服务器失败");
                break;
            case 101:
                Logger.debug("letv_info : 解码错误");
                break;
            case 400:
                Logger.debug("letv_info : 播放代理错误");
                break;
        }
    }

    /* DOWNLOAD */

    private void startDownload() {
        // Registers downloadObserver, requests a download of the LeDownloadInfo, and listens for
        // rate URLs. onDestroy unregisters the observer only when downloadCenter was set here.
        downloadCenter = DownloadCenter.getInstances(this);
        downloadCenter.registerDownloadObserver(downloadObserver);
        //开始下载动作
        final DownloadCenter downloadCenter = DownloadCenter.getInstances(this);
        downloadCenter.registerDownloadObserver(downloadObserver);

        LeDownloadInfo downloadInfoNew = new LeDownloadInfo();
        downloadInfoNew.setUu("YOUR_UU");
        downloadInfoNew.setVu("YOUR_VU");

        downloadCenter.downloadVideo(downloadInfoNew);

        downloadCenter.setOnDownloadListener(new BaseDownloadCenter.DownloadListener() {

            @Override
            public void onGetVideoInfoRate(LeDownloadInfo downloadInfo,
                                           List<String> urls) {
                if (urls != null && urls.size() > 0) {
                    Iterator<String> iterator = urls.iterator();
                    while (iterator.hasNext()) {
                        String string = iterator.next();
                        Logger.debug("letv_video_rate : " + string);
                    }
                    // Picks the URL at index 1 as the download rate.
                    downloadCenter.setDownloadRateText(urls.get(1));
                }
            }
        });
    }

    /* GESTURE */

    private void setupGestures() {
        // The seek bar listener is set here, so seeking works only after the player is prepared.
        setupSeekBar();

        final GestureDetector detector = new GestureDetector(this, new GestureListener());

        View boxView = findViewById(R.id.app_video_box);
        boxView.setClickable(true);
        boxView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isConsume = false;
                // Events the detector does not consume fall through. On finger-up, the volume and
                // brightness boxes hide and the starting levels reset.
                if (detector.onTouchEvent(event)) {
                    isConsume = true;
                } else {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            resetGestureState();
                            break;
                    }
                }
                return isConsume;
            }
        });
    }

    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.debug("letv_info : onProgressChanged...");
                // Maps progress back to milliseconds. It also runs for progress set by the timer:
                // progress 500 of a 120000 ms video is 60000 ms, shown as 01:00/02:00.
                long position = (int) (duration * progress * 1.0 / 1000);
                updateTimeText(position, duration);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.debug("letv_info : onStartTrackingTouch...");
                // The controls stay visible while the thumb is held. The hide timer restarts on
                // release. The progress timer also pauses so it does not move the thumb.
                cancelHideControls();
                // Stopping the timer keeps the one-second ticks from moving the thumb while it is
                // held.
                stopProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                double position = (duration * seekBar.getProgress() * 1.0 / 1000);
                Logger.debug("letv_info : onStopTrackingTouch : position = " + position);
                // Seeks once, on release, to the position under the thumb; then the timer resumes
                // and the bars hide after HIDE_DELAY_MS.
                seekTo((long)position);
                startProgressTimer();
                scheduleHideControls();
            }
        });
    }

    private void seekTo(long position) {
        if (player != null) {
            // Shows the loading view until a later buffering-end or first-frame state hides it.
            setLoadingVisible(true);
            player.seekTo(position);
        }
    }

    private void resetGestureState() {
        // Resets both values to -1 so the next swipe reads fresh starting levels.
        volume = -1;
        brightness = -1f;
        setVolumeBoxVisible(false);
        setBrightnessBoxVisible(false);
    }

    private void handleExtraState(int state, Bundle bundle) {
        switch (state) {
            case 4213:
                // Reads the int stored under the key "4213".
                int id3Size = bundle.getInt(String.valueOf(4213));
                break;
        }
    }

    /* LIFECYCLE */


    @Override
    protected void onResume() {
        // Resumes the player when coming back to the foreground, if one exists.
        super.onResume();
        if (player != null) {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        // Pauses when leaving the foreground; the player itself is released only when the surface
        // is destroyed.
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer first so that no tick posts to the handler after destruction.
        stopProgressTimer();
        if (playContext != null) {
            playContext.destory();
        }
        if (downloadCenter != null) {
            downloadCenter.unregisterDownloadObserver(downloadObserver);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //处理切换比例
        if (surfaceView != null) {
            // Reapplies the video layout after a rotation or other configuration change.
            surfaceView.setVideoLayout(-1, 0);
        }

    }

    private boolean isLoadingVisible() {
        return loadingBox.getVisibility() == View.VISIBLE;
    }

    private void scheduleHideControls() {
        // Posts one delayed hide. cancelHideControls removes it if the bars must stay visible.
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
    }

    private void cancelHideControls() {
        handler.removeMessages(MSG_HIDE_CONTROLS);
    }

    /**
     * 滑动改变声音大小
     */
    private void onVolumeSlide(float percent) {
        // Adds the swipe to the volume the swipe started from. With maxVolume 15, a start of 5 and
        // percent 0.2, the index is 3+5 = 8, shown as 53%. With percent -0.5 it is -7+5, clamped
        // to 0, shown as "关闭" with the mute icon.
        Logger.debug("letv_info : onVolumeSlide");
        if (volume == -1) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume < 0)
                volume = 0;
        }

        // Hides the control bars so they do not cover the volume box.
        setControlsVisible(false);

        int index = (int) (percent * maxVolume) + volume;
        if (index > maxVolume)
            index = maxVolume;
        else if (index < 0)
            index = 0;
        // Flag 0 sets the level without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        // 音量百分比
        int i = (int) (index * 1.0 / maxVolume * 100);
        String s = i + "%";
        if (i == 0) {
            s = "关闭";
        }

        volumeIcon.setImageResource(i == 0 ? R.mipmap.ic_volume_off_white_36dp : R.mipmap.ic_volume_up_white_36dp);
        setBrightnessBoxVisible(false);
        setVolumeBoxVisible(true);
        volumeText.setText(s);
    }

    private void setVolumeBoxVisible(boolean visible) {
        volumeBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Both the box and its text are toggled so they never end up out of step.
        volumeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBrightnessBoxVisible(boolean visible) {
        brightnessBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        brightnessText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 滑动改变亮度
     */
    private void onBrightnessSlide(float percent) {
        // The starting brightness is read once per swipe. A value of 0 or less, which includes the
        // window default of -1 that follows the system setting, starts from 0.50.
        Logger.debug("letv_info : onBrightnessSlide");

        if (brightness < 0) {
            brightness = getWindow().getAttributes().screenBrightness;
            if (brightness <= 0.00f)
                brightness = 0.50f;
            if (brightness < 0.01f)
                brightness = 0.01f;
        }
        Logger.debug(this.getClass().getSimpleName() + "brightness:" + brightness + ",percent:" + percent);

        setBrightnessBoxVisible(true);
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // The result is clamped to 0.01..1.0: a start of 0.5 with percent 0.3 gives 0.8, shown as
        // "80%".
        lpa.screenBrightness = brightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        String value = (int) (lpa.screenBrightness * 100) + "%";
        brightnessText.setText(value);
        // Applies only to this window's brightness and leaves the system setting unchanged.
        getWindow().setAttributes(lpa);
    }

    /**
     * 切换屏幕锁定按钮
     */
    private void toggleScreenLock() {
        // Shows the lock button if it is hidden, and hides it if it is shown.
        if (screenLockButton.getVisibility() == View.VISIBLE) {
            screenLockButton.setVisibility(View.GONE);
        } else {
            screenLockButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 底部控制栏是否已经显示
     */
    private boolean isBottomVisible() {
        // Single taps use this to decide whether to hide or show the controls.
        return bottomBox.getVisibility() == View.VISIBLE;
    }

    /* GESTURE LISTENER */

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Set by onDown, so the side of the screen is chosen once per gesture, from its first
         * scroll event.
         */
        private boolean firstScroll;
        private boolean scrollOnRight;
        private boolean horizontalScroll;

        @Override
        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Consumes double taps, so they do not count as two single taps.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Differences are measured from the gesture's first touch. Upward swipes give a
            // positive yDiff, so each call sets an absolute offset from the starting level rather
            // than adding to it.
            float xDiff = e1.getX() - e2.getX();
            float yDiff = e1.getY() - e2.getY();

            if (firstScroll) {
                horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                scrollOnRight = e1.getX() > LetvPlayerActivity.this.screenWidth * 0.5F;
                firstScroll = false;
            }
            if (!isLoadingVisible()) {
                // Swipes do nothing while loading is shown. With videoHeight 600, a swipe 150
                // pixels upward gives percent 0.25.
                float percent = yDiff / videoHeight;
                if (!locked){
                    if (scrollOnRight) {
                        onVolumeSlide(percent);
                    } else {
                        onBrightnessSlide(percent);
                    }

                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.debug("letv_info : onSingleTapUp...");
            // While locked, a tap only toggles the lock button, and only when the bottom bar is
            // hidden.
            if (locked) {
                if (!isBottomVisible()) {
                    toggleScreenLock();
                }
            } else {
                if (isBottomVisible()) {
                    setControlsVisible(false);
                } else {
                    // Removes any pending hide before showing the bars, so the new 3-second
                    // countdown starts clean.
                    cancelHideControls();
                    setControlsVisible(true);
                    scheduleHideControls();
                }
            }
            return true;
        }
    }

}
