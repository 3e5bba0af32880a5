package com.renvitro.utils;

import android.util.Log;

import cn.norlatia.constants.Constants;

/**
 * 视频播放/下载错误记录
 */
public class VideoErrorRecord {

	/**
	 * Logs a video URL that failed to play or download, with its album and video ids.
	 */
	public static void errorFromNetworkProviderCache(String url, int aid, int vid) {
		Log.w(Constants.TAG, "video error: aid=" + aid + ", vid=" + vid + ", url=" + url);
	}
}
