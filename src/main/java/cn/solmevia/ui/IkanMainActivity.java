/*
 * Runs the app's main screen: a splash overlay, a one-time unpack of bundled web content, and five
 * bottom tabs whose fragments share one container and are shown or hidden rather than replaced.
 * initData starts the flow. The unpack callback either routes a push or share intent and posts
 * KEY_RELOAD_VIEW, or waits until the splash has shown for at least 2 s and posts KEY_LOAD_VIEW.
 * The handler then shows the launch ad or the start button, and both paths end in initTabs, which
 * selects tab 0 and schedules the version request. switchTab, back handling and resume refresh
 * share currentTab and tabFragments. onDestroy stops the countdown, the queued handler work and
 * the init task.
 */
package cn.solmevia.ui;

import tabs.AlbumFragment;
import tabs.KnowledgeFragment;
import tabs.MineFragment;
import tabs.RecommendFragment;
import tabs.ToyFragment;

import util.ActivitySetup;
import util.AppSetup;
import util.CountdownTimer;
import util.DialogUtil;
import util.ScreenUtil;
import util.StringUtil;

import prefs.PreferenceHelper;

import web.CategoryEnum;
import web.UnzipState;
import web.WebConfig;
import web.ZipUtil;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.IKanApplication;
import cn.solmevia.application.TabIntentHelper;
import cn.solmevia.base.activity.IBaseActivity;
import cn.solmevia.base.activity.LoadingActivity;
import cn.solmevia.bean.event.WebFragmentData;
import cn.solmevia.bean.rsp.RspVersionBean;
import cn.solmevia.bitmap.ImageLoader;
import cn.solmevia.business.push.PushMsgNotificationService;

import com.renvitro.bean.ADLaunchInfo;

import animation.AnimatorListenerBase;
import animation.BaseAnimator;
import animation.PropertyAnimator;

import base.BackableTab;
import base.TabFragment;

import dialog.DialogFactory;

import download.DownloadListener;
import download.Downloader;

import logging.DebugLog;
import logging.FileLog;

import route.Router;
import route.ShareLinkParser;

import u.AppState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import api.LaunchApi;
import api.LoginApi;
import api.PushApi;
import api.VersionApi;

import task.BackgroundTask;
import task.ResultCallback;

public class IkanMainActivity extends LoadingActivity {

	/**
	 * Created in initData, so the handler's KEY_LOAD_VIEW case can only run after initData has set
	 * it.
	 */
	private PreferenceHelper preferenceHelper;

	// 当前 fragment 的标记
	private int currentTab = -1;
	// 应用启动广告
	private ImageView startImage;
	// 应用启动 等待 展示时间
	private TextView timeText;
	/**
	 * Overlay made visible in unzipWebFiles and hidden only when the fade in hideSplash ends.
	 */
	private RelativeLayout splashLayout;
	/**
	 * Non-null only while a launch-ad countdown exists; KEY_RELOAD_VIEW clears it, and checkPush
	 * treats a non-null value as "the ad is still showing".
	 */
	private AdCountdown adCountdown;
	private Button startButton;
	// 状态栏
	private View statusView;
	/**
	 * Kept so onDestroy can cancel the background init work.
	 */
	private AsyncTask initTask;
	private AsyncTask pendingTask;
	// tab bar
	private RadioButton recommendTab;
	private RadioButton albumTab;
	private RadioButton toyTab;
	private RadioButton knowledgeTab;
	private RadioButton mineTab;
	/**
	 * Message codes handled by the handler below; KEY_RELOAD_VIEW skips the start button and the
	 * ad and goes straight to the tabs.
	 */
	private final int KEY_LOAD_VIEW = 1;// 展示tab
	private final int KEY_RELOAD_VIEW = 2;// 刷新tab

	/**
	 * Set in initData before any tab can be switched, since switchTab begins its transactions on
	 * it.
	 */
	private FragmentManager fragmentManager;
	// 选项卡碎片集合
	private TabFragment[] tabFragments = new TabFragment[5];

	/**
	 * Each tab fragment is built lazily on the first switchTab to its index and is also stored in
	 * tabFragments at that same index.
	 */
	private RecommendFragment recommendFragment;
	private AlbumFragment albumFragment;
	private ToyFragment toyFragment;
	private KnowledgeFragment knowledgeFragment;
	private MineFragment mineFragment;

	/**
	 * The "params" extra of the launch intent, read in startInitTasks before the background task
	 * forwards it to PushApi.
	 */
	private String pushParams;

	/**
	 * KEY_RELOAD_VIEW can be posted several times (countdown tick, skip tap, ad tap, push).
	 * Repeats only re-run hideSplash, because initTabs does nothing once currentTab is no longer
	 * -1.
	 */
	private IBaseActivity.UiHandler handler = new IBaseActivity.UiHandler(this) {
		@Override
		public void onMessage(Message message) {
			switch (message.what) {
				case KEY_LOAD_VIEW: {// 展示tab
					DebugLog.d("IKAN_DEBUG : KEY_LOAD_VIEW ......");
					// The flag is false until the start button has been pressed once, so a first
					// launch shows the start button and later launches go to the launch ad.
					boolean _showstart_child = (Boolean) preferenceHelper.get(getApplicationContext(), PreferenceHelper.Key.IKAN_WEB_SHOW_START_CHILD_MEMORY.getName(), Boolean.valueOf(false));
					if (_showstart_child) {
						showLaunchAd();
					} else {
						initTabs();
						showStartImage();
						showStartButton();
					}
				}
					break;
				case KEY_RELOAD_VIEW: {// 刷新tab
					DebugLog.d("IKAN_DEBUG : KEY_RELOAD_VIEW ......");
					// Clearing the reference makes a later checkPush skip cancelling the countdown
					// and posting another reload.
					IkanMainActivity.this.adCountdown = null;
					initTabs();
					hideSplash();
				}
					break;
			}
		}

	};

	/**
	 * Replaces the default picture set in unzipWebFiles with the start image and sets a listener
	 * on it that does nothing.
	 */
	private synchronized void showStartImage() {
		startImage.setImageResource(R.mipmap.ikan_start_img);
		startImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	// 进入应用 手动 触发操作
	private void showStartButton() {
		// Pressing the button stores the flag that sends every later launch through showLaunchAd,
		// then fades the splash away.
		startButton.setVisibility(View.VISIBLE);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startButton.setVisibility(View.GONE);
				preferenceHelper.put(getApplicationContext(), PreferenceHelper.Key.IKAN_WEB_SHOW_START_CHILD_MEMORY.getName(), Boolean.valueOf(true));
				hideSplash();
			}
		});
	}

	// 加载组件 initTabs 并初始化第一页
	private void initTabs() {
		// Only the first call wires the tab buttons, opens tab 0 and schedules the version
		// request; any later call is a no-op.
		if (currentTab == -1) {
			DebugLog.d("IKAN_DEBUG : initTabs ......");
			setTabListeners();
			// 默认选中首页
			selectDefaultTab();
			requestDelayed();
		}
	}

	// 隐藏启动页视图
	private void hideSplash() {
		// Fades the start image over 400 ms. Both splash views are set to GONE only when the
		// animation ends, so the tabs underneath appear after the fade.
		PropertyAnimator animator = PropertyAnimator.ofFloat(this.startImage, "alpha", new float[]{1.0F, 0.0F});
		animator.setDuration(400L);
		animator.start();
		animator.addListener(new AnimatorListenerBase() {
			@Override
			public void onEnd(BaseAnimator animation) {
				super.onEnd(animation);
				IkanMainActivity.this.startImage.setVisibility(View.GONE);
				IkanMainActivity.this.splashLayout.setVisibility(View.GONE);
			}
		});
	}

	// 延时1秒 发起请求
	private void requestDelayed() {
		// Posted through the handler, so if the activity is destroyed within the 1 s delay,
		// onDestroy's removeCallbacksAndMessages drops the request.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				VersionApi.request(getApplicationContext(), 1, requestHandler);
			}
		}, 1000L);
	}

	// 检查更新
	private void checkUpdate() {
		// A null bean or an updateType of 0 or less shows nothing, and a failed check is ignored.
		VersionApi.checkUpdate(new ResultCallback<RspVersionBean>() {
			@Override
			public void onSuccess(RspVersionBean bean) {
				if (bean != null && bean.updateType > 0) {
					showUpdateDialog(bean);
				}
			}

			@Override
			public void onFailure(int code, String message) {
			}
		});
	}

	/**
	 * 
	 * 更新应用
	 */
	private void showUpdateDialog(final RspVersionBean version) {
		// The dialog is four fifths of the screen width (1080 px gives 864 px) and wraps its
		// height.
		final Dialog dialog = new Dialog(this, R.style.dialog_untran);
		int screenWidth = ScreenUtil.getScreenWidth(IkanMainActivity.this);
		int dialogWidth = screenWidth * 4 / 5;
		View v = View.inflate(this, R.layout.layout_update_app, null);
		final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		final Button downloadButton = (Button) v.findViewById(R.id.btn_download);
		final Button closeButton = (Button) v.findViewById(R.id.btn_close);

		// With updateType 2 the close button is hidden, and because the dialog is not cancelable,
		// only a finished or failed download dismisses it. Any other positive type keeps the close
		// button.
		if (version.updateType == 2) {
			DebugLog.d("update_app : force update ......");
			closeButton.setVisibility(View.GONE);
		} else {
			DebugLog.d("update_app : normal update ......");
			closeButton.setVisibility(View.VISIBLE);
		}

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops repeated taps from starting a second download.
				downloadButton.setEnabled(false);
				downloadApk(dialog, progressBar, version);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);

		WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
		attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
		attr.width = dialogWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.show();

	}

	private void downloadApk(final Dialog dialog, final ProgressBar progressBar, final RspVersionBean version) {
		// runTask runs doWork off the main thread and passes its return value to onResult.
		// download only registers the listener with Downloader and returns null, so the listener
		// callbacks carry the real outcome.
		runTask(new BackgroundTask() {
			@Override
			public void onResult(Object result) {
				handleResult((Integer) result);
			}

			@Override
			public Object doWork() {
				return download();
			}

			public Integer download() {
				Downloader.getInstance().downloadApk(version, new DownloadListener() {
					@Override
					public void onComplete(File apkFile) {
						// On completion the dialog is closed and an ACTION_VIEW intent with the
						// APK MIME type opens the file for install. A failure to start it shows a
						// toast instead.
						if (dialog != null)
							dialog.dismiss();
						try {
							Intent installIntent = new Intent(Intent.ACTION_VIEW);
							installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
							installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							IkanMainActivity.this.startActivity(installIntent);
						} catch (Exception e) {
							e.printStackTrace();
							IkanMainActivity.this.showToast("安装出错！");
						}
					}

					@Override
					public void onProgressChange(long precent, long max) {
						// Byte counts arrive as longs and are cast to int for the progress bar.
						if (progressBar != null) {
							progressBar.setMax((int) max);
							progressBar.setProgress((int) precent);
						}
					}

					@Override
					public void onError() {
						if (dialog != null)
							dialog.dismiss();
						IkanMainActivity.this.showToast("下载出错！");
					}
				});
				return null;
			}

			public void handleResult(Integer result) {
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Clearing the bundle after super saves into it means nothing it stored is restored, so
		// the tab fragments are built anew through switchTab.
		outState.clear();
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_ikan_main);
	}

	@Override
	public void findViews() {
		splashLayout = (RelativeLayout) findViewById(R.id.rl_splash);
		startImage = (ImageView) findViewById(R.id.iv_start_image);
		timeText = (TextView) findViewById(R.id.tv_time);
		statusView = findViewById(R.id.ikan_status);
		recommendTab = (RadioButton) findViewById(R.id.rb_recommend);
		albumTab = (RadioButton) findViewById(R.id.rb_album);
		toyTab = (RadioButton) findViewById(R.id.rb_toy);
		knowledgeTab = (RadioButton) findViewById(R.id.rb_knowledge);
		mineTab = (RadioButton) findViewById(R.id.rb_mine);
		startButton = (Button) findViewById(R.id.bt_start_ikan);
	}

	@Override
	public void initData() {
		backMode = 1;
		// The field assignments come before unzipWebFiles because its callback and the handler use
		// fragmentManager and preferenceHelper. startTime is taken here so the splash duration
		// includes the unpack time.
		fragmentManager = getSupportFragmentManager();
		WebConfig.init(getApplicationContext());
		setTitleVisible(false);
		preferenceHelper = new PreferenceHelper();
		final long startTime = System.currentTimeMillis();

		// 1. 解压文件 --> ikanweb
		unzipWebFiles(new UnzipCallback() {
			@Override
			public void onFinished(boolean unzip) {

				// checkPush(null) inspects the activity's own launch intent. Because of ||, the
				// share link is checked only when no push was routed, and either case jumps
				// straight to the tabs.
				if (checkPush((Intent) null) || checkWebShare(getIntent())) {
					handler.sendEmptyMessage(KEY_RELOAD_VIEW);
				} else {
					// Pads the splash to 2 s in total: an unpack that took 500 ms delays
					// KEY_LOAD_VIEW by 1500 ms, while 2500 ms delays it by 0.
					long du = System.currentTimeMillis() - startTime;
					// du 间隔 (ms)
					du = du >= 2000 ? 0 : 2000 - du;
					// 显示 启动页
					handler.sendEmptyMessageDelayed(KEY_LOAD_VIEW, du);
				}
			}
		});
		// 2. 检查版本更新 及 其他初始化任务
		startInitTasks();
	}

	/**
	 * 操作 从外部唤起本应用触发的操作
	 * @param intent Intent
	 * @return 操作是否成功 true 表示执行成功
	 */
	private boolean checkWebShare(Intent intent) {
		// An empty parse result returns false. The type "main" reopens this activity brought to
		// front, and any other type is handed to Router with code 59.
		boolean isShare = true;
		String type = ShareLinkParser.getInstance().parse(intent);
		DebugLog.d("checkWebShare : " + type);
		if (!StringUtil.isEmpty(type)) {
			if (type.equals("main")) {
				Intent _intent = new Intent(this, IkanMainActivity.class);
				_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(_intent);
			} else {
				Router.open(this, type, true, 59, null);
			}
		} else {
			isShare = false;
		}
		return isShare;
	}

	@Override
	protected void onPause() {
		DebugLog.d("MainOnPause...");
		super.onPause();

	}

	/** 进入默认页 进入首页 */
	private void selectDefaultTab() {
		// Tab index 0 is the recommend page; onClick maps the five buttons to indices 0 to 4.
		switchTab(0);
	}

	private void startInitTasks() {
		Intent intent = getIntent();
		// Read before the background task starts, because that task forwards it to PushApi.
		pushParams = intent.getStringExtra("params");
		// 版本更新
		checkUpdate();
		// Runs the listed setup steps in order on a background thread, alongside the unpack.
		// checkUpdate has already been started on the calling thread before this.
		initTask = runTask(new BackgroundTask() {
			@Override
			public void onResult(Object result) {
				handleResult((String) result);
			}

			@Override
			public Object doWork() {
				return initialize();
			}

			public String initialize() {
				requestLaunchInfo();
				ActivitySetup.init(IkanMainActivity.this);
				AppSetup.init();
				// 开启推送服务
				IkanMainActivity.this.startService(new Intent(IkanMainActivity.this.getApplicationContext(), PushMsgNotificationService.class));
				autoLogin();
				if (!TextUtils.isEmpty(pushParams))
					PushApi.handleParams(pushParams, null);
				return null;
			}

			public void handleResult(String result) {
			}
		});
	}

	private void autoLogin() {
		// Sends the auto-login request only when canAutoLogin allows it.
		if (canAutoLogin()) {
			LoginApi.autoLogin(1, null);
		}
	}

	private void requestLaunchInfo() {
		LaunchApi.requestLaunchInfo(1, null);
	}

	private void showLaunchAd() {
		// If the ad is showable, its locally downloaded image replaces the start image and a
		// per-second countdown label appears; otherwise the tabs load at once. Tapping the label
		// skips the ad, and tapping the image acts only when the ad has a URL.
		final ADLaunchInfo info = LaunchApi.getLaunchAd(true);
		if (LaunchApi.isShowable(info)) {
			String path = Downloader.getInstance().getLocalPath(info.getImg());
			ImageLoader.displayFile(startImage, path);
			timeText.setVisibility(View.VISIBLE);
			// The countdown runs for the ad's duration plus 1000 ms: a 3000 ms ad gives a 4000 ms
			// countdown.
			adCountdown = new AdCountdown(timeText, info.getMillis() + 1000, 1000L);
			adCountdown.start();
			timeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adCountdown != null)
						adCountdown.cancel();
					handler.sendEmptyMessageDelayed(KEY_RELOAD_VIEW, 0L);
				}
			});
			startImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtil.isEmpty(info.getUrl())) {
						if (adCountdown != null)
							adCountdown.cancel();
						// The reload is posted before the URL is opened, so the tabs are ready
						// under whatever Router starts.
						handler.sendEmptyMessageDelayed(KEY_RELOAD_VIEW, 0L);
						reportAdClick(info);
						Router.open(IkanMainActivity.this, info.getUrl(), true, 0, null);
					}
				}
			});
		} else {
			handler.sendEmptyMessageDelayed(KEY_RELOAD_VIEW, 0L);
		}
	}

	private void reportAdClick(ADLaunchInfo info) {
		// The ad id is sent as a string.
		LaunchApi.reportClick(String.valueOf(info.getAdId()), 0, null, null);
	}

	/**
	 * The flag tells whether a background unpack ran, not whether it succeeded.
	 */
	public interface UnzipCallback {
		void onFinished(boolean unzip);
	}

	// 解压 web 文件
	private void unzipWebFiles(final UnzipCallback callback) {
		// The splash and its default image are shown before any unpack, so they cover the screen
		// during it.
		splashLayout.setVisibility(View.VISIBLE);
		startImage.setImageResource(R.mipmap.ic_app_start);// 默认图片
		if (needUnzip()) {
			DebugLog.d("unzip_info : need_unzip....");
			runTask(new BackgroundTask() {
				@Override
				public void onResult(Object result) {
					handleResult((Integer) result);
				}

				@Override
				public Object doWork() {
					return unzip();
				}

				public Integer unzip() {
					long st = System.currentTimeMillis();
					// Unpacks the bundled archive into WebConfig.webDir, which initData set up
					// first. Only a return of 1 saves UnzipState; any other result leaves it
					// unsaved.
					int unzip = ZipUtil.unzipAsset(IkanMainActivity.this.getApplicationContext(), "ikanweb.zip", WebConfig.webDir, true);
					long end = System.currentTimeMillis();
					DebugLog.d("unzip_time : " + (end - st) + "ms");
					FileLog.write("unzip_time : " + (end - st) + "ms");
					if (unzip == 1) {
						UnzipState.save(IkanMainActivity.this.getApplicationContext());
					}
					long end_p = System.currentTimeMillis();
					DebugLog.d("unzip_time_save_preference : " + (end_p - end) + "ms");
					FileLog.write("unzip_time_save_preference : " + (end_p - end) + "ms");
					return unzip;
				}

				public void handleResult(Integer result) {
					System.out.println("unzip_info : " + result);
					// Always reports true once the background unpack has returned, whatever the
					// result was.
					callback.onFinished(true);
					if (result.intValue() == 1) {
					}
				}
			});
		} else {
			DebugLog.d("unzip_info : not_need_unzip....");
			callback.onFinished(false);
		}
	}

	private void logDeviceInfo() {
		// Joins the device model, SDK and release into one line and logs it.
		String deviceInfo = "Product Model: " + android.os.Build.MODEL + "," + android.os.Build.VERSION.SDK + "," + android.os.Build.VERSION.RELEASE;
		DebugLog.d("device_info : " + deviceInfo);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		DebugLog.d("onNewIntent...");
		// Both checks act only once the tabs exist. Clearing the group before checking one button
		// keeps exactly one tab highlighted, and switchTab does nothing if that tab is already
		// current.
		if (recommendFragment != null && TabIntentHelper.getInstance().isRecommendIntent(intent)) {
			RadioGroup g = (RadioGroup) (recommendTab.getParent());
			g.clearCheck();// 清除checkbox 选中状态
			recommendTab.setChecked(true);// 首页选中
			switchTab(0);
		}

		if (recommendFragment != null && TabIntentHelper.getInstance().isMineIntent(intent)) {
			RadioGroup g = (RadioGroup) (mineTab.getParent());
			g.clearCheck();// 清除checkbox 选中状态
			mineTab.setChecked(true);// 个人中心选中
			switchTab(4);
		}
		// The new intent is routed as a push or share link even when it also matched a tab.
		checkPush(intent);// push 跳转
		checkWebShare(intent);// 外部链接 分享跳转
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is consumed once: it is reset here and the home tab is brought back to front.
		if (AppState.homeRefreshNeeded) {
			AppState.homeRefreshNeeded = false;
			RadioGroup g = (RadioGroup) (recommendTab.getParent());
			g.clearCheck();// 清除checkbox 选中状态
			recommendTab.setChecked(true);// 首页选中
			switchTab(0);
		}
		// The current tab is reloaded on every resume.
		refreshCurrentTab();

	}

	/**
	 * 更新当前显示的页面
	 */
	private void refreshCurrentTab() {
		// Nothing is reloaded before the tabs are built; tabs 2 and 4 are never reloaded here.
		if (recommendFragment != null) {
			switch (currentTab) {
				case 0:
					if (recommendFragment != null) {
						recommendFragment.reload();
					}
					break;
				case 1:
					if (albumFragment != null) {
						albumFragment.reload();
					}
					break;
				case 3:
					if (knowledgeFragment != null) {
						knowledgeFragment.reload();
					}
					break;
			}
		}
	}

	/**
	 * 检查操作 是否来自 push 分拣操作
	 * @param intent Intent
	 */
	private boolean checkPush(Intent intent) {
		// A null argument means the activity's own launch intent. Only an intent with "push" true
		// counts: it stops any running ad countdown, has its target class rewritten from its host
		// and scheme extras, and is started. That same intent object is changed in place.
		boolean b = false;
		Intent in = getIntent();
		if (intent == null) {
			intent = in;
		}
		if (intent.getBooleanExtra("push", false)) {
			if (adCountdown != null) {
				adCountdown.cancel();
				handler.sendEmptyMessageDelayed(KEY_RELOAD_VIEW, 0L);
			}
			String host = intent.getStringExtra("host");
			String scheme = intent.getStringExtra("scheme");
			intent.setClass(getApplicationContext(), Router.getActivityClass(host, scheme));
			startActivity(intent);
			b = true;
		}
		return b;
	}

	/** 是否需要解压文件 */
	private boolean needUnzip() {
		return UnzipState.needUnzip(getApplicationContext());
	}

	@Override
	public void setListeners() {

	}

	/**
	 * Shows the skip text with the remaining whole seconds, and posts the tab reload from onTick
	 * when one whole second is left, rather than waiting for onFinish.
	 */
	class AdCountdown extends CountdownTimer {
		private TextView textView;

		public AdCountdown(TextView view, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.textView = view;
		}

		@Override
		public void onTick(long millis) {
			Date d = new Date(millis);
			SimpleDateFormat formatter = new SimpleDateFormat("ss");
			String time = formatter.format(d);
			System.out.println(time);
			// Integer division truncates, so 2999 ms shows "2s" and any tick between 1000 and 1999
			// ms triggers the reload below.
			textView.setText(IkanMainActivity.this.getString(R.string.app_start_pass_ad) + "\n" + millis / 1000L + "s");

			if (millis / 1000L == 1L) {
				handler.sendEmptyMessageDelayed(KEY_RELOAD_VIEW, 0L);
			}
		}

		@Override
		public void onFinish() {
		}

	}

	private void setTabListeners() {
		// The activity itself receives the clicks; onClick maps each button id to its tab index.
		recommendTab.setOnClickListener(this);
		albumTab.setOnClickListener(this);
		toyTab.setOnClickListener(this);
		knowledgeTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rb_recommend:// 首页
				switchTab(0);
				break;
			case R.id.rb_album:// 专辑
				switchTab(1);
				break;
			case R.id.rb_toy:// 玩具
				switchTab(2);
				break;
			case R.id.rb_knowledge:// 知识
				switchTab(3);
				break;
			case R.id.rb_mine:// 个人中心
				switchTab(4);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is stopped first so it cannot post more messages, then the handler queue is
		// cleared, which drops any delayed reload or version request. The tasks are then cancelled
		// with interruption.
		if (adCountdown != null) {
			adCountdown.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		if (initTask != null) {
			initTask.cancel(true);
			initTask = null;
		}
		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}
		super.onDestroy();
	}

	/** 记录当前页面 */
	private void switchTab(int index) {
		// Re-selecting the current tab does nothing. Other tabs are hidden in their own committed
		// transaction first. A new fragment is then added and recorded, or an existing one is
		// shown and refreshed; the toy tab is only shown.
		if (currentTab != index) {
			// 记录当前页
			currentTab = index;
			hideOtherTabs(index);
			// 开启 Fragment 事务 (支持包)
			FragmentTransaction t = fragmentManager.beginTransaction();

			switch (index) {
				case 0:// 首页
					if (recommendFragment == null) {// 新建首页 webview
						recommendFragment = RecommendFragment.newInstance(new WebFragmentData(CategoryEnum.RECOMMAND.getPage(), CategoryEnum.RECOMMAND.getCommandCode(), 1));
						t.add(R.id.container, recommendFragment);
						tabFragments[0] = recommendFragment;
					} else {
						// 显示首页 webview
						t.show(recommendFragment);
						recommendFragment.reload();
					}
					break;
				case 1:// 专辑
					if (albumFragment == null) {// 新建专辑 webview
						albumFragment = AlbumFragment.newInstance(new WebFragmentData(CategoryEnum.ALBUM.getPage(), CategoryEnum.ALBUM.getCommandCode(), 10));
						t.add(R.id.container, albumFragment);
						tabFragments[1] = albumFragment;
					} else {
						// 显示专辑 webview
						t.show(albumFragment);
						albumFragment.reload();
					}
					break;
				case 2:// 玩具
					if (toyFragment == null) {// 新建玩具 webview
						toyFragment = ToyFragment.newInstance(new WebFragmentData(CategoryEnum.TOY.getPage(), CategoryEnum.TOY.getCommandCode(), 12));
						t.add(R.id.container, toyFragment);
						tabFragments[2] = toyFragment;
					} else {
						// 显示玩具 webview
						t.show(toyFragment);
					}
					break;
				case 3:// 知识
					if (knowledgeFragment == null) {// 新建知识 webview
						knowledgeFragment = KnowledgeFragment.newInstance(new WebFragmentData(CategoryEnum.KNOWLEDEG.getPage(), CategoryEnum.KNOWLEDEG.getCommandCode(), 14));
						t.add(R.id.container, knowledgeFragment);
						tabFragments[3] = knowledgeFragment;
					} else {
						// 显示知识 webview
						t.show(knowledgeFragment);
						knowledgeFragment.reload();
					}
					break;
				case 4:// 个人中心
					if (mineFragment == null) {// 新建个人中心页面
						mineFragment = new MineFragment();
						t.add(R.id.container, mineFragment);
						tabFragments[4] = mineFragment;
					} else {
						// 显示个人中心页面
						t.show(mineFragment);
						if (mineFragment != null)
							mineFragment.refresh();
					}
					break;
			}
			// commitAllowingStateLoss lets a switch from onNewIntent or onResume go through even
			// after the state was saved.
			int ret = t.commitAllowingStateLoss();
			DebugLog.d("transaction : " + ret);
			// 触发当前页面的方法
			notifyCurrentTab();
		}
	}

	private void notifyCurrentTab() {
		if (tabFragments != null) {
			// currentTab was just set to the index, which is always 0 to 4 here.
			TabFragment fragment = tabFragments[currentTab];
			if (fragment != null) {
				fragment.onSelected((Object) null);
			}
		}
	}

	/**
	 * 隐藏其他索引的视图
	 */
	private void hideOtherTabs(int index) {
		// Every built fragment except the target is hidden, and those implementing BackableTab get
		// onHidden before they are hidden.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		int len = tabFragments.length;
		for (int i = 0; i < len; i++) {
			TabFragment fragment = tabFragments[i];
			if (i != index) {
				if (fragment != null) {
					if (fragment instanceof BackableTab) {
						((BackableTab) fragment).onHidden();
					}
					t.hide(fragment);
				}
			}
		}
		t.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// 当前页面可以回退时先回退页面, 否则提示退出
		boolean b = canGoBack();
		// 为true 可以继续回退, false 直接退出
		if (b) {// 当前显示的页面, 需要执行一次 页面后退
			// Only a BackableTab can report true from canGoBack, so this cast path covers each
			// case that reaches it.
			Fragment tab = getCurrentFragment();
			if (tab instanceof BackableTab) {
				((BackableTab) tab).goBack();
			}
		} else {
			// Before any tab exists, currentTab is -1, so a back press goes straight to the exit
			// dialog.
			showExitDialog();
		}
	}

	/** 获取当前选中的界面 */
	private Fragment getCurrentFragment() {
		Fragment tab = null;
		// currentTab stays -1 until initTabs first runs switchTab.
		if (currentTab >= 0) {
			tab = tabFragments[currentTab];
		}
		return tab;
	}

	/**
	 * 是否可以继续回退页面
	 */
	private boolean canGoBack() {
		if (tabFragments == null) {
			return false;
		}
		boolean b = false;
		// 取出当前显示的页面
		Fragment tab = getCurrentFragment();
		if (tab instanceof BackableTab) {
			b = ((BackableTab) tab).canGoBack();
		}
		return b;
	}

	/**
	 * 退出应用
	 */
	private void showExitDialog() {
		// Confirming exits through the application object; cancelling just closes the dialog.
		String msg = getString(R.string.ios_dialog_exit_app);
		showDialog(DialogFactory.create(getApplicationContext(), msg), new DialogUtil.OnDialogClickListener() {
			@Override
			public void onConfirm() {
				IKanApplication.getInstance().exit();
			}

			@Override
			public void onCancel() {
			}
		});
	}


}
