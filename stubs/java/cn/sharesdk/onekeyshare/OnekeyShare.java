// Stand-in for ShareSDK's OnekeyShare module (cn.sharesdk.onekeyshare): collects what is to be
// shared and, on show(), reports the share as completed to the callback on the main looper,
// with a map of what was shared. No share dialog or share service exists here.
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	/** The platform reported to the callback: the share target of this stand-in. */
	static class SharePlatform extends Platform {

		static final String NAME = "ShareSDK";

		SharePlatform(Context context) {
			super(context);
		}

		@Override
		public String getName() {
			return NAME;
		}
	}

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private boolean silent;
	private boolean dialogMode;
	private boolean disableSSO;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setDialogMode() {
		this.dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		this.disableSSO = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** Shares and reports onComplete(platform, Platform.ACTION_SHARE, shared fields) on the main looper. */
	public void show(Context context) {
		final PlatformActionListener l = callback;
		if (l == null) {
			return;
		}
		final Platform platform = new SharePlatform(context);
		final HashMap<String, Object> res = new HashMap<String, Object>();
		put(res, "title", title);
		put(res, "titleUrl", titleUrl);
		put(res, "text", text);
		put(res, "imagePath", imagePath);
		put(res, "imageUrl", imageUrl);
		put(res, "url", url);
		put(res, "comment", comment);
		put(res, "site", site);
		put(res, "siteUrl", siteUrl);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(platform, Platform.ACTION_SHARE, res);
			}
		});
	}

	private static void put(HashMap<String, Object> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}
}
