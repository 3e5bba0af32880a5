package web;

import android.content.Context;

import java.io.File;

/** Where the bundled H5 pages (assets/ikanweb.zip) are unpacked and read from. */
public final class WebConfig {

    /** Folder of the unpacked pages; set by {@link #init(Context)}. */
    public static String webDir;

    private WebConfig() {
    }

    public static void init(Context context) {
        webDir = new File(context.getFilesDir(), "ikanweb").getAbsolutePath();
    }

    /**
     * Unpacks the bundled pages when this app version has not done so yet (screens that show
     * them may be opened without the home screen having run). Small bundle: fine on any thread.
     */
    public static void ensureUnpacked(Context context) {
        if (webDir == null) {
            init(context.getApplicationContext());
        }
        if (UnzipState.needUnzip(context)
                && ZipUtil.unzipAsset(context, "ikanweb.zip", webDir, true) == ZipUtil.OK) {
            UnzipState.save(context);
        }
    }

    /** file:// address of a page of the bundle, e.g. "recommend.html". */
    public static String pageUrl(String page) {
        return "file://" + webDir + "/" + page;
    }
}
