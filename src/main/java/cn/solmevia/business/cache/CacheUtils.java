package cn.solmevia.business.cache;

import android.os.Environment;

import java.io.File;

import cn.norlatia.constants.GlobalConstans;

/**
 * Where cached (downloaded) videos live: where the old version's download store looks for them
 * (VideoDownloadDao, DownloadManager: external storage + GlobalConstans.VIDEO_DIR), a file named
 * by the last part of the video's URL, so both versions find and delete the same files.
 */
public class CacheUtils {

	/** The cache folder, created when missing; ends with "/". */
	public static String getCacheDir() {
		File folder = new File(Environment.getExternalStorageDirectory() + GlobalConstans.VIDEO_DIR);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath() + "/";
	}

	/** The folder downloads are written to (the cache folder). */
	public static String getDestPath() {
		return getCacheDir();
	}

	/** File name of a video's cache file: the part of its URL after the last '/'. */
	public static String getFileName(String videoUrl) {
		if (videoUrl == null) {
			return "";
		}
		return videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
	}

	/** The cache file of a video URL (it may not exist yet). */
	public static File getCacheFile(String videoUrl) {
		return new File(getCacheDir(), getFileName(videoUrl));
	}

	/** Same as getCacheFile. */
	public static File getFile(String videoUrl) {
		return getCacheFile(videoUrl);
	}

	/** A size in bytes as the cache list shows it, e.g. "12.3MB". */
	public static String formatSize(long bytes) {
		return (Math.round(bytes / 1048576f * 10) / 10f) + "MB";
	}
}
