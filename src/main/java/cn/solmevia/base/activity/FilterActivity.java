/*
 * Base activity that reads the launching intent's "pageType" and "location" extras before the
 * subclass setup runs, and adds its own page type to the intents it starts when getPageType is
 * overridden. Against double taps, lockClick disables a clicked view for 500 ms, and the
 * two-argument start methods drop any launch within 500 ms of the last one that went through.
 * onActivityResult routes the answers from the sign-in screen, the camera request and the web
 * screen to hooks that subclasses override. The shared AppFlags.finishOthers flag makes each
 * screen other than the main one finish itself on resume. Open and close animations depend on
 * TransitionPolicy's verdict for the class name.
 */
package cn.solmevia.base.activity;

import util.AppContextHolder;

import al.AppCacheDirs;

import log.Logger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.solmevia.R;
import cn.solmevia.application.AppActivityStack;

import de.greenrobot.event.EventBus;

import java.util.Stack;

import m.TransitionPolicy;

import t.AppFlags;

import u.AppState;

public abstract class FilterActivity extends IBaseActivity {

    protected View contentView;
    public int pageType;
    public String location;
    /**
     * Views disabled by lockClick and not yet freed. Each delayed task re-enables every view still
     * on the stack. So a view locked 400 ms after another comes back with it at the 500 ms mark,
     * after only 100 ms.
     */
    private Stack<View> pendingViews = new Stack<View>();
    protected boolean clickLocked;
    /**
     * Starts at 0, so the first launch always passes the 500 ms check.
     */
    private long lastClickTime;

    /** Request code of the sign-in screen; its answer reaches onLoginResult / onLoginCanceled. */
    public static final int REQUEST_LOGIN = 63479;
    /** Result code of a sign-in that was given up. */
    public static final int RESULT_LOGIN_CANCELED = 61937;
    // Screens named by class name, so that this base does not depend on them.
    private static final String LOGIN_ACTIVITY = "cn.solmevia.ui.activity.user.user_center.LoginActivity";
    private static final String MAIN_ACTIVITY = "cn.solmevia.ui.IkanMainActivity";
    private static final String WEB_ACTIVITY = "cn.solmevia.ui.activity.web.IkanWebActivity";

    /*
     * The page type (int) and location (String) this screen was opened with, under the other
     * names the screens pass them on to their requests.
     */
    protected int pageCode;
    /**
     * Set from getRequestCode, not from pageType directly. The methods below that take a
     * requestCode parameter hide this field inside their bodies.
     */
    protected int requestCode;
    protected int requestType;
    protected int requestContext;
    protected int sourcePageType;
    protected int pageParam;
    protected String requestTag;
    protected String token;
    protected String pageName;
    protected String pageExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the setup hooks run, so they already see them.
        pageType = getIntent().getIntExtra("pageType", 0);
        location = getIntent().getStringExtra("location");
        // Chained assignment gives all four fields the pageType value; the next line does the same
        // for the location strings.
        requestType = requestContext = sourcePageType = pageParam = pageType;
        requestTag = token = pageName = pageExtra = location;
        // Both getters run before super.onCreate, so overrides must not depend on views or on
        // anything set up during creation.
        pageCode = getPageCode();
        requestCode = getRequestCode();
        super.onCreate(savedInstanceState);
        contentView = new View(this);
        // Each screen created clears the shared flag. Once the flag is set, only screens that
        // resume before the next screen is created finish themselves.
        AppFlags.finishOthers = false;
    }

    /**
     * 暂时禁用view，500ms后恢复可点击
     */
    protected boolean lockClick(View view) {
        // An already disabled view, for example one locked by an earlier tap, is left as it is,
        // and the method returns false.
        if (view.isEnabled()) {
            view.setEnabled(false);
            pendingViews.add(view);
            AppContextHolder.runDelayed(new Runnable() {

                @Override
                public void run() {
                    while (!pendingViews.isEmpty()) {
                        pendingViews.pop().setEnabled(true);
                    }
                }
            }, 500);
            return true;
        }
        return false;
    }

    protected void unlockView(View v) {
        // Only views still held by the lock are re-enabled; a view disabled for another reason
        // stays disabled.
        if (pendingViews.remove(v)) {
            v.setEnabled(true);
        }
    }

    /** The page type this screen sends with its requests; the one it was opened with unless overridden. */
    public int getPageCode() {
        return pageType;
    }

    public int getRequestCode() {
        return pageType;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is chosen after finish, which is when Android applies
        // overridePendingTransition to the closing screen.
        applyExitAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The main screen is recognised by its class name and stays open.
        if (AppFlags.finishOthers && !MAIN_ACTIVITY.equals(getClass().getName())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Emptying the stack leaves any delayed re-enable task nothing to do. The EventBus check
        // lets screens that never registered skip unregister.
        pendingViews.clear();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void applyExitAnimation() {
        String className = getClass().getName();
        if (TransitionPolicy.shouldAnimate(className)) {
            overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
        }
    }

    @Override
    public void applyEnterAnimation(Intent intent) {
        // An intent without an explicit component gives the class name "", and TransitionPolicy
        // decides on that.
        if (TransitionPolicy.shouldAnimate(targetClassName(intent))) {
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

    private String targetClassName(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null)
            return "";
        return component.getClassName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResult : data = " + data);
        // On success, 63736 passes the last camera path to onSelectedResult, and 30583, the code
        // forced onto the web screen, goes to AppActivityStack.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN:
                    onLoginResult();
                    break;
                case 63736:
                    onSelectedResult(AppCacheDirs.getLastCameraPath());
                    break;
                case 30583:
                    AppActivityStack.getInstance().handleResult(this);
                    break;
                default:
                    break;
            }

        } else if (resultCode == RESULT_LOGIN_CANCELED || requestCode == REQUEST_LOGIN) {
            onLoginCanceled();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onLoginResult() {
        onLoginSuccess();
    }

    protected void onLoginCanceled() {
        onLoginCancel();
    }

    /** The user signed in on the screen jumpToLogin opened. */
    protected void onLoginSuccess() {

    }

    /** The user left that screen without signing in. */
    protected void onLoginCancel() {

    }

    /** Opens the sign-in screen; its answer comes back to onLoginSuccess / onLoginCancel. */
    public void jumpToLogin() {
        jumpToLogin(this);
    }

    public void jumpToLogin(Activity from) {
        Intent intent = new Intent();
        intent.setClassName(from, LOGIN_ACTIVITY);
        from.startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * Whether signing in again with the remembered account may be tried: online and no session
     * open yet.
     */
    public boolean canAutoLogin() {
        // For example, online with a sessionId of null or "" gives true; offline, or with any
        // session id set, gives false.
        return isNetworkAvailable() && (AppState.sessionId == null || AppState.sessionId.length() == 0);
    }

    protected void onSelectedResult(String selectedValue) {

    }

    @Override
    public void onClick(View v) {
        // By default a click only locks the clicked view for 500 ms.
        lockClick(v);
    }

    /** The base click handling (a short lock against double taps), for screens that replace onClick. */
    protected void onBaseClick(View v) {
        lockClick(v);
    }

    protected void handleClick(View v) {
        onBaseClick(v);
    }

    protected void onViewClick(View v) {
        onBaseClick(v);
    }

    @Override
    public void startActivity(Intent intent) {
        long curTime = System.currentTimeMillis();
        // For example, after a launch at t = 1000 ms, a call at 1400 is only logged and dropped,
        // and one at 1600 goes through and becomes the new reference time.
        if (curTime - lastClickTime > 500) {
            injectPageType(intent);
            super.startActivity(intent);
            lastClickTime = curTime;
        } else {
            Logger.log("click_return startActivity ......");
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime > 500) {
            // The web screen is always started with 30583, whatever code the caller passed, so its
            // result reaches AppActivityStack in onActivityResult.
            int code = requestCodeFor(intent);
            if (code == -1) {
                code = requestCode;
            }
            injectPageType(intent);
            super.startActivityForResult(intent, code);
            // The enter animation is set right after the start call, and only in this two-argument
            // form.
            applyEnterAnimation(intent);
            lastClickTime = curTime;
        } else {
            Logger.log("click_return startActivityForResult ......");
        }
    }

    private int requestCodeFor(Intent intent) {
        String className = targetClassName(intent);
        if (WEB_ACTIVITY.equals(className)) {
            return 30583;
        }
        return -1;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // This form has no 500 ms check and no enter animation, but the same request code and page
        // type rules apply.
        int code = requestCodeFor(intent);
        if (code == -1) {
            code = requestCode;
        }
        injectPageType(intent);
        super.startActivityForResult(intent, code, options);
    }

    private void injectPageType(Intent intent) {

        int pageType = getPageType();
        // -1 means "add nothing". Since getPageType returns -1 here, only subclasses that override
        // it stamp their type, and the stamp replaces any "pageType" the intent already carries.
        if (pageType != -1) {
            intent.putExtra("pageType", pageType);
        }
    }

    public int getPageType() {
        return -1;
    }

}
