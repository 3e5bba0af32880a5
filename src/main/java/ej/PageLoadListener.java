package ej;

import android.graphics.Bitmap;
import android.webkit.WebView;

/** Page events of a {@link com.renvitro.views.UIWebView}. */
public interface PageLoadListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onPageError(WebView view, String url);
}
