package com.renvitro.download;

/**
 * One downloaded (or queued) episode: a row of video_download_info, kept in public fields.
 * status: 0 waiting (等待中), 1 downloading (下载中), 2 paused (已暂停), 3 complete (已完成),
 * 4 download error (see GlobalConstans). Sizes are in bytes.
 */
public class VideoDownloadInfo {

	/** Row id in video_download_info; 0 while the episode is not stored. */
	public int id;
	public int albumId;
	public int videoId;
	public String videoName;
	public String videoUrl;
	public String videoCover;
	public int downloadSize;
	public int fileSize;
	public int status;
	/** The album this episode belongs to (not stored in the row; VideoDownloadDao fills it). */
	public AlbumInfo album;

	public VideoDownloadInfo(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
