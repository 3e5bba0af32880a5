package api;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;

import cn.norlatia.service.ADLaunchService;
import cn.solmevia.bean.rsp.RspADLaunchBean;

import com.renvitro.bean.ADLaunchInfo;
import com.renvitro.bean.enums.ADLaunchRedirectEnum;

import download.Downloader;
import w.ApiCallback;

/**
 * Launch ads of the newer home screen. They use the old version's store (ADLaunchService /
 * ad_launch table and the album image cache) and its commands: 4046 (list), 4047 (click log).
 */
public final class LaunchApi {

    /** Old command: the launch-ad list. */
    public static final int CODE_LAUNCH_LIST = 4046;
    /** Old command: page view (click) of a launch ad; params = ad id. */
    public static final int CODE_LAUNCH_CLICK = 4047;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LaunchApi() {
    }

    /**
     * Fetches the ads and keeps each (row and image) in the store. Blocking: call off the main
     * thread. cb (may be null) hears onSuccess with the fetched list, then onFinish, on the main thread.
     */
    public static void requestLaunchInfo(int pageType, final ApiCallback<RspADLaunchBean> cb) {
        List<ADLaunchInfo> list = null;
        try {
            list = ADLaunchService.loadADLaunchList();
            if (list != null) {
                for (ADLaunchInfo info : list) {
                    ADLaunchService.saveADLaunch(info);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (cb == null) {
            return;
        }
        final RspADLaunchBean rsp = new RspADLaunchBean();
        if (list != null) {
            rsp.adLaunchList.addAll(list);
            rsp.RESPONSE_CODE = 200;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (rsp.RESPONSE_CODE == 200) {
                        cb.onSuccess(rsp);
                    } else {
                        cb.onError(-1, "网络异常，请检查网络连接");
                    }
                } finally {
                    cb.onFinish();
                }
            }
        });
    }

    /**
     * The stored ad shown after the launch (afterLaunch true) or at the launch; id 0 when none.
     * Its url (for route.Router) is made from its target: ikan://album/ID, ikan://activity/ID,
     * ikan://product/CODE.
     */
    public static ADLaunchInfo getLaunchAd(boolean afterLaunch) {
        ADLaunchInfo info = ADLaunchService.getADLaunch(afterLaunch);
        if (info != null && info.getUrl() == null && info.getType() != null) {
            if (info.getType() == ADLaunchRedirectEnum.ALBUM && info.getAlbumId() > 0) {
                info.setUrl("ikan://album/" + info.getAlbumId());
            } else if (info.getType() == ADLaunchRedirectEnum.ACTIVITY && info.getActivityId() > 0) {
                info.setUrl("ikan://activity/" + info.getActivityId());
            } else if (info.getType() == ADLaunchRedirectEnum.PRODUCT && info.getProductCode() > 0) {
                info.setUrl("ikan://product/" + info.getProductCode());
            }
        }
        return info;
    }

    /** True when info is a stored ad whose image is in the cache. */
    public static boolean isShowable(ADLaunchInfo info) {
        if (info == null || info.getAdId() == 0 || info.getImg() == null || info.getImg().isEmpty()) {
            return false;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        String path = Downloader.getInstance().getLocalPath(info.getImg());
        return path != null && new File(path).length() > 0;
    }

    /** Logs a click on ad adId (command 4047) in the background; cb (may be null) hears onFinish. */
    public static void reportClick(final String adId, int pageType, String location, final ApiCallback<?> cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ADLaunchService.logPVADLaunch(adId);
                } finally {
                    if (cb != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onFinish();
                            }
                        });
                    }
                }
            }
        }, "launch-click").start();
    }
}
