/*
 * Hosts a web page and connects it to native actions. loadFromIntent builds the page URL from
 * intent extras, then either loads it or shows a network error view, and picks a title. When the
 * uri carries a '#' fragment, a doc-ready callback passes the page's JSON command to
 * handleJsonCommand. That method sends it through RequestSender.requestIkanWeb and returns the
 * response, or a status object, to the page's init function. The params and command fields keep
 * the last command so reloadPage can repeat it, and onPause and onResume tell the page when it is
 * shown again.
 */
package cn.solmevia.ui.activity.web;

import al.AppCacheDirs;

import log.Logger;

import android.content.Intent;
import android.text.TextUtils;

import cn.solmevia.R;
import cn.solmevia.IKanApplication;
import cn.solmevia.base.activity.BaseWebActivity;
import cn.solmevia.bean.ShareContent;
import cn.solmevia.bean.rsp.RspIkanWebBean;
import cn.solmevia.bean.rsp.RspShoppingCartEditBean;
import cn.solmevia.inter.ikan.DocReadyCallBack;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;

import com.renvitro.bean.enums.CreditPolicyTriggerEnum;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import api.RequestSender;
import s.ShoppingCartApi;
import s.UserSession;

import w.ApiCallback2;

import u.AppState;
import state.CommentStatusHolder;

import t.AppFlags;

import media.SharePlatform;

import q.ShareManager;

/**
 * 联网使用的web页面
 * <p/>
 * 功能：
 * 1、加载String类型的url
 * 2、设置标题栏
 * <p/>
 * 特征：可以进行分享
 */
public class IkanWebActivity extends BaseWebActivity {

    /**
     * Params of the last handled command, or an empty object when the command had none. It is null
     * until a command is parsed, and statusJson and reloadPage read it.
     */
    private JsonObject params;
    private int command;
    /**
     * uri is the page path from the intent and may carry a '#' fragment; url is the base that the
     * path is appended to.
     */
    private String uri, url;
    private String scheme;
    private int webPageType;
    private String webLocation;
    /**
     * Text after the first '#' in uri, handed to whenDocReady together with the callback.
     */
    private String fragment;
    /**
     * uri without its fragment; it is joined to url and matched by setTitleForPage.
     */
    private String pageUrl;
    /**
     * Set in onPause so that the next onResume notifies the page exactly once.
     */
    private boolean pendingReload;

    @Override
    protected void initData() {
        loadFromIntent();
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // setIntent must run first, because loadFromIntent reads getIntent() and would otherwise
        // see the extras the activity started with.
        setIntent(data);
        loadFromIntent();
    }

    private void loadFromIntent() {
        Intent intent = getIntent();
        scheme = intent.getStringExtra("scheme");
        uri = intent.getStringExtra("uri");
        webPageType = intent.getIntExtra("pageType", 0);
        webLocation = intent.getStringExtra("location");
        String httphost = intent.getStringExtra("host");
        Logger.log("IkanWebActivity : scheme = " + scheme);
        Logger.log("IkanWebActivity : uri = " + uri);
        Logger.log("IkanWebActivity : httphost = " + httphost);
        Logger.log("IkanWebActivity : pageType = " + webPageType);
        Logger.log("IkanWebActivity : location = " + webLocation);
        if (scheme.equals("http")) {
            showToolbar();
            if (httphost.contains(scheme)) {
                url = httphost;
            } else {
                url = scheme + "://" + httphost;
            }
        } else {
            hideToolbar();
            // Any other scheme loads from the local base URL with the toolbar hidden.
            url = AppCacheDirs.localBaseUrl;
        }
        // Only a '#' after index 0 splits the uri: "page.html#abc" gives pageUrl "page.html" and
        // fragment "abc", while a uri that starts with '#' or has none is used whole.
        int idx = uri.indexOf('#');
        if (idx > 0) {
            pageUrl = uri.substring(0, idx);
            fragment = uri.substring(idx + 1);
            // The callback is registered before the page is requested, and this branch loads
            // without any network check.
            requestDataWhenDocReady();
            evaluateJs(url + "/" + pageUrl);
        } else {
            pageUrl = uri;
            if (!isNetworkAvailable()) {
                showNetErrorView();
                // Returning here skips setTitleForPage; a later onNetErrorRetry loads the page but
                // does not set the title.
                return;
            } else {
                loadPageIfOnline();
            }
        }
        setTitleForPage();
    }

    @Override
    protected void onNetErrorRetry() {
        // While still offline this shows an error and the next call does nothing, so the error
        // view stays on screen.
        if (!isNetworkAvailable()) {
            showError(getString(R.string.net_error));
        }
        loadPageIfOnline();
    }

    private void loadPageIfOnline() {
        if (isNetworkAvailable()) {
            // The error view is hidden only when the page is actually requested.
            hideNetErrorView();
            evaluateJs(url + "/" + pageUrl);
        }
    }

    private void requestDataWhenDocReady() {
        whenDocReady(new DocReadyCallBack() {
            @Override
            public void docReady(Object... args) {
                Logger.log("WebActivity : docReady...");
                // The first callback argument must be the command string.
                String json_str = (String) args[0];
                handleJsonCommand(json_str);
            }
        }, fragment);
    }

    private void setTitleForPage() {
        // Titles are chosen by substring and the first match wins; a pageUrl that matches none
        // keeps the current title.
        if (pageUrl.contains("activity_content.action?activity_id") || pageUrl.contains("act/")) {
            setTitleText(getString(R.string.intresting_active));
        } else if (pageUrl.contains("mobile/ikan_aboutUs.html")) {
            setTitleText(getString(R.string.about_ikan));
        } else if (pageUrl.contains("mobile/ikan_CouponRules.html")) {
            setTitleText(getString(R.string.youhuiquan_tips));
        } else if (pageUrl.contains("mobile/protocol.html")) {
            setTitleText("注册协议");
        } else if (pageUrl.contains("mobile/ikan_integral.html")) {
            // A missing or zero "from" extra shows the rp_tips title, and any other value shows
            // my_rp.
            if (getIntent().getIntExtra("from", 0) == 0) {
                setTitleText(getString(R.string.rp_tips));
            } else {
                setTitleText(getString(R.string.my_rp));
            }
        }
    }

    @Override
    protected void onLoginSuccess() {
        // After login the doc-ready callback is registered again, so the command is requested once
        // more.
        requestDataWhenDocReady();
    }

    @Override
    protected void onLoginCancel() {
        showMessage(getString(R.string.login_cancel));
        finish();
    }

    private void handleJsonCommand(String json_str) {
        Logger.log("json_str = " + json_str);
        // Empty input reports status 10 to the page instead of sending a request.
        if (TextUtils.isEmpty(json_str)) {
            statusJson(10);
            return;
        }
        try {
            // The command arrives URL-encoded: "%7B%22command%22%3A3%7D" decodes to {"command":3},
            // which gives command 3 and an empty params object.
            json_str = URLDecoder.decode(json_str, "utf-8");
            JsonObject paserParams = new JsonParser().parse(json_str).getAsJsonObject();
            // A missing or non-numeric "command", or a payload that is not a JSON object, throws
            // and is caught below as status 10.
            command = paserParams.get("command").getAsInt();
            if (paserParams.has("params")) {
                params = paserParams.get("params").getAsJsonObject();
            } else {
                params = new JsonObject();
            }
            RequestSender.requestIkanWeb(params.toString(), webPageType, webLocation, command, new ApiCallback2<RspIkanWebBean>() {

                @Override
                public void onNetError() {
                    statusJson(10);
                }

                @Override
                public void onSuccess(RspIkanWebBean result) {
                    // A null response or result leaves the page without an init call.
                    if (result != null && result.result != null) {
                        Logger.log("reload : " + result.result);
                        callJs("init", result.result);
                    }
                }

                @Override
                public void onFailure(int tag, String msg) {
                    // 403：未登录，跳转登录页
                    if (tag == 403) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivityForResult(intent, 63479);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            statusJson(10);
        }
    }

    /**
     * JS联网返回错误码
     *
     * @param statusCode
     */
    private void statusJson(int statusCode) {
        // Builds {"status":10,"searchKey":"shoes"} when the last params held searchKey "shoes",
        // otherwise {"status":10}, and passes it to the page's init.
        JSONObject status_json = new JSONObject();;
        try {
            status_json.put("status", statusCode);
            if (params != null && params.has("searchKey")) {
                status_json.put("searchKey", params.get("searchKey").getAsString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String status_string = status_json.toString();
        Logger.log("status_string : " + status_string);
        callJs("init", status_string);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a pause, and the flag goes back to false so each resume sends a single
        // notice.
        if (pendingReload) {
            pendingReload = !pendingReload;
            notifyPageResumed();
        }
    }

    private void notifyPageResumed() {
        // The page first receives the cart-added flag as "true" or "false", then pageInto.
        callJs("returnShoppingCartAdd", String.valueOf(AppState.shoppingCartAdded));
        callJs("pageInto");
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so that any return to this activity triggers notifyPageResumed.
        pendingReload = true;
        super.onPause();
    }

    @Override
    public void back() {
        hideKeyboard(this);
        finish();
    }

    @Override
    public void isShoppingCartAdd() {
        answerShoppingCartAdd();
    }

    protected void answerShoppingCartAdd() {
        // Reports the shared flag that shoppingAdd sets to true after a successful add.
        callJs("returnShoppingCartAdd", String.valueOf(AppState.shoppingCartAdded));
    }

    @Override
    public void reloadPage() {
        // Repeats the last handled command with its stored params and command, so a command must
        // have been parsed first; failures other than network errors are ignored.
        RequestSender.requestIkanWeb(params.toString(), webPageType, webLocation, command, new ApiCallback2<RspIkanWebBean>() {

            @Override
            public void onSuccess(RspIkanWebBean result) {
                Logger.log("reload : " + result.result);
                callJs("init", result.result);
            }

            @Override
            public void onFailure(int tag, String msg) {
            }

            @Override
            public void onNetError() {
                statusJson(10);
            }
        });
    }

    @Override
    public void shoppingAdd(String unit_code, int time) {
        int unitId;
        try {
            // A non-numeric unit_code ends the call with no reply to the page.
            unitId = Integer.parseInt(unit_code);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ShoppingCartApi.addToCart(time, null, unitId, 1, new ApiCallback2<RspShoppingCartEditBean>() {

            @Override
            public void onSuccess(RspShoppingCartEditBean response) {
                // On success the shared cart flag read by answerShoppingCartAdd and
                // notifyPageResumed is set, then the page gets {"result":true,"msg":...}.
                AppState.shoppingCartAdded = true;
                String status_string = "{\"result\":true,\"msg\":\"" + response.RESPONSE_CODE_INFO + "\"}";
                callJs("shoppingAddReturn", status_string);
            }

            @Override
            public void onFailure(int error, String msg) {
                // Error code -1 sends no reply; any other code replies with result false and the
                // message.
                if (error != -1) {
                    String status_string = "{\"result\":false,\"msg\":\"" + msg + "\"}";
                    callJs("shoppingAddReturn", status_string);
                }
            }
        });
    }

    @Override
    public void share(final String imageUrl, final String title,
                      final String content, final String url, final int time1) {
        Logger.log("share_info : shareImageUrl = " + imageUrl);
        Logger.log("share_info : shareTitle = " + title);
        Logger.log("share_info : shareContent = " + content);
        Logger.log("share_info : shareUrl = " + url);
        // time1 is kept in pageType2 because the listener reads it only when the share result
        // arrives.
        pageType2 = time1;
        // The share runs as a Runnable posted to the application's main handler; exceptions from
        // ShareManager are printed and swallowed.
        IKanApplication.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                ShareContent shareContent = new ShareContent(title, content, url, imageUrl);
                try {
                    ShareManager.getInstance().share(IkanWebActivity.this, shareContent, new UMShareListener() {

                        @Override
                        public void onCancel(SharePlatform medias) {
                            showMessage("分享取消");
                        }

                        @Override
                        public void onError(SharePlatform shareType, Throwable t) {
                        }

                        @Override
                        public void onResult(SharePlatform shareType) {
                            Logger.log("Share Success");
                            String credit_pocily = "";
                            // A pageType2 of 9 triggers SHARETOPIC credit, 8 triggers SHARESPECIAL
                            // and any other value SHAREPRODUCT; the credit policy runs only for a
                            // logged-in user.
                            if (pageType2 == 9) {
                                credit_pocily = CreditPolicyTriggerEnum.SHARETOPIC.getText();
                            } else if (pageType2 == 8) {
                                credit_pocily = CreditPolicyTriggerEnum.SHARESPECIAL.getText();
                            } else {
                                credit_pocily = CreditPolicyTriggerEnum.SHAREPRODUCT.getText();
                            }
                            if (UserSession.isLogin()) {
                                CommentStatusHolder.triggerCreditPolicy(credit_pocily, null, pageType2, null, false);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void ikanIndex() {
        // Sets RESULT_OK and the global backToIndex flag before closing this page.
        setResult(RESULT_OK);
        AppFlags.backToIndex = true;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideKeyboard(this);
        setSoftInputAdjustPan();
        // Results are forwarded to UMShareAPI so the share SDK can finish flows it started from
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
