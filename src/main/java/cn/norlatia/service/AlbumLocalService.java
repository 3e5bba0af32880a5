/*
 * Passes calls through to a single static VideoDownloadDao that covers downloaded videos, albums,
 * hot-search albums and album search history. init must run before any other method, and later
 * init calls keep the first DAO along with its Context. Every method returns the DAO's result
 * unchanged, with no extra checks or caching here. The only value this class adds is in
 * getLocalVideoInfo, which fixes the status to COMPLETE.
 */
package cn.norlatia.service;

import android.content.Context;

import cn.norlatia.constants.GlobalConstans;

import com.renvitro.download.AlbumInfo;
import com.renvitro.download.AlbumSearchInfo;
import com.renvitro.download.VideoDownloadDao;
import com.renvitro.download.VideoDownloadInfo;

import java.util.List;

/**
 * 专辑视频本地相关接口
 */
public class AlbumLocalService {
	private static VideoDownloadDao dao;

	/**
	 * Creating the DAO only when it is null keeps repeated init calls from replacing it.
	 */
	public static void init(Context context) {
		if (dao == null) {
			dao = new VideoDownloadDao(context);
		}
	}

	/**
	 * Two overloads check the same loading list, one by video URL and one by album and video id
	 * pair.
	 */
	public static boolean isInLoadingList(String videoUrl) {
		return dao.isInLoadingList(videoUrl);
	}

	public static boolean isInLoadingList(int albumId, int videoId) {
		return dao.isInLoadingList(albumId, videoId);
	}

	public static boolean isLocalFile(int albumId, int videoId) {
		return dao.isLocalFile(albumId, videoId);
	}

	public static int saveVideoInfo(VideoDownloadInfo item) {
		return dao.saveVideoInfo(item);
	}

	public static int deleteVideoInfo(VideoDownloadInfo item) {
		return dao.deleteVideoInfo(item);
	}

	/**
	 * Deletes by record id plus video URL, while the other overload takes the whole item; both
	 * return the DAO's int result.
	 */
	public static int deleteVideoInfo(int id, String videoUrl) {
		return dao.deleteVideoInfo(id, videoUrl);
	}

	public static boolean updateDownloadSize(int id, int downsize) {
		return dao.updateDownloadSize(id, downsize);
	}

	public static boolean updateFileSize(int id, int filesize) {
		return dao.updateFileSize(id, filesize);
	}

	public static boolean updateStatus(int id, int status) {
		return dao.updateStatus(id, status);
	}

	public static VideoDownloadInfo getVideoInfo(int albumId, int videoId, int status) {
		return dao.getVideoInfo(albumId, videoId, status);
	}

	public static VideoDownloadInfo getVideoInfo(int albumId, int videoId) {
		return dao.getVideoInfo(albumId, videoId);
	}

	/**
	 * Same as getVideoInfo(albumId, videoId, 3), since COMPLETE is 3.
	 */
	public static VideoDownloadInfo getLocalVideoInfo(int albumId, int videoId) {
		return dao.getVideoInfo(albumId, videoId, GlobalConstans.COMPLETE);
	}

	public static List<VideoDownloadInfo> getAllVideoInfoInAlbum(int albumId) {
		return dao.getAllVideoInfoInAlbum(albumId);
	}

	public static List<VideoDownloadInfo> getAllVideoInfo() {
		return dao.getAllVideoInfo();
	}

	public static boolean isExistAlbum(int albumId) {
		return dao.isExistAlbum(albumId);
	}

	public static boolean insertAlbum(AlbumInfo info) {
		return dao.insertAlbum(info);
	}

	public static int deleteAlbum(int albumId) {
		return dao.deleteAlbum(albumId);
	}

	/**
	 * Returns nothing, so callers cannot tell from here how many albums were removed.
	 */
	public static void deleteAllAlbum() {
		dao.deleteAllAlbum();
	}

	public static AlbumInfo getAlbum(int albumId) {
		return dao.getAlbum(albumId);
	}

	public static List<AlbumInfo> getAllAlbum() {
		return dao.getAllAlbum();
	}

	public static boolean saveHotAlbumsSearch(List<AlbumSearchInfo> list) {
		return dao.saveHotAlbumsSearch(list);
	}

	public static boolean deleteAllHotSearchAlbum() {
		return dao.deleteAllHotSearchAlbum();
	}

	public static List<AlbumSearchInfo> getAllHotSearchAlbum() {
		return dao.getAllHotSearchAlbum();
	}

	/**
	 * Returns nothing; isExistSearchAlbumRecoder answers separately, by album id, whether a record
	 * is present.
	 */
	public static void addSearchAlbumRecoder(AlbumSearchInfo info) {
		dao.addSearchAlbumRecoder(info);
	}

	public static boolean isExistSearchAlbumRecoder(int albumId) {
		return dao.isExistSearchAlbumRecoder(albumId);
	}

	public static List<AlbumSearchInfo> getAllSearchAlbumRecoder() {
		return dao.getAllSearchAlbumRecoder();
	}

	public static boolean deleteAllSearchAlbumRecoder() {
		return dao.deleteAllSearchAlbumRecoder();
	}

}
