package service;

import android.content.Context;

import com.renvitro.download.VideoDownloadInfo;

import java.util.List;

import cn.norlatia.service.AlbumLocalService;
import s.DownloadDao;

/**
 * 下载记录的存取 for DownloadService and the cache list: whether a
 * video has a record, storing one, writing a running download's progress and status into it,
 * and deleting it. The records are the old version's (AlbumLocalService).
 */
public class DownloadRecordStore {

	public static void init(Context context) {
		AlbumLocalService.init(context);
	}

	/** Whether the video has a download record. */
	public static boolean hasRecord(int videoId) {
		return DownloadDao.isInDownloadList(videoId);
	}

	/** Stores the download as a new record. */
	public static void addRecord(VideoDownloadInfo info) {
		DownloadDao.insert(info);
	}

	/**
	 * Writes the download's sizes and status into its record, when it still has one (a deleted
	 * download is not stored again).
	 */
	public static void saveProgress(VideoDownloadInfo info) {
		if (AlbumLocalService.isInLoadingList(info.getAlbumId(), info.getVideoId())) {
			info.setId(AlbumLocalService.saveVideoInfo(info));
		}
	}

	/** Downloads not yet complete, in the order they were picked. */
	public static List<VideoDownloadInfo> getUnfinishedList() {
		return DownloadDao.getUnfinishedTasks();
	}

	/**
	 * Deletes the download's record and file; the album's record goes with its last download.
	 * Returns whether a record was deleted.
	 */
	public static boolean delete(VideoDownloadInfo info) {
		VideoDownloadInfo stored = AlbumLocalService.getVideoInfo(info.getAlbumId(), info.getVideoId());
		if (stored == null) {
			return false;
		}
		boolean deleted = AlbumLocalService.deleteVideoInfo(stored) > 0;
		if (deleted && AlbumLocalService.getAllVideoInfoInAlbum(info.getAlbumId()).isEmpty()) {
			AlbumLocalService.deleteAlbum(info.getAlbumId());
		}
		return deleted;
	}
}
