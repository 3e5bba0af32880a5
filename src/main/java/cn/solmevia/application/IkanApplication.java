package cn.solmevia.application;

import aj.DimenUtils;
import aj.MetaDataUtils;
import aj.ServiceInitializer;
import util.TaskExecutor;

import ak.ConfigManager;
import ak.DataServices;

import al.AppCacheDirs;

import am.SettingsManager;
import am.SettingsMode;

import an.LogConfig;
import log.Logger;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.multidex.MultiDex;

import cn.solmevia.bitmap.BitmapCache;

import com.lecloud.config.LeCloudPlayerConfig;
import com.letv.proxy.LeCloudProxy;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;

import p.PushInitializer;

import playlog.PlayLogService;

import service.AdService;
import s.ChannelService;
import s.PlayRecordDao;
import service.PushService;
import s.StatisticsService;
import s.UserSession;

public class IkanApplication extends DefaultApplicationLike {

    public static final String KEY_IKAN_CHANNEL = "IKAN_CHANNEL";
    public static final String KEY_LETV_USER_KEY = "user_key";
    public static final String KEY_LETV_UUID = "uuid";
    private static final String IKAN_PROCESS_NAME = "cn.solmevia";
    private static IkanApplication instance;
    private static Context mContext;
    private static Handler mMainHandler;
    private boolean DEBUG_STATE;


    public IkanApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent, Resources[] resources, ClassLoader[] classLoader, AssetManager[] assetManager) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent, resources, classLoader, assetManager);
    }

    private HashMap<String, Object> datas = new HashMap<String, Object>();
    private ActivityLifeCycleCallBack ikanActivityLifeCycleCallBack = new ActivityLifeCycleCallBack();

    public static IkanApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getMainHandler() {
        return mMainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化Bugly
        Bugly.setIsDevelopmentDevice(getApplication(), false);
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
        instance = this;
        DEBUG_STATE = false;
        mContext = getApplication();
        mMainHandler = new Handler(Looper.getMainLooper());
        String processName = DimenUtils.getProcessName(getApplication(), Process.myPid());
        if (IKAN_PROCESS_NAME.equals(processName)) {
            Logger.log("onCreate attachBaseContext ......");
            initActivityLifecycleCallbacks();
            initConfig();
            initDirectory();
            initServices();  //渠道在这里初始化
            initLetv();
            initUmengLib();
            checkPlayLog();
            AppInitializer.init(getApplication());
            StartupTask.start();
        }
    }

    private void checkPlayLog() {
        PlayLogService.init(getApplication());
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
        TaskExecutor.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 初始化代理
                LeCloudProxy.init(getApplication());
                // 设置开发者模式
                LeCloudPlayerConfig.getInstance().setDeveloperMode(true);
                LeCloudPlayerConfig.getInstance().setIsApp();
                return null;
            }
        }, new Void[0]);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        Logger.log("attachBaseContext ......");
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    public void initServices() {
        DataServices.init(getApplication());
        PushInitializer.init(getApplication());
        UserSession.init(getApplication());
        UserSession.refresh();
        StatisticsService.init(getApplication());
        PushService.init(getApplication());
        ChannelService.init(getApplication());
        ChannelService.load();
        AdService.init(getApplication());
        PlayRecordDao.init(getApplication());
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
        debugConfig();
        ConfigManager.setDebugEnabled(true);
        SettingsManager.getInstance().init(SettingsMode.RELEASE, getApplication());
    }

    private void debugConfig() {
        Logger.debugEnabled = DEBUG_STATE;
        LogConfig.debugEnabled = DEBUG_STATE;
    }

    /**
     * activity生命周期回调注册
     */
    private void initActivityLifecycleCallbacks() {
        getApplication().registerActivityLifecycleCallbacks(ikanActivityLifeCycleCallBack);
    }

    public void registerActivityLifeCycle(ActivityLifeCycleCallBack.LifeCycleListener startedLifeCycleListener) {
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
        return obj == null ? false : (obj instanceof Boolean ? (Boolean) obj : false);
    }

    /**
     * 获取清单文件中自定义的meta值
     *
     * @return
     */
    public String getMetaValue(String key) {
        String metaData = MetaDataUtils.getMetaData(mContext, key);
        return metaData == null ? "" : metaData;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        BitmapCache.onTrimMemory(level);
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void exit() {
        getApplication().unregisterActivityLifecycleCallbacks(ikanActivityLifeCycleCallBack);
        AppActivityStack.getInstance().finishAll();
        //killing self
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

}
