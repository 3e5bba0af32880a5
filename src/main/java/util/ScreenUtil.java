/*
 * Reads the pixel width of the display an activity's window is on, by filling a fresh
 * DisplayMetrics.
 */
package util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /** Width of the activity's display in pixels. */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
