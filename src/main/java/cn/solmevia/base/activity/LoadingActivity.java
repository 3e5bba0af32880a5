/*
 * Lays full-size state views over a content container: a loading view, two network-error views
 * that call onRetry when tapped, and a blank view also used for errors, plus a LoadingDialog. The
 * container comes from attachContentView, setContentView(int) or setContainerView; while it is
 * null, the show methods add nothing. Each state view is inflated once and then reused. Each show
 * call first posts the removal of every state view and then posts its own add to the container.
 * The queued changes therefore run in call order, and a later show removes what an earlier one
 * added.
 */
package cn.solmevia.base.activity;

import aj.StringUtils;
import dialog.DialogFactory;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.view.LoadingDialog;

import indicator.LoadingIndicator;

public abstract class LoadingActivity extends SwipeBackActivity {

    /**
     * Parent of every state view; each one is added with layoutParams so that it fills this
     * container.
     */
    private ViewGroup contentContainer;
    private View loadingView;
    private View netErrorView;
    private View netErrorRetryView;
    private View blankView;

    private ProgressBar progressBar;
    private TextView loadingTipView;
    private Animation rotateAnim;
    private LoadingIndicator loadingIndicator;

    private LoadingDialog loadingDialog;
    /**
     * One MATCH_PARENT instance shared by all state views, so each covers the whole container.
     */
    private ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * When false, showStateLoading skips its offline check and shows the loading view even without
     * a network.
     */
    private boolean showLoadingEnabled = true;

    protected void attachContentView(View view) {
        // Null or a non-ViewGroup is ignored, and the previous container is kept.
        if (view != null && view instanceof ViewGroup) {
            this.contentContainer = (ViewGroup) view;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        View contentView = View.inflate(this, layoutResID, null);
        // The inflated root becomes the container, so the layout's root must be a ViewGroup or the
        // cast throws ClassCastException.
        contentContainer = (ViewGroup) contentView;
        setContentView(contentView);
    }

    protected void setContainerView(View view) {
        contentContainer = (ViewGroup) view;
    }

    private void initLoadingView() {
        if (loadingView == null) {
            loadingView = View.inflate(this, R.layout.layout_loading, null);
            progressBar = (ProgressBar) loadingView.findViewById(R.id.iv_loading);
            loadingTipView = (TextView) loadingView.findViewById(R.id.tv_loading_tip);
            // A click listener makes the loading view consume taps, so the content underneath
            // cannot be used while it shows.
            loadingView.setOnClickListener(emptyClickListener);
        }
    }

    private void initNetErrorView() {
        if (netErrorView == null) {
            netErrorView = View.inflate(this, R.layout.layout_net_error, null);
        }

    }

    private void initNetErrorRetryView() {
        if (netErrorRetryView == null) {
            // Same layout as the network error view but a separate instance, so each can be added
            // and removed on its own.
            netErrorRetryView = View.inflate(this, R.layout.layout_net_error, null);
        }
    }

    private void initBlankView() {
        if (blankView == null) {
            blankView = View.inflate(this, R.layout.layout_error_blank, null);
        }
    }

    private void removeBlankView() {
        // Posted so it runs after any add already queued; removeView on a view that is not a child
        // does nothing.
        if (contentContainer != null && blankView != null)
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    contentContainer.removeView(blankView);
                }
            });
    }

    private void removeNetErrorView() {
        if (contentContainer != null && netErrorView != null) {
            // The retry listener is dropped at once, before the posted removal, so a tap in
            // between does not call onRetry.
            netErrorView.setOnClickListener(null);
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    contentContainer.removeView(netErrorView);
                }
            });
        }
    }

    private void removeNetErrorRetryView() {
        if (contentContainer != null && netErrorRetryView != null) {
            netErrorRetryView.setOnClickListener(null);
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    contentContainer.removeView(netErrorRetryView);
                }
            });
        }
    }

    private void removeLoadingView() {
        if (contentContainer != null && loadingView != null) {
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is cleared and the animation stopped inside the posted step,
                    // together with the removal.
                    loadingView.setOnClickListener(null);
                    stopLoadingAnim();
                    contentContainer.removeView(loadingView);
                }
            });
        }
    }

    /**
     * 是否启用显示Loading界面
     */
    protected void setShowLoadingEnabled(boolean enabled) {
        showLoadingEnabled = enabled;
    }

    private void removeAllStateViews() {
        // Each show posts its own add after these four removals, so the old views leave before the
        // new one arrives.
        removeLoadingView();
        removeNetErrorView();
        removeNetErrorRetryView();
        removeBlankView();
    }

    protected void showBlankView() {
        removeAllStateViews();
        if (contentContainer != null) {
            initBlankView();
            blankView.setLayoutParams(layoutParams);
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    contentContainer.addView(blankView);
                    // The empty listener only serves to consume taps on the blank view.
                    blankView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Adds the blank view first, and then, if the message is not empty, shows it in a dialog over
     * that view with no callback.
     */
    protected void showErrorView(final String message) {
        initBlankView();
        removeAllStateViews();
        if (contentContainer != null) {
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    initBlankView();
                    blankView.setLayoutParams(layoutParams);
                    contentContainer.addView(blankView);

                    if (!StringUtils.isEmpty(message)) {
                        showDialog(DialogFactory.create(LoadingActivity.this, message), null);
                    }
                    blankView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            });
        }
    }

    protected void showNetErrorView() {
        initNetErrorView();
        removeAllStateViews();
        if (contentContainer != null) {
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    initNetErrorView();
                    netErrorView.setLayoutParams(layoutParams);
                    // The retry listener is set inside the posted step, after removeAllStateViews
                    // has cleared it, so the view that is shown ends up tappable.
                    netErrorView.setOnClickListener(retryClickListener);
                    contentContainer.addView(netErrorView);
                }
            });
        }
    }

    protected void showNetErrorRetryView() {
        initNetErrorRetryView();
        removeAllStateViews();
        if (contentContainer != null) {
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    initNetErrorRetryView();
                    netErrorRetryView.setLayoutParams(layoutParams);
                    netErrorRetryView.setOnClickListener(retryClickListener);
                    contentContainer.addView(netErrorRetryView);
                }
            });
        }
    }

    protected void showStateLoading() {
        // Offline with showLoadingEnabled true shows the network error view instead and stops;
        // offline with it false falls through to the loading view.
        if (!isNetworkAvailable() && showLoadingEnabled) {
            showNetErrorView();
            return;
        }
        removeAllStateViews();
        if (contentContainer != null) {
            // made at once, so that an answer arriving before the posted add can still remove it
            initLoadingView();
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setLayoutParams(layoutParams);
                    contentContainer.addView(loadingView);
                }
            });
        }

    }

    protected void hideLoadingView() {
        if (contentContainer != null) {
            removeLoadingView();
            // The posted removal also stops the animation; this call stops it at once.
            stopLoadingAnim();
        }
    }

    protected void hideNetErrorView() {
        if (contentContainer != null) {
            removeNetErrorView();
        }
    }

    protected void onLoadingProgress(int progress) {
    }

    protected void onLoadingBitmap(Bitmap bitmap) {
    }

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * The loading view is inflated here when it does not exist yet, so the tip is kept for the
     * next showStateLoading.
     */
    protected void setLoadingTip(String tip) {
        initLoadingView();
        loadingTipView.setText(tip);
    }

    private void stopLoadingAnim() {
        if (loadingIndicator != null) {
            loadingIndicator.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first. Then the dialog is dismissed so its window does not outlive
        // the activity, and the loading and error views are posted for removal.
        super.onDestroy();
        stopLoadingAnim();
        dismissLoadingDialog();
        hideLoadingView();
        removeNetErrorView();
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRetry();
        }
    };

    /**
     * Both network error views route taps here; a screen may override onRetry or onNetErrorRetry.
     */
    protected void onRetry() {
        onNetErrorRetry();
    }

    /** The retry view was tapped (onRetry under another name). */
    protected void onNetErrorRetry() {
    }

    protected void showDefaultLoadingDialog() {
        // Uses a fixed message text.
        showLoadingDialog("加载中…");
    }

    public void showLoadingDialog(String message) {
        // Only shows when a network is available, so offline the call does nothing. The dialog is
        // created once and reused with the new message.
        if (isNetworkAvailable()) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    protected void showLoadingDialogRes(int resId) {
        // Unlike showLoadingDialog, this one has no network check.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessageRes(resId);
        loadingDialog.show();
    }

    /**
     * showLoading, hideLoading and dismissLoading are other names for the dialog methods.
     */
    public void showLoading() {
        showDefaultLoadingDialog();
    }

    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void dismissLoading() {
        dismissLoadingDialog();
    }

    public void dismissLoadingDialog() {
        // Only a dialog that exists and is showing is dismissed, so a second call does nothing.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
