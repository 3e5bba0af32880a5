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

	// ---- used by the newer download code (cn.solmevia.business.cache); not stored in the row

	/** Folder and file name the download is written to. */
	private String destPath;
	private String destFileName;
	/** Queue order: smaller first (the time the episode was picked). */
	private long priority;
	private int episode;
	private Integer lsVideoId;
	private String videoUnique;
	private boolean useLSVideo;
	private OnProgressChangeListener onProgressChangeListener;

	/** Told of the download's progress, on the main thread. */
	public interface OnProgressChangeListener {
		void onProgressChange(VideoDownloadInfo info);
	}

	public VideoDownloadInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAlbumId() {
		return albumId;
	}

	/** Sets the album and its id. */
	public void setAlbumInfo(AlbumInfo album) {
		this.album = album;
		this.albumId = album != null ? album.albumId : 0;
	}

	public AlbumInfo getAlbumInfo() {
		return album;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	public int getDownSize() {
		return downloadSize;
	}

	public void setDownSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDestPath() {
		return destPath;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}

	public String getDestFileName() {
		return destFileName;
	}

	public void setDestFileName(String destFileName) {
		this.destFileName = destFileName;
	}

	public long getPriority() {
		return priority;
	}

	public void setPriority(long priority) {
		this.priority = priority;
	}

	public void setEpisode(int episode) {
		this.episode = episode;
	}

	public void setLsVideoId(Integer lsVideoId) {
		this.lsVideoId = lsVideoId;
	}

	public void setVideoUnique(String videoUnique) {
		this.videoUnique = videoUnique;
	}

	public void setUseLSVideo(boolean useLSVideo) {
		this.useLSVideo = useLSVideo;
	}

	public OnProgressChangeListener getOnProgressChangeListener() {
		return onProgressChangeListener;
	}

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		this.onProgressChangeListener = listener;
	}
}
