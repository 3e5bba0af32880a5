/*
 * Hosts a UIWebView in the layout's container and is the native side of the JavaScript bridge that
 * page scripts reach as "ikanWebInterface". Bridge calls route schemes, open the product or login
 * screen, forward commands through RequestBridgeSender, or load images and user data in background
 * tasks. Answers go back to the page through callJs, which builds a "javascript:" URL and posts
 * its loading to the WebView. initWebView must run after findViews, because it adds the WebView to
 * the container that findViews looks up. The docReady flag, set by the page, decides whether
 * whenDocReady answers at once or waits.
 */
package cn.solmevia.base.activity;

import util.ConfirmDialog;
import aj.DimenUtils;
import util.JsonUtils;
import aj.StringUtils;
import aj.WindowUtils;

import log.Logger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.bean.JSDialogInfo;
import cn.solmevia.bean.rsp.RspIkanWebBean;
import cn.solmevia.inter.ikan.DocReadyCallBack;
import cn.solmevia.inter.ikan.IkanWebInterface;
import cn.solmevia.inter.ikan.WebInterfaceCallBack;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;

import com.renvitro.views.UIWebView;

import ej.PageLoadListener;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import q.SchemeRouter;

import s.RequestBridgeSender;
import s.UserSession;

import state.CommentStatusHolder;

import w.ApiCallback2;
import w.TaskCallback;

import cache.ImageFileCache;

import web.WebConfig;

public abstract class BaseWebActivity extends LoadingActivity implements WebInterfaceCallBack,
        PageLoadListener {

    /**
     * Maps each image URL being loaded to the element ids waiting for it, so one load serves every
     * request for that URL made while it is pending; onPostExecute removes the entry.
     */
    private Hashtable<String, Vector<String>> pendingImageCallbacks = new Hashtable<>();
    protected int pageType2;
    /**
     * -1 is MATCH_PARENT in both directions, so the WebView fills the container.
     */
    private RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(-1, -1);
    private UIWebView webView;
    private RelativeLayout container;
    private TextView titleView;
    private ImageView navigationIcon;
    private View toolbar;
    /**
     * Only ever set to true, in docReady; whenDocReady and its background polling loop read it.
     */
    private boolean docReady;
    /**
     * One start time is shared by every wait, so a second whenDocReady call made while a first is
     * still polling resets the ten-second limit for both.
     */
    private long docReadyStartTime;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        navigationIcon = (ImageView) findViewById(R.id.iv_navigation);
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        container = (RelativeLayout) findViewById(R.id.rl_container);
        // The container found here is the one initWebView adds the WebView to.
        setContainerView(container);
    }

    @Override
    public void initWebView() {
        WebConfig.ensureUnpacked(this);
        webView = new UIWebView(this);
        // Page events come back to this activity, whose onPageStarted, onPageFinished and
        // onPageError do nothing here.
        webView.setPageLoadListener(this);
        container.addView(webView, containerParams);
        // Settings and the bridge are in place before the onWebViewCreated hook runs.
        setupWebView();
        onWebViewCreated();
    }

    private void setupWebView() {
        webView.initPageSettings();
        // Exposes the bridge object under the name ikanWebInterface and hands it this activity;
        // the bridge methods below are its targets.
        webView.addJavascriptInterface(new IkanWebInterface(this), "ikanWebInterface");
        // The application's window manager is stored in WindowUtils while the page is alive;
        // onDestroy sets it back to null.
        WindowUtils.setWindowManager((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE));
    }

    @Override
    public void setClickListeners() {
        navigationIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_navigation:
                exit2();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageError(WebView view, String url) {
    }

    /**
     * Does nothing when there is no WebView or the script is empty. loadUrl is posted to the
     * WebView's queue because callers include bridge methods and task callbacks, and Android runs
     * JavaScript interface calls off the main thread.
     */
    protected void evaluateJs(final String javascript) {
        if (webView == null || TextUtils.isEmpty(javascript))
            return;
        Logger.log("BaseWebActivity_javascript_loadUrl : " + javascript);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascript);
            }
        });
    }

    /**
     * For example, callJs("returnAppUser", json) loads "javascript: returnAppUser(" + the
     * formatted arguments + ")". WindowUtils.toJsArgs formats the arguments.
     */
    protected void callJs(String function, Object... params) {
        String args = WindowUtils.toJsArgs(params);
        evaluateJs("javascript: " + function + "(" + args + ")");
    }

    /**
     * Takes the WebView out of its container, clears it and drops pending image entries before
     * destroying it. An image task that ends later then finds no entry for its URL and calls no
     * script.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        container.removeView(webView);
        clearWebView();
        WindowUtils.setWindowManager(null);
        pendingImageCallbacks.clear();
        webView.destroy();
    }

    /**
     * Skips all of this when no WebView exists. clearCache(false) empties only the in-memory cache
     * and leaves the disk files.
     */
    protected void clearWebView() {
        if (webView != null) {
            // The listener is cleared first so that no further page events reach this activity.
            webView.setPageLoadListener(null);
            webView.clearView();
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(false);
        }
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    protected void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    protected void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /*
     * 页面加载完成后回调，最多等待10秒
     */
    protected void whenDocReady(final DocReadyCallBack docReadyCallBack, final Object... params) {
        // When the page has already reported ready, the callback runs at once on the calling
        // thread. Otherwise a task polls every 100 ms and runs the callback in onPostExecute
        // either way. The task returns 1 when the page got ready and 0 after ten seconds, and this
        // status is never passed on. For example, if docReady arrives at 2.35 s, the loop ends on
        // the next check, at about 2.4 s.
        if (docReady) {
            if (docReadyCallBack != null) {
                docReadyCallBack.docReady(params);
            }
        } else {
            executeTask(new TaskCallback<Integer>() {

                @Override
                public Integer doInBackground() {
                    return waitForDocReady();
                }

                @Override
                public void onPostExecute(Integer status) {
                    if (docReadyCallBack != null) {
                        docReadyCallBack.docReady(params);
                    }
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    docReadyStartTime = System.currentTimeMillis();
                }

                protected Integer waitForDocReady() {
                    while (!docReady) {
                        // 10 * 1000 ms is the ten-second limit, counted from onPreExecute.
                        if (System.currentTimeMillis() - docReadyStartTime > 10 * 1000) {
                            return 0;
                        }
                        SystemClock.sleep(100);
                    }
                    Logger.log("docReady_by_cycle_waiting...");
                    return 1;
                }
            });
        }
    }

    /**
     * Builds the page's error reply. For example, statusJson(10) gives {"status":10}, which
     * command and authorize send on every failure path. The catch is there only because put
     * declares JSONException.
     */
    private String statusJson(int status) {
        JSONObject statusJson = new JSONObject();
        try {
            statusJson.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statusJson.toString();
    }

    @Override
    public void debug(String log) {
        Logger.log("javascript_debug : " + log);
    }

    @Override
    public void startIkanScheme(String scheme) {
        // These overloads fill in defaults: newActivity "true", page type 0 and a null location.
        startIkanScheme(scheme, "true", 0, null);
    }

    @Override
    public void startIkanScheme(String scheme, String newActivity) {
        startIkanScheme(scheme, newActivity, 0, null);
    }

    @Override
    public void startIkanScheme(String scheme, String newActivity, int pageType2) {
        startIkanScheme(scheme, newActivity, pageType2, null);
    }

    @Override
    public void startIkanScheme(String scheme, String newActivity, int from, String location) {
        Logger.log("JavaScriptInterface : startIkanScheme ( url = " + scheme + " isNewActivity = "
                + newActivity + " pageType = " + from + " location = " + location + ")");
        // Bridge calls arriving while contentView is disabled are dropped. The lock taken here
        // makes a second call right after the first find it disabled and do nothing.
        if (contentView.isEnabled()) {
            lockClick(contentView);
            boolean isNewActivity = SchemeRouter.parseNewActivity(newActivity);
            SchemeRouter.route(this, scheme, isNewActivity, from, location);
        }
    }

    @Override
    public void productAddShoppingCart(String code, int pageType) {
        Logger.log("productAddShoppingCart : code = " + code + " pageType = " + pageType);
        // Nothing opens when the parsed code is Integer.MIN_VALUE. Otherwise ProductActivity
        // starts with the code and open_sku set to true; pageType is only logged.
        int productCode = DimenUtils.parseProductCode(code);
        if (productCode != Integer.MIN_VALUE) {
            Intent intent = new Intent(getApplicationContext(), ProductActivity.class);
            intent.putExtra("productCode", productCode);
            intent.putExtra("open_sku", true);
            startActivity(intent);
        }
    }

    @Override
    public void command(int command, String params, final String callbackFunc, int pageType) {
        // The same as the five-argument form with a null fromPage.
        command(command, params, callbackFunc, pageType, null);
    }

    @Override
    public void command(int command, String params, final String callbackFunc, int pageType,
                        String fromPage) {
        // A command without a callback name is never sent, so the page gets no reply of any kind.
        if (!StringUtils.isEmpty(callbackFunc)) {
            Logger.log("command : command = " + command + " json = " + params + " callback = "
                    + callbackFunc + " pageType = " + pageType + " location = " + fromPage);
            RequestBridgeSender.send(params, pageType, fromPage, command,
                    new ApiCallback2<RspIkanWebBean>() {
                        @Override
                        public void onError() {
                            callJs(callbackFunc, statusJson(10));
                        }

                        @Override
                        public void onSuccess(RspIkanWebBean rspIkanWebBean) {
                            // Here callbackFunc is already known to be non-empty, so this test
                            // only rejects a name made only of spaces. A null response bean also
                            // sends nothing, unlike onError and onFailure, which reply
                            // {"status":10}.
                            if (callbackFunc == null || !TextUtils.isEmpty(callbackFunc.replaceAll(" ", ""))) {
                                if (null != rspIkanWebBean) {
                                    callJs(callbackFunc, rspIkanWebBean.result);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            callJs(callbackFunc, statusJson(10));
                        }
                    });
        }
    }

    @Override
    public void authorize(final int code, String params, final String callbackFunc, int pageType) {
        Logger.log("authorize : code = " + code + " json = " + params + " callback = " + callbackFunc);
        // Requests go out only for a signed-in user. Otherwise the login screen opens with request
        // code 63479, the same value as FilterActivity.REQUEST_LOGIN, and the page gets no reply.
        if (UserSession.isLogin()) {
            // authorize always sends an empty fromPage.
            RequestBridgeSender.send(params, pageType, "",code, new ApiCallback2<RspIkanWebBean>() {
                @Override
                public void onSuccess(RspIkanWebBean rspIkanWebBean) {
                    if (null != rspIkanWebBean)
                        callJs(callbackFunc, rspIkanWebBean.result);
                }

                // This two-argument failure is ignored; only the three-argument form below replies
                // to the page.
                @Override
                public void onFailure(int errorNo, String strMsg) {
                }

                @Override
                public void onFailure(int errorNo, String strMsg, String data) {
                    // For error number 500, the server's data string goes to the callback
                    // unchanged. Any other number gets {"status":10}.
                    if (errorNo == 500)
                        callJs(callbackFunc, data);
                    else
                        callJs(callbackFunc, statusJson(10));
                }

                @Override
                public void onError() {
                    callJs(callbackFunc, statusJson(10));
                }
            });
        } else {
            Logger.log("BaseWebActivity to LoginActivity ......");
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivityForResult(intent, 63479);
        }
    }

    @Override
    public void docReady(String params) {
        // The params sent by the page are ignored. Nothing in this class resets the flag, so after
        // the first call whenDocReady answers at once for the rest of the activity's life.
        docReady = true;
    }

    @Override
    public void back() {
        Logger.log("back...");
        exit2();
    }

    @Override
    public void asyncLoadImg(final String url, final String elementId) {
        // The first request for a URL creates its waiting list and starts the load. Later requests
        // for that URL made while it is pending only add their element id. For example, ids "a"
        // and "b" for one URL give one load, then imageLoadCallback("a", result) and
        // imageLoadCallback("b", result) in that order. The same id asked twice is called back
        // twice.
        synchronized (pendingImageCallbacks) {
            Vector<String> pending = pendingImageCallbacks.get(url);
            if (pending != null) {
                pending.add(elementId);
                return;
            }
            Vector<String> vector = new Vector<>();
            vector.add(elementId);
            pendingImageCallbacks.put(url, vector);
        }
        executeTask(new TaskCallback<Integer>() {
            protected Integer loadImage() {
                return ImageFileCache.getInstance().load(url);
            }

            @Override
            public Integer doInBackground() {
                return loadImage();
            }

            @Override
            public void onPostExecute(final Integer result) {
                // Removing the entry here makes the next request for this URL start a fresh load.
                Vector<String> tempElemIds = pendingImageCallbacks.remove(url);
                for (int i = 0; tempElemIds != null && i < tempElemIds.size(); i++) {
                    String id = tempElemIds.get(i);
                    callJs("imageLoadCallback", id, result);
                }
            }
        });
    }

    @Override
    public void getAppUser() {
        // The user JSON is built off the main thread and handed to the page's returnAppUser
        // function.
        executeTask(new TaskCallback<String>() {
            protected String loadUser() {
                return WindowUtils.getUserJson();
            }

            @Override
            public String doInBackground() {
                return loadUser();
            }

            @Override
            public void onPostExecute(String json) {
                callJs("returnAppUser", json);
            }
        });
    }

    @Override
    public void getCreditPolicy(String type, String callback) {
        int credits = CommentStatusHolder.getCredits(type);
        JSONObject json = new JSONObject();
        try {
            json.put("credits", credits);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json != null) {
            // The callback name is passed as the second argument to returnCreditPolicy, not called
            // itself. For example, 5 credits gives returnCreditPolicy('{"credits":5}', callback),
            // in whatever form toJsArgs writes its arguments.
            callJs("returnCreditPolicy", json.toString(), callback);
        }
    }

    /**
     * This bridge method and the others below with empty bodies do nothing in this class.
     */
    @Override
    public void share(String shareTitle, String shareContent, String shareUrl, String imageUrl, int shareResId) {

    }

    @Override
    public void isShoppingCartAdd() {

    }

    @Override
    public void shoppingAdd(String productCodeSkuCode, int pageType) {

    }

    @Override
    public void getLastPlayRecord(String contentCode) {

    }

    @Override
    public void reloadPage() {

    }

    @Override
    public void viploaded() {

    }

    @Override
    public void ikanIndex() {

    }

    @Override
    public void setTopbarTitle(String title) {
        // Only logs the title; the toolbar text is changed through setTitleText.
        Logger.log("TopBar_title : " + title);
    }

    @Override
    public void setTopbarRightBtn(String strText) {

    }

    @Override
    public void becomeVIP(String skuCode) {
        Logger.log("becomeVIP : skuCode = " + skuCode);
    }

    @Override
    public void updateSearchState(String key, boolean status) {

    }

    @Override
    public void iosConfirm(String json) {
        Logger.log("jsRequestNativeTips : json = " + json);
        showNativeDialog(json);
    }

    public void showNativeDialog(String json) {
        // Input that does not parse to a JSDialogInfo, or an unknown type, shows nothing. Type 0
        // shows a toast, type 1 a one-button prompt, and type 2 a two-button dialog. The positive
        // button calls the page's pre-confirm function, and in type 2 the negative button calls
        // its next-confirm function.
        final JSDialogInfo info = JsonUtils.fromJson(json, JSDialogInfo.class);
        if (info != null) {
            switch (info.getType()) {
                case 0:
                    // 仅提示文字
                    showToast(info.getStrText());
                    break;
                case 1:
                    // 单按钮提示框
                    showConfirmDialog(DialogFactory.createPrompt(this, info.getStrText()),
                            new ConfirmDialog.DialogCallback() {
                        @Override
                        public void onPositive() {
                            callJs(info.getPreConfirmFunc());
                        }

                        @Override
                        public void onNegative() {
                        }

                    });
                    break;
                case 2:
                    // 双按钮确认框
                    showConfirmDialog(DialogFactory.createConfirm(info.getStrText(),
                            info.getPreButton(), info.getNextButton()), new ConfirmDialog.DialogCallback() {
                        @Override
                        public void onPositive() {
                            callJs(info.getPreConfirmFunc());
                        }

                        @Override
                        public void onNegative() {
                            callJs(info.getNextConfirmFunc());
                        }

                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hook called last in initWebView, after the settings and the bridge are in place.
     */
    protected void onWebViewCreated() {
    }

}
