// Stand-in for the LeCloud download SDK's LeDownloadObserver (com.lecloud.download.observer).
package com.lecloud.download.observer;

import com.lecloud.download.info.LeDownloadInfo;

/**
 * Told of every change of a LeCloud download, on the main thread.
 */
public interface LeDownloadObserver {

	void onDownloadInit(LeDownloadInfo downloadInfo, String urlString);

	void onDownloadStart(LeDownloadInfo downloadInfo);

	void onDownloadProgress(LeDownloadInfo downloadInfo);

	void onDownloadStop(LeDownloadInfo downloadInfo);

	void onDownloadSuccess(LeDownloadInfo downloadInfo);

	void onDownloadFailed(LeDownloadInfo downloadInfo, String urlString);

	void onDownloadCancel(LeDownloadInfo downloadInfo);
}
