package s;

import com.renvitro.download.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.List;

import cn.norlatia.constants.GlobalConstans;
import cn.norlatia.service.AlbumLocalService;
import cn.solmevia.business.cache.CacheUtils;

/**
 * 视频下载记录: the download records of the old version's store (AlbumLocalService over
 * VideoDownloadDao, tables video_download_info and album_info), as the newer screens ask for them.
 * Status: 0 waiting, 1 downloading, 2 paused, 3 complete, 4 failed.
 */
public class DownloadDao {

	/** The album's downloads, in the order they were picked. */
	public static List<VideoDownloadInfo> getByAlbumId(int albumId) {
		return withPriority(AlbumLocalService.getAllVideoInfoInAlbum(albumId));
	}

	/** Whether the video has a download record, whatever its status. */
	public static boolean isInDownloadList(int videoId) {
		return find(videoId) != null;
	}

	/** The video's completed download whose file is still there; null if none. */
	public static VideoDownloadInfo getDownloadedVideo(int videoId) {
		VideoDownloadInfo info = find(videoId);
		if (info == null || info.getStatus() != GlobalConstans.COMPLETE
				|| !CacheUtils.getCacheFile(info.getVideoUrl()).exists()) {
			return null;
		}
		return info;
	}

	/** Every download not yet complete, in the order they were picked. */
	public static List<VideoDownloadInfo> getUnfinishedTasks() {
		List<VideoDownloadInfo> list = new ArrayList<VideoDownloadInfo>();
		for (VideoDownloadInfo info : withPriority(AlbumLocalService.getAllVideoInfo())) {
			if (info.getStatus() != GlobalConstans.COMPLETE) {
				list.add(info);
			}
		}
		return list;
	}

	/** Every complete download, in the order they were picked. */
	public static List<VideoDownloadInfo> getCompleted() {
		List<VideoDownloadInfo> list = new ArrayList<VideoDownloadInfo>();
		for (VideoDownloadInfo info : withPriority(AlbumLocalService.getAllVideoInfo())) {
			if (info.getStatus() == GlobalConstans.COMPLETE) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Stores a new download (and its album, when the album is not stored yet); the record's id is
	 * set on info.
	 */
	public static void insert(VideoDownloadInfo info) {
		if (info.getAlbumInfo() != null && !AlbumLocalService.isExistAlbum(info.getAlbumId())) {
			AlbumLocalService.insertAlbum(info.getAlbumInfo());
		}
		info.setId(AlbumLocalService.saveVideoInfo(info));
	}

	private static VideoDownloadInfo find(int videoId) {
		for (VideoDownloadInfo info : AlbumLocalService.getAllVideoInfo()) {
			if (info.getVideoId() == videoId) {
				return info;
			}
		}
		return null;
	}

	/** Records come in row order; the row id is their queue priority. */
	private static List<VideoDownloadInfo> withPriority(List<VideoDownloadInfo> list) {
		for (VideoDownloadInfo info : list) {
			info.setPriority(info.getId());
		}
		return list;
	}
}
