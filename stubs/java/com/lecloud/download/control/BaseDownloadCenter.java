// Stand-in for the LeCloud download SDK's BaseDownloadCenter (com.lecloud.download.control).
package com.lecloud.download.control;

import android.os.Handler;
import android.os.Looper;

import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the observers of the downloads and the listener for a video's definitions, and tells
 * them on the main thread.
 */
public abstract class BaseDownloadCenter {

	/** Told which definitions (as their download addresses) a video offers. */
	public interface DownloadListener {
		void onGetVideoInfoRate(LeDownloadInfo downloadInfo, List<String> urls);
	}

	private final List<LeDownloadObserver> observers = new ArrayList<LeDownloadObserver>();
	protected DownloadListener downloadListener;
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());

	public synchronized void registerDownloadObserver(LeDownloadObserver observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void unregisterDownloadObserver(LeDownloadObserver observer) {
		observers.remove(observer);
	}

	public void setOnDownloadListener(DownloadListener listener) {
		this.downloadListener = listener;
	}

	protected synchronized List<LeDownloadObserver> observers() {
		return new ArrayList<LeDownloadObserver>(observers);
	}
}
