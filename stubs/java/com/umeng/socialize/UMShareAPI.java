// Stand-in for the Umeng social SDK (com.umeng.socialize.UMShareAPI). No third-party platform
// client exists here but the WeChat pay stand-in: only WeChat counts as installed (as that
// stand-in says), and a sign-in (doOauthVerify,
// getPlatformInfo) answers onError with "platform not available".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return platform == SHARE_MEDIA.WEIXIN
				&& com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(activity, null).isWXAppInstalled();
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		notAvailable(platform, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		notAvailable(platform, listener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static void notAvailable(final SHARE_MEDIA platform, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, 0, new IllegalStateException("platform not available: " + platform));
			}
		});
	}
}
