package util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The application context and a main-thread handler for code that has no context at hand.
 * IKanApplication calls init(this) in onCreate.
 */
public class AppContextHolder {

    private static Context context;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        if (context == null) {
            // Not initialised yet: take the process's application from the framework.
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = app;
                }
            } catch (Exception e) {
                throw new IllegalStateException("AppContextHolder.init was not called", e);
            }
        }
        return context;
    }

    public static Context getContext() {
        return get();
    }

    public static Handler getHandler() {
        return handler;
    }

    public static String getString(int resId) {
        return get().getString(resId);
    }

    /**
     * Inflates a layout with the given theme on top of the application context.
     */
    public static View inflate(int layoutId, int themeResId) {
        Context themed = new ContextThemeWrapper(get(), themeResId);
        return LayoutInflater.from(themed).inflate(layoutId, null);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    /**
     * Shows label and value together, e.g. "订单号：" + "123".
     */
    public static void setLabeledText(TextView view, String label, String value) {
        setText(view, (label == null ? "" : label) + (value == null ? "" : value));
    }
}
