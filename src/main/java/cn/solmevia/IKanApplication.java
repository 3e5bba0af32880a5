/*
 * Application entry point that fills the shared statics and runs the app's start-up sequence.
 * onCreate first stores the instance, the context and a main-thread Handler for the static
 * getters. It then opens local stores and configuration, and runs the rest of start-up in a fixed
 * order only in the main process or when the process name is unknown. The class also holds an
 * in-memory key/value map, forwards activity lifecycle listeners to one registered callback,
 * passes memory-trim events to the bitmap cache, and tears the app down in exit.
 */
package cn.solmevia;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.multidex.MultiDex;

import aj.DimenUtils;
import aj.MetaDataUtils;
import aj.ServiceInitializer;
import ak.ConfigManager;
import ak.DataServices;
import al.AppCacheDirs;
import am.SettingsManager;
import am.SettingsMode;
import an.LogConfig;
import log.Logger;
import p.PushInitializer;
import playlog.PlayLogService;
import s.ChannelService;
import s.PlayRecordDao;
import s.StatisticsService;
import s.UserSession;
import service.DownloadRecordStore;
import service.PushService;
import util.TaskExecutor;

import cn.norlatia.service.ADLaunchService;
import cn.norlatia.service.ADVideoService;
import cn.norlatia.service.AlbumLocalService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.solmevia.application.ActivityLifeCycleCallBack;
import cn.solmevia.application.AppActivityStack;
import cn.solmevia.application.AppInitializer;
import cn.solmevia.application.StartupTask;
import cn.solmevia.bitmap.BitmapCache;

import com.lecloud.config.LeCloudPlayerConfig;
import com.letv.proxy.LeCloudProxy;
import com.renvitro.utils.SystemInitialization;
import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;

public class IKanApplication extends Application {

	public static final String KEY_IKAN_CHANNEL = "IKAN_CHANNEL";
	public static final String KEY_LETV_USER_KEY = "user_key";
	public static final String KEY_LETV_UUID = "uuid";
	private static final String IKAN_PROCESS_NAME = "cn.solmevia";
	/**
	 * These three are set in onCreate, and the static getters return null before that.
	 */
	private static IKanApplication instance;
	private static Context mContext;
	private static Handler mMainHandler;
	/**
	 * Only ever set to false here, and debugConfig copies it into both log flags.
	 */
	private boolean DEBUG_STATE;

	/**
	 * Lives only as long as the process, because nothing here persists it.
	 */
	private HashMap<String, Object> datas = new HashMap<String, Object>();
	private ActivityLifeCycleCallBack ikanActivityLifeCycleCallBack = new ActivityLifeCycleCallBack();

	public static IKanApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return mContext;
	}

	public static Handler getMainHandler() {
		return mMainHandler;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Logger.log("attachBaseContext ......");
		// MultiDex.install has to run here, before onCreate, so that classes in secondary dex
		// files can load.
		MultiDex.install(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so anything called below that uses the static getters already sees the
		// instance and context.
		instance = this;
		DEBUG_STATE = false;
		mContext = this;
		mMainHandler = new Handler(Looper.getMainLooper());

		SystemLocalService.initDao(getApplicationContext());
		AlbumLocalService.init(getApplicationContext());
		ADLaunchService.initDao(getApplicationContext());
		ADVideoService.initDao(getApplicationContext());

		SystemInitialization.initAllConfig(getApplicationContext());

		SystemLocalService.initSystemInfo();
		UserService.initUser();

		// Start-up of the newer classes, after the old one (they read what it set up). Only in
		// the app's own process (an unknown process name counts as the app's).
		String processName = DimenUtils.getProcessName(this, Process.myPid());
		if (processName == null || IKAN_PROCESS_NAME.equals(processName)) {
			Logger.log("onCreate attachBaseContext ......");
			initActivityLifecycleCallbacks();
			initConfig();
			initDirectory();
			initServices();  //渠道在这里初始化
			initLetv();
			initUmengLib();
			checkPlayLog();
			AppInitializer.init(this);
			StartupTask.start();
		}
	}

	private void checkPlayLog() {
		PlayLogService.init(this);
	}

	private void initUmengLib() {
		//微信
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		//新浪微博
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
		//QQ
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	private void initLetv() {
		// LeCloud set-up runs through the task executor off the main thread, so it may still be
		// running after onCreate returns; nothing here waits for it.
		TaskExecutor.execute(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// 初始化代理
				LeCloudProxy.init(IKanApplication.this);
				// 设置开发者模式
				LeCloudPlayerConfig.getInstance().setDeveloperMode(true);
				LeCloudPlayerConfig.getInstance().setIsApp();
				return null;
			}
		}, new Void[0]);
	}

	/**
	 * Each service is initialised before the refresh or load call made on it, for example
	 * UserSession.init before UserSession.refresh.
	 */
	public void initServices() {
		DataServices.init(this);
		PushInitializer.init(this);
		UserSession.init(this);
		UserSession.refresh();
		StatisticsService.init(this);
		PushService.init(this);
		ChannelService.init(this);
		ChannelService.load();
		DownloadRecordStore.init(this);
		PlayRecordDao.init(this);
		ServiceInitializer.init(getContext());  //放到最后
	}

	private void initDirectory() {
		AppCacheDirs.create();
	}

	/**
	 * 获取DEBUG状态
	 */
	public boolean getDebugState() {
		return DEBUG_STATE;
	}

	private void initConfig() {
		// debugConfig follows DEBUG_STATE, but ConfigManager's debug flag is set true regardless
		// of it.
		debugConfig();
		ConfigManager.setDebugEnabled(true);
		SettingsManager.getInstance().init(SettingsMode.RELEASE, this);
	}

	private void debugConfig() {
		Logger.debugEnabled = DEBUG_STATE;
		LogConfig.debugEnabled = DEBUG_STATE;
	}

	/**
	 * activity生命周期回调注册
	 */
	private void initActivityLifecycleCallbacks() {
		registerActivityLifecycleCallbacks(ikanActivityLifeCycleCallBack);
	}

	public void registerActivityLifeCycle(ActivityLifeCycleCallBack.LifeCycleListener startedLifeCycleListener) {
		// Listeners are added to the callback that initActivityLifecycleCallbacks registers, and
		// that registration happens only in the main-process branch of onCreate. In any other
		// process, added listeners get no events.
		if (ikanActivityLifeCycleCallBack != null) {
			ikanActivityLifeCycleCallBack.addListener(startedLifeCycleListener);
		}
	}

	public void unRegisterActivityLifeCycle(ActivityLifeCycleCallBack.LifeCycleListener startedLifeCycleListener) {
		if (ikanActivityLifeCycleCallBack != null) {
			ikanActivityLifeCycleCallBack.removeListener(startedLifeCycleListener);
		}
	}

	/**
	 * 放入一个内存的数据
	 *
	 * @param key
	 * @param obj
	 */
	public void putData(String key, Object obj) {
		datas.put(key, obj);
	}

	/**
	 * 取出一个内存的数据
	 *
	 * @param key
	 * @return Object
	 */
	public Object getData(String key) {
		return datas.get(key);
	}

	/**
	 * 取出一个boolean型数据
	 *
	 * @param key
	 * @return boolean
	 */
	public boolean getBooleanData(String key) {
		Object obj = getData(key);
		// Missing keys and values of any other type read as false; for example, a stored String
		// "true" gives false.
		return obj == null ? false : (obj instanceof Boolean ? (Boolean) obj : false);
	}

	/**
	 * 获取清单文件中自定义的meta值
	 *
	 * @return
	 */
	public String getMetaValue(String key) {
		// Uses the static context set in onCreate, and a missing key gives an empty string instead
		// of null.
		String metaData = MetaDataUtils.getMetaData(mContext, key);
		return metaData == null ? "" : metaData;
	}

	@Override
	public void onTrimMemory(int level) {
		// The bitmap cache trims first, and then the framework's own handling runs.
		BitmapCache.onTrimMemory(level);
		super.onTrimMemory(level);
	}

	public void exit() {
		// Order: unregister the lifecycle callback, finish every tracked activity, then kill the
		// process.
		unregisterActivityLifecycleCallbacks(ikanActivityLifeCycleCallBack);
		AppActivityStack.getInstance().finishAll();
		//killing self
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

}
