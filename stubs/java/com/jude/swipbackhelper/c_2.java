// Stand-in for the SwipeBackHelper library (com.jude:swipebackhelper, obfuscated names as the app
// references them; the library is not served by Maven Central). Keeps one page object per
// activity with the settings the app chains; it does no gesture work.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** The helper: onCreate = c, getCurrentPage = b / a, onPostCreate = d, onDestroy = e. */
public class c_2 {

    private static final Map<Activity, d_2> pages = new HashMap<Activity, d_2>();

    /** onCreate: gives the activity its page. */
    public static synchronized void c(Activity activity) {
        if (!pages.containsKey(activity)) {
            pages.put(activity, new d_2(activity));
        }
    }

    /** The activity's page, made if missing. */
    public static synchronized d_2 b(Activity activity) {
        c(activity);
        return pages.get(activity);
    }

    /** The activity's page, or null when it has none. */
    public static synchronized d_2 a(Activity activity) {
        return pages.get(activity);
    }

    /** onPostCreate. */
    public static synchronized void d(Activity activity) {
        d_2 page = pages.get(activity);
        if (page != null) {
            page.attached = true;
        }
    }

    /** onDestroy: drops the page. */
    public static synchronized void e(Activity activity) {
        pages.remove(activity);
    }
}
