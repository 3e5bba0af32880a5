/*
 * Base for the app's screens. onCreate stores the context, builds requestHandler, pushes the
 * activity onto AppActivityStack and then runs a fixed chain of empty setup hooks that subclasses
 * override, ending with loadData and onViewReady. The activity stays on the stack until finish or
 * onDestroy removes it, and onDestroy also drops every message still queued for requestHandler.
 * Around that lifecycle sit helpers for toasts, dialogs, AsyncTask-based background work, network
 * checks, window and status bar flags and the soft keyboard; many public names only forward to one
 * of these. onTrimMemory turns each platform trim level into a call to its own empty hook.
 */
package cn.solmevia.base.activity;

import util.AppContextHolder;
import util.ConfirmDialog;
import util.TaskExecutor;
import util.ToastUtils;
import dialog.DialogFactory;
import cn.solmevia.application.AppActivityStack;
import log.Logger;
import contract.BaseView;
import w.TaskCallback;
import task.BackgroundTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

public abstract class IBaseActivity extends AppCompatActivity implements View.OnClickListener, BaseView {

    protected static final String EXTRA_FROM = "base_intent_from";
    protected static final String EXTRA_DATA = "base_intent_data";

    /** This activity, for the calls that take a context. */
    protected Context context;
    /** 0: an ordinary screen; 1: the home screen, which handles back itself and cannot be swiped away. */
    protected int backMode;
    /** Handler given to requests that answer with a message; its messages reach onRequestMessage. */
    protected Handler requestHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so every hook can pass context to calls that need one.
        context = this;
        // Built before the hooks so that initData or loadData can already hand it to requests. It
        // is created on the main thread during onCreate, so its messages are handled there.
        // onRequestMessage only receives them while the activity has not been collected.
        requestHandler = new ActivityHandler(this) {
            @Override
            public void onMessage(Message msg) {
                onRequestMessage(msg);
            }
        };
        // Registered before the hooks run; finish and onDestroy both remove it again.
        AppActivityStack.getInstance().push(this);
        // Hook order is fixed: arguments; content (setContentView); views (findViewById); data;
        // listeners; loadData; onViewReady. The screens override one name of each step; a later
        // hook can rely on what earlier ones set up. savedInstanceState is null on a fresh start.
        initArguments(savedInstanceState);
        setupViews();
        setLayout();
        initLayout();
        initView();
        findViews();
        initViews();
        bindViews();
        initWebView();
        initPage();
        initContent();
        initData();
        initData7();
        initData9();
        bindListeners();
        setListeners();
        initListener();
        initListeners();
        setClickListeners();
        initEvents();
        bindClickListeners2();
        loadData();
        onViewReady();
    }

    // ---- setup hooks, in the order onCreate calls them; all empty here ----

    /** Content: calls setContentView. */
    protected void setupViews() {
    }

    protected void setLayout() {
    }

    protected void initLayout() {
    }

    /** Views: looks them up. */
    protected void initView() {
    }

    protected void findViews() {
    }

    protected void initViews() {
    }

    protected void bindViews() {
    }

    /** Data: fills the views, starts requests. */
    protected void initWebView() {
    }

    protected void initPage() {
    }

    protected void initContent() {
    }

    protected void initData() {
    }

    protected void initData7() {
    }

    protected void initData9() {
    }

    /** Listeners. */
    @Override
    public void bindListeners() {
    }

    protected void setListeners() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void setClickListeners() {
    }

    protected void initEvents() {
    }

    protected void bindClickListeners2() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onViewReady() {
    }

    /** A message sent to requestHandler. */
    protected void onRequestMessage(Message msg) {
    }

    /**
     * 初始化arguments
     */
    @Override
    public void initArguments(Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        AppActivityStack.getInstance().remove(this);
        // Passing null clears every pending message and callback of requestHandler, so nothing a
        // request queued reaches onRequestMessage once the screen is destroyed; this runs before
        // super.onDestroy.
        requestHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Leaves the screen (toolbar back). */
    protected void exit2() {
        // exit2 goes through exitPage to finish, so a screen can change how it leaves by
        // overriding either step.
        exitPage();
    }

    protected void exitPage() {
        finish();
    }

    /**
     * The keyboard is hidden while the window still exists. The stack entry is removed here
     * already, and onDestroy removes it once more later.
     */
    @Override
    public void finish() {
        hideKeyboard(this);
        AppActivityStack.getInstance().remove(this);
        super.finish();
    }

    /**
     * 网络连接是否可用
     */
    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which yields false;
        // otherwise the answer is that network's isAvailable flag.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null ? info.isAvailable() : false;
    }

    /**
     * Same answer as isNetworkAvailable; there is no separate check for a working connection.
     */
    public boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    /**
     * wifi网络是否可用
     */
    protected boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // True only when an active network exists and its type is wifi; unlike isNetworkAvailable,
        // isAvailable is not consulted.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public void showToast(int resId) {
        // Toasts are given the application context, not this activity.
        ToastUtils.show(getApplicationContext(), resId);
    }

    @Override
    public void showToast(CharSequence toastText) {
        ToastUtils.show(getApplicationContext(), toastText);
    }

    /**
     * showToastMessage and the showMessage, showTip, showTips, showError and showErrorToast
     * variants below all end in showToast(CharSequence), so they look the same to the user.
     */
    @Override
    public void showToastMessage(CharSequence toastText){
        showToast(toastText);
    }

    /** Short notes to the user, shown as a toast. */
    public void showMessage(CharSequence message) {
        showToast(message);
    }

    public void showTip(String message) {
        showToast(message);
    }

    public void showTips(String message) {
        showToast(message);
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showErrorToast(String message) {
        showToast(message);
    }


    /**
     * All dialog variants below end here, with this activity as the host passed to
     * ConfirmDialog.show.
     */
    @Override
    public void showDialog(DialogFactory messageDialog, ConfirmDialog.DialogCallback callback) {
        ConfirmDialog.show(this, messageDialog, callback);
    }

    /** Dialogs: a DialogFactory shown on this screen, the button pressed reported to callback (may be null). */
    public void showConfirmDialog(DialogFactory factory, ConfirmDialog.DialogCallback callback) {
        showDialog(factory, callback);
    }

    public void showMessage(DialogFactory factory, ConfirmDialog.DialogCallback callback) {
        showDialog(factory, callback);
    }

    public void showAlert(DialogFactory factory, ConfirmDialog.DialogCallback callback) {
        showDialog(factory, callback);
    }

    public void showPrompt(DialogFactory factory, ConfirmDialog.DialogCallback callback) {
        showDialog(factory, callback);
    }

    public void showErrorTip(DialogFactory factory, ConfirmDialog.DialogCallback callback) {
        showDialog(factory, callback);
    }

    public void showCustomDialog(DialogFactory factory, ConfirmDialog.DialogCallback callback) {
        showDialog(factory, callback);
    }

    public void showDialog(final String message) {
        // The dialog is built from the application context returned by AppContextHolder.get and
        // shown with a null callback, so no button press is reported.
        showDialog(DialogFactory.create(AppContextHolder.get(), message), null);
    }

    /**
     * 执行异步任务
     */
    @Override
    public <T> AsyncTask executeTask(final TaskCallback<T> callback) {
        // Wraps the callback in an AsyncTask. onPreExecute runs on the calling thread before the
        // work starts, doInBackground runs on a worker thread, and onPostExecute runs on the main
        // thread with the value doInBackground returned. Each step calls the AsyncTask's own
        // version first.
        AsyncTask task = new AsyncTask<Void, Void, T>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                callback.onPreExecute();
            }

            @Override
            protected T doInBackground(Void... voids) {
                return callback.doInBackground();
            }

            @Override
            protected void onPostExecute(T result) {
                super.onPostExecute(result);
                callback.onPostExecute(result);
            }
        };
        // Started through TaskExecutor with an empty parameter array, since doInBackground takes
        // no input; whatever TaskExecutor.execute returns is handed back to the caller.
        return TaskExecutor.execute(task, new Void[0]);
    }

    /**
     * runTask and showTask with a TaskCallback are other names for executeTask.
     */
    public <T> AsyncTask runTask(TaskCallback<T> callback) {
        return executeTask(callback);
    }

    public <T> AsyncTask showTask(TaskCallback<T> callback) {
        return executeTask(callback);
    }

    /**
     * Runs task.doWork on a worker thread and hands its result to task.onResult on the main
     * thread.
     */
    public AsyncTask runTask(final BackgroundTask task) {
        // Adapts BackgroundTask to TaskCallback. Only the work and result steps are overridden, so
        // onPreExecute keeps TaskCallback's own behaviour, and the result travels as a plain
        // Object.
        return executeTask(new TaskCallback<Object>() {
            @Override
            public Object doInBackground() {
                return task.doWork();
            }

            @Override
            public void onPostExecute(Object result) {
                task.onResult(result);
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        // Each level constant listed gets one log line and its own hook; any other level value
        // matches no case and is ignored.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                Logger.log("onTrimMemory : level = TRIM_MEMORY_RUNNING_MODERATE");
                onTrimMemoryRunningModerate();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                Logger.log("onTrimMemory : level = TRIM_MEMORY_RUNNING_LOW");
                onTrimMemoryRunningLow();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                Logger.log("onTrimMemory : level = TRIM_MEMORY_RUNNING_CRITICAL");
                onTrimMemoryRunningCritical();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                Logger.log("onTrimMemory : level = TRIM_MEMORY_UI_HIDDEN");
                onTrimMemoryUiHidden();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                Logger.log("onTrimMemory : level = TRIM_MEMORY_BACKGROUND");
                onTrimMemoryBackground();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                Logger.log("onTrimMemory : level = TRIM_MEMORY_MODERATE");
                onTrimMemoryModerate();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                Logger.log("onTrimMemory : level = TRIM_MEMORY_COMPLETE");
                onTrimMemoryComplete();
                break;
        }
    }

    /**
     * The trim hooks are empty, so by default no level frees anything.
     */
    @Override
    public void onTrimMemoryUiHidden() {

    }

    @Override
    public void onTrimMemoryRunningModerate() {

    }

    @Override
    public void onTrimMemoryRunningLow() {

    }

    @Override
    public void onTrimMemoryRunningCritical() {

    }

    @Override
    public void onTrimMemoryBackground() {

    }

    @Override
    public void onTrimMemoryModerate() {

    }

    @Override
    public void onTrimMemoryComplete() {

    }

    /**
     * 是否是 Android 19 及以上系统
     */
    protected boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 是否是 Android 21 及以上系统
     */
    protected boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 是否是 Android 23 及以上系统
     */
    protected boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * 设置全屏
     */
    protected void setFullScreen() {
        // Using the flag as both value and mask sets only FLAG_FULLSCREEN and leaves the other
        // window flags as they were.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏
     */
    protected void exitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clearing the bit in the attributes and applying them removes fullscreen.
        // FLAG_LAYOUT_NO_LIMITS is cleared too, so the window no longer extends past the screen
        // bounds.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 保持屏幕常亮
     */
    protected void keepScreenOn() {
        // The screen is kept on only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows or hides the screen's title bar: the view with id toolbar when the screen has one,
     * else the action bar.
     */
    public void setTitleVisible(boolean visible) {
        // Goes through the overridable findViewById, which IkanToolBarActivity extends to search
        // its toolbar views as well. GONE rather than INVISIBLE lets the content take over the
        // bar's space.
        View bar = findViewById(cn.solmevia.R.id.toolbar);
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // Without a toolbar view the action bar is used; with neither, nothing changes.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * 获取状态栏高度
     */
    protected int getStatusBarHeight() {
        Resources resources = getResources();
        // The height comes from the platform dimen named status_bar_height. getIdentifier returns
        // 0 when no such resource exists, and the method then returns 0 instead of reading an
        // invalid id.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 兼容不同版本，现实状态栏透明
     */
    protected void setStatusBarTransparent() {
        // On API 19 and 20 the translucent status flag is set. From API 21 the translucent flags
        // are cleared, the content is laid out under the status bar with LAYOUT_FULLSCREEN and
        // LAYOUT_STABLE, and the window paints the bar itself in a transparent color. Below API 19
        // nothing changes. For example, SDK 19 takes the first branch and SDK 22 the second.
        if (isKitKat() && !isLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (isLollipop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager
                    .LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置状态栏颜色 api19以后使用
     */
    @SuppressLint("NewApi")
    protected void setStatusBarColor(int color) {
        // Applies only when SDK_INT is above KitKat. The translucent status flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added first, because the window only paints a status
        // bar color under those two conditions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 隐藏软键盘
     * @param view 焦点
     */
    public void hiddenSoftKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies the window token the keyboard is tied to; with a null view nothing
        // happens.
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideSoftInput(View view) {
        hiddenSoftKeyBoard(view);
    }

    /**
     * hideKeyboard casts ctx to Activity, so any other Context throws ClassCastException.
     */
    public void hideSoftInput(Context ctx) {
        hideKeyboard(ctx);
    }

    /**
     * 隐藏键盘
     * @param ctx 上下文
     */
    protected void hideKeyboard(Context ctx) {
        // peekDecorView returns null when the window has no decor yet, and then there is no
        // keyboard to hide. Unlike getDecorView, it does not create one.
        View softView = ((Activity) ctx).getWindow().peekDecorView();
        if (softView != null) {
            ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(softView.getWindowToken(), 0);
        }
    }

    /**
     * 始终隐藏软键盘
     */
    protected void setSoftInputAdjustPan() {
        // setSoftInputMode replaces the whole soft input mode with ALWAYS_HIDDEN, so the keyboard
        // is not shown when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Static, so it holds no hidden reference to an enclosing activity. The activity is reached
     * only through a WeakReference, so messages still queued do not keep a finished activity in
     * memory. The implicit super constructor binds it to the looper of the thread that creates it.
     */
    public static class ActivityHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Delegates to onMessage, which does nothing unless overridden. Messages that arrive
            // after the activity is gone are dropped.
            if (activityRef.get() != null)
                onMessage(msg);
        }

        /**
         * Empty by default; the requestHandler built in onCreate overrides it to forward to
         * onRequestMessage.
         */
        public void onMessage(Message msg) {

        }
    }

    /** The same handler under the name IkanMainActivity uses. */
    public static class UiHandler extends ActivityHandler {

        public UiHandler(Activity activity) {
            super(activity);
        }
    }
}
