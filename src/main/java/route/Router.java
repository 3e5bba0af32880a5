/*
 * Turns an address string into an Intent and starts it. buildIntent splits the address at "://"
 * into a lowercased scheme and the rest, then splits the rest at its first slash into host and
 * path. http and https always lead to IkanWebActivity, while ikan addresses take their screen from
 * getActivityClass and are then checked per host, giving null for anything that cannot be routed.
 * open wraps buildIntent with the caller's page type and location, and leadingInt supplies the
 * numbers that the album, activity and product forms need.
 */
package route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.solmevia.ui.IkanMainActivity;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.web.IkanWebActivity;

import com.renvitro.activity.ActivityDetailActivity;
import com.renvitro.activity.AlbumDetailActivity;

/**
 * Opens the screen an address names. Forms:
 * <ul>
 * <li>http(s)://host/path - the page in {@link IkanWebActivity};</li>
 * <li>ikan://web/page.html#json - a page of the H5 bundle in {@link IkanWebActivity};</li>
 * <li>ikan://album/ID, ikan://activity/ID, ikan://product/CODE[/params];</li>
 * <li>ikan://main, ikan://mine - the home screen on that tab.</li>
 * </ul>
 */
public final class Router {

    /**
     * These values are compared with equals, so they are case-sensitive: buildIntent lowercases
     * the scheme but keeps the host as written, so a host of Album matches no check and the
     * address is refused.
     */
    public static final String SCHEME_IKAN = "ikan";
    public static final String SCHEME_HTTP = "http";
    public static final String HOST_WEB = "web";
    public static final String HOST_ALBUM = "album";
    public static final String HOST_ACTIVITY = "activity";
    public static final String HOST_PRODUCT = "product";
    public static final String HOST_MAIN = "main";
    public static final String HOST_MINE = "mine";

    private Router() {
    }

    /** The screen for a scheme and host (as a push message names them). */
    public static Class<?> getActivityClass(String host, String scheme) {
        // Anything outside the ikan scheme, and any ikan host not listed here, falls through to
        // the web screen.
        if (SCHEME_IKAN.equals(scheme)) {
            if (HOST_ALBUM.equals(host)) {
                return AlbumDetailActivity.class;
            }
            if (HOST_ACTIVITY.equals(host)) {
                return ActivityDetailActivity.class;
            }
            if (HOST_PRODUCT.equals(host)) {
                return ProductActivity.class;
            }
            if (HOST_MAIN.equals(host) || HOST_MINE.equals(host)) {
                return IkanMainActivity.class;
            }
        }
        return IkanWebActivity.class;
    }

    /**
     * Opens url. newActivity false reuses the current screen when it is the target's kind.
     * Returns false when the address names no screen.
     */
    public static boolean open(Activity activity, String url, boolean newActivity, int pageType, String location) {
        Intent intent = buildIntent(activity, url);
        if (intent == null) {
            return false;
        }
        intent.putExtra("pageType", pageType);
        if (location != null) {
            intent.putExtra("location", location);
        }
        // The flag is added only when the intent's class is the calling activity's own class; a
        // screen of another kind is always started anew.
        if (!newActivity && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(activity.getClass().getName())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
        return true;
    }

    /** The intent for url, or null when it names no screen. */
    public static Intent buildIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Trimming comes first so leading spaces cannot shift the separator, and sep <= 0 refuses
        // both a missing "://" and an empty scheme.
        url = url.trim();
        int sep = url.indexOf("://");
        if (sep <= 0) {
            return null;
        }
        String scheme = url.substring(0, sep).toLowerCase();
        String rest = url.substring(sep + 3);
        if (scheme.equals("http") || scheme.equals("https")) {
            int slash = rest.indexOf('/');
            String host = slash < 0 ? rest : rest.substring(0, slash);
            String path = slash < 0 ? "" : rest.substring(slash + 1);
            Intent intent = new Intent(context, IkanWebActivity.class);
            intent.putExtra("scheme", SCHEME_HTTP);
            // For https the prefix rides on the host extra, because the scheme extra is the same
            // for both; an http host goes bare.
            intent.putExtra("host", scheme.equals("https") ? "https://" + host : host);
            intent.putExtra("uri", path);
            return intent;
        }
        if (!scheme.equals(SCHEME_IKAN)) {
            return null;
        }
        int slash = rest.indexOf('/');
        String host = slash < 0 ? rest : rest.substring(0, slash);
        String uri = slash < 0 ? "" : rest.substring(slash + 1);
        Intent intent = new Intent(context, getActivityClass(host, scheme));
        intent.putExtra("scheme", scheme);
        intent.putExtra("host", host);
        intent.putExtra("uri", uri);
        if (HOST_ALBUM.equals(host) || HOST_ACTIVITY.equals(host)) {
            int id = leadingInt(uri);
            if (id <= 0) {
                return null;
            }
            intent.putExtra(HOST_ALBUM.equals(host) ? "albumId" : "activityId", id);
            intent.putExtra("from", "router");
        } else if (HOST_PRODUCT.equals(host)) {
            // A product needs a leading number too, but no id extra is added; the code and any
            // params stay only in the uri extra.
            if (leadingInt(uri) <= 0) {
                return null;
            }
        } else if (HOST_MAIN.equals(host) || HOST_MINE.equals(host)) {
            intent.putExtra("tab", HOST_MAIN.equals(host) ? "recommend" : "mine");
            // CLEAR_TOP with SINGLE_TOP brings back a home screen that is already in the task and
            // closes the screens above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (!HOST_WEB.equals(host) || uri.isEmpty()) {
            return null;
        }
        return intent;
    }

    private static int leadingInt(String s) {
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        // At most nine digits are parsed, so the value always fits in an int; no digits, or ten or
        // more, give 0, which callers treat as no id.
        if (end == 0 || end > 9) {
            return 0;
        }
        return Integer.parseInt(s.substring(0, end));
    }
}
