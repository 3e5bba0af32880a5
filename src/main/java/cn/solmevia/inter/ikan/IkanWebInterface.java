/*
 * Bridges JavaScript in a WebView to native code. Each public method carries @JavascriptInterface
 * so page scripts can call it, and each passes its arguments unchanged to the WebInterfaceCallBack
 * given at construction. That callback extends WebInterface and so implements the same methods;
 * this class only adds the exposure. Calls from JavaScript arrive on a WebView background thread,
 * so the callback must move to the UI thread before touching views.
 */
package cn.solmevia.inter.ikan;

import android.webkit.JavascriptInterface;

public class IkanWebInterface implements WebInterface {

    /**
     * The only state. The constructor does not check it, so a null callback fails on the first
     * call from the page.
     */
    private WebInterfaceCallBack webInterfaceCallBack;

    public IkanWebInterface(WebInterfaceCallBack webInterfaceCallBack) {
        this.webInterfaceCallBack = webInterfaceCallBack;
    }

    /**
     * 用于调试-打印log
     *
     * @param msg
     */
    @Override
    @JavascriptInterface
    public void debug(String msg) {
        this.webInterfaceCallBack.debug(msg);
    }

    /**
     * 调用默认方式调用URL，此URL必须是已注册过的URL地址
     *
     * @param url 原始URL地址
     */
    @Override
    @JavascriptInterface
    public void startIkanScheme(String url) {
        // The four startIkanScheme overloads differ only in argument count, and each forwards to
        // the callback overload of the same arity.
        this.webInterfaceCallBack.startIkanScheme(url);
    }

    /**
     * 调用特定方式调用URL，此URL可为未注册过的URL地址
     *
     * @param url 原始URL地址
     * @param type 明确的原始URL地址的格式
     */
    @Override
    @JavascriptInterface
    public void startIkanScheme(String url, String type) {
        this.webInterfaceCallBack.startIkanScheme(url, type);
    }

    /**
     * 调用特定方式调用URL，此URL可为未注册过的URL地址并在指定的Activity中打开
     *
     * @param url 原始URL地址
     * @param type 明确的原始URL地址的格式
     * @param code Activity如果需要返回值，第二参数必须传入
     */
    @Override
    @JavascriptInterface
    public void startIkanScheme(String url, String type, int code) {
        this.webInterfaceCallBack.startIkanScheme(url, type, code);
    }

    /**
     * 调用特定方式调用URL，此URL可为未注册过的URL地址并在指定的Activity中打开由指定Activity处理
     *
     * @param url 原始URL地址
     * @param type 明确的原始URL地址的格式
     * @param code Activity如果需要返回值，第二参数必须传入
     * @param activityName 需要指定打开的类
     */
    @Override
    @JavascriptInterface
    public void startIkanScheme(String url, String type, int code, String activityName) {
        this.webInterfaceCallBack.startIkanScheme(url, type, code, activityName);
    }

    /**
     * 调用APP内部功能,包括弹出选择菜单，进行相关操作等
     *
     * @param type 1普通选择（第四参数需传入forNative），2带按钮提示框，第四参数需传入按钮文本列表，3只有两个按钮的提示框，第四参数需传入forNative
     * @param title 提示框标题
     * @param content 提示内容
     * @param index 提示框按钮数量
     */
    @Override
    @JavascriptInterface
    public void command(int type, String title, String content, int index) {
        // Both command overloads forward type, title, content and index in that order; the
        // five-argument form also passes forNative through.
        this.webInterfaceCallBack.command(type, title, content, index);
    }

    /**
     * 调用APP内部功能,包括弹出选择菜单，进行相关操作等
     *
     * @param type 1普通选择（第四参数需传入forNative），2带按钮提示框，第四参数需传入按钮文本列表，3只有两个按钮的提示框，第四参数需传入forNative
     * @param title 提示框标题
     * @param content 提示内容
     * @param index 提示框按钮数量
     * @param forNative 非Native回调使用，Native回调不使用
     */
    @Override
    @JavascriptInterface
    public void command(int type, String title, String content, int index, String forNative) {
        this.webInterfaceCallBack.command(type, title, content, index, forNative);
    }

    @Override
    @JavascriptInterface
    public void authorize(int code, String params, String callbackFunc, int pageType) {
        // Forwards the command code, the JSON parameter string, the name of the JavaScript
        // function to receive the result, and the page type.
        this.webInterfaceCallBack.authorize(code, params, callbackFunc, pageType);
    }

    @Override
    @JavascriptInterface
    public void docReady(String timestamp) {
        // The timestamp is forwarded as the raw string the page sent, without parsing.
        this.webInterfaceCallBack.docReady(timestamp);
    }

    @Override
    @JavascriptInterface
    public void back() {
        this.webInterfaceCallBack.back();
    }

    @Override
    @JavascriptInterface
    public void asyncLoadImg(String id, String img) {
        // Arguments pass by position: id is what WebInterface calls the image index, and img its
        // URL.
        this.webInterfaceCallBack.asyncLoadImg(id, img);
    }

    @Override
    @JavascriptInterface
    public void getAppUser() {
        this.webInterfaceCallBack.getAppUser();
    }

    @Override
    @JavascriptInterface
    public void getCreditPolicy(String url, String webview) {
        // By position, url fills WebInterface's divId and webview fills its content type.
        this.webInterfaceCallBack.getCreditPolicy(url, webview);
    }

    @Override
    @JavascriptInterface
    public void share(String shareTitle, String shareInfoID, String shareKey, String shareUrl, int share) {
        // shareInfoID and shareKey fill WebInterface's title and content; the int fills its
        // shareImageUrl.
        this.webInterfaceCallBack.share(shareTitle, shareInfoID, shareKey, shareUrl, share);
    }

    @Override
    @JavascriptInterface
    public void isShoppingCartAdd() {
        this.webInterfaceCallBack.isShoppingCartAdd();
    }

    @Override
    @JavascriptInterface
    public void shoppingAdd(String type, int divtrue) {
        // divtrue fills WebInterface's divId parameter.
        this.webInterfaceCallBack.shoppingAdd(type, divtrue);
    }

    @Override
    @JavascriptInterface
    public void getLastPlayRecord(String playlistID) {
        // playlistID fills WebInterface's divId parameter.
        this.webInterfaceCallBack.getLastPlayRecord(playlistID);
    }

    @Override
    @JavascriptInterface
    public void reloadPage() {
        this.webInterfaceCallBack.reloadPage();
    }

    @Override
    @JavascriptInterface
    public void viploaded() {
        this.webInterfaceCallBack.viploaded();
    }

    @Override
    @JavascriptInterface
    public void ikanIndex() {
        this.webInterfaceCallBack.ikanIndex();
    }

    @Override
    @JavascriptInterface
    public void setTopbarTitle(String title) {
        this.webInterfaceCallBack.setTopbarTitle(title);
    }

    @Override
    @JavascriptInterface
    public void setTopbarRightBtn(String btnName) {
        this.webInterfaceCallBack.setTopbarRightBtn(btnName);
    }

    @Override
    @JavascriptInterface
    public void becomeVIP(final String reason) {
        this.webInterfaceCallBack.becomeVIP(reason);
    }

    @Override
    @JavascriptInterface
    public void updateSearchState(final String keyword, final boolean status) {
        // status is forwarded as WebInterface's activity argument.
        this.webInterfaceCallBack.updateSearchState(keyword, status);
    }

    @Override
    @JavascriptInterface
    public void iosConfirm(final String iosConfirm) {
        this.webInterfaceCallBack.iosConfirm(iosConfirm);
    }

    @Override
    @JavascriptInterface
    public void productAddShoppingCart(final String playlistId, final int divId) {
        // Like every bridge method here it returns nothing to JavaScript, so any result has to
        // reach the page through the callback.
        this.webInterfaceCallBack.productAddShoppingCart(playlistId, divId);
    }
}
