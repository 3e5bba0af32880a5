/*
 * Builds short toasts after dropping a null context or null or empty text; every other method,
 * including the resource-id overload, ends in the CharSequence show.
 */
package util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Always shown with the application context, so no activity is kept alive.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The looked-up text goes through the same checks, so a resource holding empty text shows
        // nothing.
        show(context, context.getText(resId));
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    /**
     * showSuccess and showError look the same as show; nothing about the toast differs.
     */
    public static void showSuccess(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }
}
