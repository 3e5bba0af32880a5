/*
 * Hosts one H5 tab of the home screen in a WebView built in code and serves the page's JavaScript
 * bridge. Loading has two steps: the URL is loaded, then the tab's data is fetched with its
 * command code and pushed to the page through the init function, started by the page's docReady
 * call or by a ten-second timeout, whichever comes first. Bridge calls that need the server send
 * the page's params through RequestBridgeSender and answer through callJs, which posts to the UI
 * thread and drops the call once the view is gone. The docReady flag and the pending timeout
 * belong to the current view and are reset in onDestroyView.
 */
package tabs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

import aj.WindowUtils;
import base.BackableTab;
import base.TabFragment;
import cache.ImageFileCache;
import cn.solmevia.bean.event.WebFragmentData;
import cn.solmevia.bean.rsp.RspIkanWebBean;
import cn.solmevia.inter.ikan.IkanWebInterface;
import cn.solmevia.inter.ikan.WebInterfaceCallBack;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;
import com.renvitro.views.UIWebView;
import ej.PageLoadListener;
import log.Logger;
import q.SchemeRouter;
import s.RequestBridgeSender;
import s.UserSession;
import w.ApiCallback2;
import web.WebConfig;

/**
 * An H5 tab of the home screen: shows a page of the bundle and, once the page reports docReady,
 * fills it with the answer of the tab's ikan web command (JS init(result)). The page's bridge
 * calls (command, authorize, startIkanScheme, ...) are served here.
 */
public class WebTabFragment extends TabFragment implements BackableTab, WebInterfaceCallBack, PageLoadListener {

    /**
     * Key of the WebFragmentData in the fragment arguments; args() writes it and onCreateView
     * reads it.
     */
    protected static final String ARG_DATA = "data";

    private WebFragmentData data;
    private UIWebView webView;
    private boolean docReady;
    /** Longest wait for the page's docReady before the data is sent anyway (as IkanWebActivity does). */
    private static final long DOC_READY_TIMEOUT = 10 * 1000L;
    /**
     * Does its work only when the page has not reported docReady by then; it marks the page ready
     * itself so that reload() works afterwards.
     */
    private final Runnable docReadyTimeout = new Runnable() {
        @Override
        public void run() {
            if (!docReady && webView != null) {
                docReady = true;
                requestPageData();
            }
        }
    };

    /**
     * Subclasses' newInstance pass this as the arguments; onCreateView needs the data for the URL,
     * page type and command code.
     */
    protected static Bundle args(WebFragmentData data) {
        Bundle b = new Bundle();
        b.putSerializable(ARG_DATA, data);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        data = (WebFragmentData) getArguments().getSerializable(ARG_DATA);
        FrameLayout root = new FrameLayout(getActivity());
        webView = new UIWebView(getActivity());
        webView.initPageSettings();
        webView.setPageLoadListener(this);
        // The bridge object forwards the page's calls to this fragment's WebInterfaceCallBack
        // methods.
        webView.addJavascriptInterface(new IkanWebInterface(this), JAVASCRIPT_OBJECT_NAME);
        root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        webView.loadUrl(WebConfig.pageUrl(data.getUrl()));
        // Starts the ten-second wait; docReady() or onDestroyView() removes it.
        webView.postDelayed(docReadyTimeout, DOC_READY_TIMEOUT);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The timeout and listener are removed before destroy so neither fires into a
            // destroyed view; docReady is cleared so a recreated view waits for its own page
            // again.
            webView.removeCallbacks(docReadyTimeout);
            webView.setPageLoadListener(null);
            webView.destroy();
            webView = null;
        }
        docReady = false;
        super.onDestroyView();
    }

    /** Asks the server again for the tab's data (once the page is ready). */
    public void reload() {
        // Before the page is ready the request is skipped, since init would have nowhere to go;
        // the docReady call or the timeout fetches the data anyway.
        if (docReady) {
            requestPageData();
        }
    }

    /**
     * Sends an empty JSON object as params; a missing result leaves the page as it is, while a
     * failure or error sends {"status":10} to init.
     */
    private void requestPageData() {
        RequestBridgeSender.send("{}", data.getPageType(), null, data.getCommandCode(),
                new ApiCallback2<RspIkanWebBean>() {
                    @Override
                    public void onSuccess(RspIkanWebBean rsp) {
                        if (rsp != null && rsp.result != null) {
                            callJs(METHOD_NAME_INIT, rsp.result);
                        }
                    }

                    @Override
                    public void onFailure(int code, String info) {
                        callJs(METHOD_NAME_INIT, statusJson(10));
                    }

                    @Override
                    public void onError() {
                        callJs(METHOD_NAME_INIT, statusJson(10));
                    }
                });
    }

    protected void callJs(String function, Object... params) {
        final UIWebView view = webView;
        if (view == null) {
            return;
        }
        // Builds a call to the named page function with the parameters converted by
        // WindowUtils.toJsArgs.
        final String js = JAVASCRIPT_HEADER + function + "(" + WindowUtils.toJsArgs(params) + ")";
        Logger.log("WebTabFragment_javascript_loadUrl : " + js);
        view.post(new Runnable() {
            @Override
            public void run() {
                // The view may have been destroyed or replaced between posting and running; the
                // script is loaded only while the view this call was built for is still the
                // current one.
                if (webView == view) {
                    view.loadUrl(js);
                }
            }
        });
    }

    /**
     * Builds the status object the page receives on failure; statusJson(10) gives {"status":10}.
     */
    private static String statusJson(int status) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", status);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    // ---------------------------------------------------------------- BackableTab

    @Override
    public boolean canGoBack() {
        // Lets the host step back through the tab's web history before leaving the tab.
        return webView != null && webView.canGoBack();
    }

    @Override
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void onHidden() {
        // A hidden tab stops loading its current page.
        if (webView != null) {
            webView.stopLoading();
        }
    }

    // ---------------------------------------------------------------- PageLoadListener

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageError(WebView view, String url) {
        Logger.log("WebTabFragment : page error " + url);
    }

    // ---------------------------------------------------------------- the page's bridge

    @Override
    public void debug(String msg) {
        Logger.log("javascript_debug : " + msg);
    }

    @Override
    public void docReady(String timestamp) {
        // Also runs when the timeout has already fired, and then the data is requested a second
        // time.
        docReady = true;
        if (webView != null) {
            webView.removeCallbacks(docReadyTimeout);
        }
        requestPageData();
    }

    @Override
    public void startIkanScheme(String url) {
        startIkanScheme(url, "true", 0, null);
    }

    @Override
    public void startIkanScheme(String url, String type) {
        startIkanScheme(url, type, 0, null);
    }

    @Override
    public void startIkanScheme(String url, String type, int code) {
        startIkanScheme(url, type, code, null);
    }

    @Override
    public void startIkanScheme(String url, String type, int code, String location) {
        // The type string tells SchemeRouter whether to open a new activity; the shorter overloads
        // default it to "true", the code to 0 and the location to null.
        if (getActivity() != null) {
            SchemeRouter.route(getActivity(), url, SchemeRouter.parseNewActivity(type), code, location);
        }
    }

    @Override
    public void command(int command, String params, String callbackFunc, int pageType) {
        command(command, params, callbackFunc, pageType, null);
    }

    @Override
    public void command(int command, String params, final String callbackFunc, int pageType, String fromPage) {
        // Without a callback the command is not sent at all, since the answer could not reach the
        // page.
        if (TextUtils.isEmpty(callbackFunc)) {
            return;
        }
        RequestBridgeSender.send(params, pageType, fromPage, command, new ApiCallback2<RspIkanWebBean>() {
            @Override
            public void onSuccess(RspIkanWebBean rsp) {
                if (rsp != null) {
                    // Passes the result even when it is null, unlike the init path, which skips a
                    // null result.
                    callJs(callbackFunc, rsp.result);
                }
            }

            @Override
            public void onFailure(int code, String info) {
                callJs(callbackFunc, statusJson(10));
            }

            @Override
            public void onError() {
                callJs(callbackFunc, statusJson(10));
            }
        });
    }

    @Override
    public void authorize(int code, String params, final String callbackFunc, int pageType) {
        // A logged-out user is sent to LoginActivity and the request is dropped; the page gets no
        // callback.
        if (!UserSession.isLogin()) {
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            return;
        }
        RequestBridgeSender.send(params, pageType, "", code, new ApiCallback2<RspIkanWebBean>() {
            @Override
            public void onSuccess(RspIkanWebBean rsp) {
                if (rsp != null) {
                    callJs(callbackFunc, rsp.result);
                }
            }

            @Override
            public void onFailure(int code, String info) {
                // Unlike command(), a server failure passes its own code as the status, so code 3
                // gives {"status":3}; only an error uses 10.
                callJs(callbackFunc, statusJson(code));
            }

            @Override
            public void onError() {
                callJs(callbackFunc, statusJson(10));
            }
        });
    }

    @Override
    public void back() {
        goBack();
    }

    /**
     * The image is loaded off the UI thread by ImageFileCache, and its integer result goes to the
     * page together with the element id.
     */
    @Override
    public void asyncLoadImg(final String url, final String elementId) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... v) {
                return ImageFileCache.getInstance().load(url);
            }

            @Override
            protected void onPostExecute(Integer result) {
                callJs(METHOD_NAME_IMAGELOADCALLBACK, elementId, result);
            }
        }.execute();
    }

    @Override
    public void getAppUser() {
        // Answers the page with the user as JSON from WindowUtils.
        callJs(METHOD_NAME_RETURN_APPUSER, WindowUtils.getUserJson());
    }

    @Override
    public void productAddShoppingCart(String code, int pageType) {
        // A code that is null or not a number makes trim or parse throw, and the call then does
        // nothing; otherwise the product page opens with its SKU panel.
        int productCode;
        try {
            productCode = Integer.parseInt(code.trim());
        } catch (RuntimeException e) {
            return;
        }
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        intent.putExtra("productCode", productCode);
        intent.putExtra("open_sku", true);
        startActivity(intent);
    }

    @Override
    public void getCreditPolicy(String type, String callback) {
    }

    @Override
    public void share(String shareTitle, String title, String content, String url, int shareImageUrl) {
    }

    @Override
    public void isShoppingCartAdd() {
    }

    @Override
    public void shoppingAdd(String id, int divId) {
    }

    @Override
    public void getLastPlayRecord(String divId) {
    }

    @Override
    public void reloadPage() {
        // Goes through reload(), so it is ignored until the page is ready.
        reload();
    }

    @Override
    public void viploaded() {
    }

    @Override
    public void ikanIndex() {
    }

    @Override
    public void setTopbarTitle(String title) {
    }

    @Override
    public void setTopbarRightBtn(String text) {
    }

    @Override
    public void becomeVIP(String reason) {
    }

    @Override
    public void updateSearchState(String keyword, boolean activity) {
    }

    @Override
    public void iosConfirm(String msg) {
    }
}
