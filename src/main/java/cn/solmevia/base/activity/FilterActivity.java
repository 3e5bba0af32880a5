package cn.solmevia.base.activity;

import util.AppContextHolder;

import al.AppCacheDirs;

import log.Logger;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.solmevia.R;
import cn.solmevia.application.AppActivityStack;
import cn.solmevia.ui.IkanMainActivity;
import cn.solmevia.ui.activity.web.IkanWebActivity;

import de.greenrobot.event.EventBus;

import java.util.Stack;

import m.TransitionPolicy;

import t.AppFlags;

public abstract class FilterActivity extends IBaseActivity {

    protected View contentView;
    public int pageType;
    public String location;
    private Stack<View> pendingViews = new Stack<View>();
    protected boolean clickLocked;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new View(this);
        AppFlags.finishOthers = false;
    }

    /**
     * 暂时禁用view，500ms后恢复可点击
     */
    protected boolean lockClick(View view) {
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
        pendingViews.remove(v);
    }

    @Override
    protected void initView() {
        pageType = getIntent().getIntExtra("pageType", 0);
        location = getIntent().getStringExtra("location");
    }

    @Override
    public void finish() {
        super.finish();
        applyExitAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppFlags.finishOthers && !(this instanceof IkanMainActivity)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 63479:
                    onLoginResult();
                    break;
                case 63736:
                    onSelectedResult(AppCacheDirs.getSelectedValue());
                    break;
                case 30583:
                    AppActivityStack.getInstance().handleResult(this);
                    break;
                default:
                    break;
            }

        } else if (resultCode == 61937) {
            onLoginCanceled();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onLoginResult() {

    }

    protected void onLoginCanceled() {

    }

    protected void onSelectedResult(String selectedValue) {

    }

    @Override
    public void onClick(View v) {
        lockClick(v);
    }

    @Override
    public void startActivity(Intent intent) {
        long curTime = System.currentTimeMillis();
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
            int code = requestCodeFor(intent);
            if (code == -1) {
                code = requestCode;
            }
            injectPageType(intent);
            super.startActivityForResult(intent, code);
            applyEnterAnimation(intent);
            lastClickTime = curTime;
        } else {
            Logger.log("click_return startActivityForResult ......");
        }
    }

    private int requestCodeFor(Intent intent) {
        String className = targetClassName(intent);
        if (IkanWebActivity.class.getName().equals(className)) {
            return 30583;
        }
        return -1;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        int code = requestCodeFor(intent);
        if (code == -1) {
            code = requestCode;
        }
        injectPageType(intent);
        super.startActivityForResult(intent, code, options);
    }

    private void injectPageType(Intent intent) {

        int pageType = getPageType();
        if (pageType != -1) {
            intent.putExtra("pageType", pageType);
        }
    }

    public int getPageType() {
        return -1;
    }

}
