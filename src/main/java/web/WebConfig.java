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

    /** file:// address of a page of the bundle, e.g. "recommend.html". */
    public static String pageUrl(String page) {
        return "file://" + webDir + "/" + page;
    }
}
