package web;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.io.File;

/** Remembers for which app version (and H5 version) the bundled pages were unpacked. */
public final class UnzipState {

    private static final String PREFS = "ikan_web";
    private static final String KEY_APP_VERSION = "unzipped_app_version";
    private static final String KEY_H5_VERSION = "h5_version";
    /** H5 version of assets/ikanweb.zip. */
    public static final int BUNDLED_H5_VERSION = 1;

    private UnzipState() {
    }

    /** True when the pages of this app version are not unpacked yet (or were removed). */
    public static boolean needUnzip(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp.getInt(KEY_APP_VERSION, -1) != appVersion(context)) {
            return true;
        }
        return WebConfig.webDir == null || !new File(WebConfig.webDir, CategoryEnum.RECOMMAND.getPage()).exists();
    }

    public static void save(Context context) {
        save(context, BUNDLED_H5_VERSION);
    }

    /** Records that the pages of this app version, with the given H5 version, are unpacked. */
    public static void save(Context context, int h5Version) {
        prefs(context).edit().putInt(KEY_APP_VERSION, appVersion(context)).putInt(KEY_H5_VERSION, h5Version).apply();
    }

    /** H5 version of the unpacked pages (0 when none is). */
    public static int getH5Version(Context context) {
        return prefs(context).getInt(KEY_H5_VERSION, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int appVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
