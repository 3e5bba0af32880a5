/*
 * Defines folder paths under external storage, download limits and sizes, and download status
 * codes 0 to 4. statusMap gives a Chinese label for each code and is filled once in the static
 * block. The play/download state constants reuse the values 1 and 2 but are a separate set of
 * codes.
 */
package cn.norlatia.constants;

import java.util.HashMap;

public class GlobalConstans {

	// 文件夹名
	public static final String VIDEO_DIR = "/ikan/.video/";
	public static final String ALBUM_IMAGE_DIR = "/ikan/.AlbumCache/";
	public static final String FILE_DIR = "/ikan/file/";
	public static final String FILE_NAME = "ikan_";
	public static final int MAX_DOWNLOAD_COUNT = 1;
	public static final int MAX_BUFFER_SIZE = 1024;
	public static final int COMPLETE = 3;
	public static final int DOWNLOADING = 1;
	public static final int PAUSE = 2;
	public static final int DOWNLOADERROR = 4; //下载错误
	/**
	 * 1024 * 1024 bytes.
	 */
	public static final int MB = 1048576;
	public static final int WAITFORDOWNLOAD = 0; //等待下载中
	// 用来保存具体下载状态所对应的中文
	public static final HashMap<Integer, String> statusMap = new HashMap<Integer, String>(5);

	/**
	 * 保存状态的常量
	 */
	public static final int STATUS_PLAY = 1; // 播放状态
	public static final int STATUS_DOWNLOAD = 2; // 下载状态
	static {
		statusMap.put(0, "等待下载");
		statusMap.put(1, "正在下载");
		statusMap.put(2, "暂停下载");
		statusMap.put(3, "下载完成");
		statusMap.put(4, "下载出错");
	}

}
