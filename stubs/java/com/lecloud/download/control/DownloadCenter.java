// Stand-in for the LeCloud download SDK's DownloadCenter (com.lecloud.download.control).
package com.lecloud.download.control;

import android.content.Context;

import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;

/**
 * Downloads LeCloud videos by their uu/vu ids. The stand-in has no LeCloud service to ask for a
 * video's addresses, so every download ends at once in onDownloadFailed.
 */
public class DownloadCenter extends BaseDownloadCenter {

	/** What a failed download reports as its address. */
	public static final String NO_SERVICE = "LeCloud download service not available";

	private static DownloadCenter instance;

	private String downloadRateText;

	/** One center for the process; the context is the SDK's, the stand-in needs none. */
	public static synchronized DownloadCenter getInstances(Context context) {
		if (instance == null) {
			instance = new DownloadCenter();
		}
		return instance;
	}

	/** The definition new downloads use. */
	public void setDownloadRateText(String rateText) {
		this.downloadRateText = rateText;
	}

	public void downloadVideo(final LeDownloadInfo info) {
		if (info.getRateText() == null) {
			info.setRateText(downloadRateText);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (LeDownloadObserver observer : observers()) {
					observer.onDownloadFailed(info, NO_SERVICE);
				}
			}
		});
	}
}
