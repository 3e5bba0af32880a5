package api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import cn.solmevia.bean.req.ReqHtmlUpdateBean;
import cn.solmevia.bean.rsp.RspHtmlUpdateBean;
import cn.solmevia.bean.rsp.RspVersionBean;

import download.Downloader;
import task.ResultCallback;
import u.AppState;
import w.ApiCallback;
import web.UnzipState;
import web.WebConfig;
import web.ZipUtil;

/** Update checks: the app (old command 111) and the H5 page bundle (5407). */
public final class VersionApi {

    /** Old command: version of the app on the server. */
    public static final int CODE_APP_VERSION = 111;
    /** The newest H5 page bundle. */
    public static final int CODE_H5_VERSION = 5407;
    /** what of the message sent to request()'s handler when a newer H5 bundle was installed. */
    public static final int MSG_H5_UPDATED = CODE_H5_VERSION;

    private VersionApi() {
    }

    /** Asks for the app's newest version; cb hears onSuccess(version) (updateType 0 none, 1 optional, 2 forced). */
    public static void checkUpdate(final ResultCallback<RspVersionBean> cb) {
        RequestSender.send(CODE_APP_VERSION, null, RspVersionBean.class, new ApiCallback<RspVersionBean>() {
            @Override
            public void onSuccess(RspVersionBean data) {
                if (cb != null) {
                    cb.onSuccess(data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Asks for the newest H5 bundle; when it is newer than the unpacked one, downloads it, checks
     * its MD5, unpacks it over the pages and, when handler is a Handler, sends it MSG_H5_UPDATED.
     */
    public static void request(Context context, int pageType, final Object handler) {
        final Context app = context.getApplicationContext();
        if (WebConfig.webDir == null) {
            WebConfig.init(app);
        }
        final int local = UnzipState.getH5Version(app);
        AppState.H5Version = String.valueOf(local);
        ReqHtmlUpdateBean req = new ReqHtmlUpdateBean();
        req.h5Version = local;
        RequestSender.send(CODE_H5_VERSION, req, RspHtmlUpdateBean.class, new ApiCallback<RspHtmlUpdateBean>() {
            @Override
            public void onSuccess(final RspHtmlUpdateBean rsp) {
                if (rsp.h5Version <= local || rsp.downloadUrl == null || rsp.downloadUrl.isEmpty()) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (install(app, rsp) && handler instanceof Handler) {
                            Handler h = (Handler) handler;
                            h.sendMessage(Message.obtain(h, MSG_H5_UPDATED, rsp.h5Version, 0));
                        }
                    }
                }, "h5-update").start();
            }
        });
    }

    private static boolean install(Context app, RspHtmlUpdateBean rsp) {
        File zip = new File(app.getCacheDir(), "ikanweb-" + rsp.h5Version + ".zip");
        try {
            if (!Downloader.getInstance().download(rsp.downloadUrl, zip, null)) {
                return false;
            }
            if (rsp.md5Code != null && !rsp.md5Code.isEmpty() && !rsp.md5Code.equalsIgnoreCase(md5(zip))) {
                return false;
            }
            if (ZipUtil.unzipFile(zip.getPath(), WebConfig.webDir, true) != ZipUtil.OK) {
                return false;
            }
            UnzipState.save(app, rsp.h5Version);
            AppState.H5Version = String.valueOf(rsp.h5Version);
            return true;
        } finally {
            zip.delete();
        }
    }

    private static String md5(File f) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(f);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder b = new StringBuilder();
            for (byte x : md.digest()) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
