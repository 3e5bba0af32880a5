// Stand-in for the SwipeBackHelper library (com.jude:swipebackhelper; the library is not served
// by Maven Central). Keeps one page object per activity with the settings the app chains; it
// does no gesture work.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> pages = new HashMap<Activity, SwipeBackPage>();

    /** Gives the activity its page. */
    public static synchronized void onCreate(Activity activity) {
        if (!pages.containsKey(activity)) {
            pages.put(activity, new SwipeBackPage(activity));
        }
    }

    /** The activity's page, or null when it has none. */
    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        return pages.get(activity);
    }

    public static synchronized void onPostCreate(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page != null) {
            page.attached = true;
        }
    }

    /** Drops the page. */
    public static synchronized void onDestroy(Activity activity) {
        pages.remove(activity);
    }
}
