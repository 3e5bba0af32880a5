package com.renvitro.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import cn.norlatia.constants.GlobalConstans;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO on the "VideoDownload" database (see SQLite): downloaded episodes (video_download_info),
 * their albums (album_info), hot searches (album_search status 0) and recent searches
 * (album_search status 1).
 * <p>
 * All instances made with the same application context share one helper, and the database stays
 * open: downloads write from worker threads while the screens read, so no call closes it.
 */
public class VideoDownloadDao {

	private static final String TAG = "VideoDownloadDao";
	private static final String DB_NAME = "VideoDownload";
	private static final int SEARCH_HOT = 0;
	private static final int SEARCH_RECENT = 1;

	private static SQLite sHelper;
	private static Context sHelperContext;

	private final SQLite dbHelper;

	public VideoDownloadDao(Context context) {
		dbHelper = getHelper(context);
	}

	private static synchronized SQLite getHelper(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sHelper == null || sHelperContext != app) {
			sHelper = new SQLite(app, DB_NAME);
			sHelperContext = app;
		}
		return sHelper;
	}

	// ------------------------------------------------------------------ downloads

	/**
	 * 是否已在下载列表中(按下载地址)
	 */
	public boolean isInLoadingList(String videoUrl) {
		if (videoUrl == null) {
			return false;
		}
		return exists("select id from video_download_info where video_url=?", videoUrl);
	}

	/**
	 * 是否已在下载列表中(按专辑和视频), whatever its status.
	 */
	public boolean isInLoadingList(int albumId, int videoId) {
		return exists("select id from video_download_info where album_id=? and video_id=?",
				String.valueOf(albumId), String.valueOf(videoId));
	}

	/**
	 * True when the episode is downloaded completely and its file is still in /ikan/.video/.
	 */
	public boolean isLocalFile(int albumId, int videoId) {
		List<VideoDownloadInfo> list = queryVideos("album_id=? and video_id=? and status=?",
				new String[] { String.valueOf(albumId), String.valueOf(videoId),
						String.valueOf(GlobalConstans.COMPLETE) }, false);
		VideoDownloadInfo info = list.isEmpty() ? null : list.get(0);
		if (info == null || info.videoUrl == null || info.videoUrl.length() == 0) {
			return false;
		}
		File f = getLocalFile(info.videoUrl);
		return f != null && f.exists();
	}

	/**
	 * Stores the episode and returns its row id (0 on failure). An episode already stored for the
	 * same album and video (videoId > 0) is updated in place and keeps its id.
	 */
	public int saveVideoInfo(VideoDownloadInfo info) {
		int id = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("album_id", info.albumId);
			cv.put("video_id", info.videoId);
			cv.put("video_name", info.videoName);
			cv.put("video_url", info.videoUrl);
			cv.put("video_cover", info.videoCover);
			cv.put("download_size", info.downloadSize);
			cv.put("file_size", info.fileSize);
			cv.put("status", info.status);
			int existing = 0;
			if (info.videoId > 0) {
				Cursor c = db.rawQuery("select id from video_download_info where album_id=? and video_id=?",
						new String[] { String.valueOf(info.albumId), String.valueOf(info.videoId) });
				if (c.moveToFirst()) {
					existing = c.getInt(0);
				}
				c.close();
			}
			if (existing > 0) {
				db.update("video_download_info", cv, "id=?", new String[] { String.valueOf(existing) });
				id = existing;
			} else {
				long row = db.insert("video_download_info", null, cv);
				id = row > 0 ? (int) row : 0;
			}
		} catch (Exception e) {
			Log.e(TAG, "saveVideoInfo error:" + e.getMessage());
		}
		return id;
	}

	/**
	 * Removes the episode's row and its downloaded file. Returns the number of rows removed.
	 */
	public int deleteVideoInfo(VideoDownloadInfo info) {
		if (info == null) {
			return 0;
		}
		return deleteVideoInfo(info.id, info.videoUrl);
	}

	/**
	 * Removes row id (and, when videoUrl is given, only if it has that URL), then the downloaded
	 * file unless another row still refers to the same URL. Returns the number of rows removed.
	 */
	public int deleteVideoInfo(int id, String videoUrl) {
		int rows = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (videoUrl == null) {
				rows = db.delete("video_download_info", "id=?", new String[] { String.valueOf(id) });
			} else {
				rows = db.delete("video_download_info", "id=? and video_url=?",
						new String[] { String.valueOf(id), videoUrl });
			}
		} catch (Exception e) {
			Log.e(TAG, "deleteVideoInfo error:" + e.getMessage());
		}
		if (rows > 0 && videoUrl != null && videoUrl.length() > 0 && !isInLoadingList(videoUrl)) {
			File f = getLocalFile(videoUrl);
			if (f != null && f.exists() && !f.delete()) {
				Log.e(TAG, "deleteVideoInfo: could not delete " + f);
			}
		}
		return rows;
	}

	public boolean updateDownloadSize(int id, int downloadSize) {
		ContentValues cv = new ContentValues();
		cv.put("download_size", downloadSize);
		return updateVideo(id, cv);
	}

	public boolean updateFileSize(int id, int fileSize) {
		ContentValues cv = new ContentValues();
		cv.put("file_size", fileSize);
		return updateVideo(id, cv);
	}

	public boolean updateStatus(int id, int status) {
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		return updateVideo(id, cv);
	}

	/**
	 * The stored episode of this album and video, with its album filled in; null if none.
	 */
	public VideoDownloadInfo getVideoInfo(int albumId, int videoId) {
		List<VideoDownloadInfo> list = queryVideos("album_id=? and video_id=?",
				new String[] { String.valueOf(albumId), String.valueOf(videoId) }, true);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Same as getVideoInfo(albumId, videoId) but only when its status matches; null otherwise.
	 */
	public VideoDownloadInfo getVideoInfo(int albumId, int videoId, int status) {
		List<VideoDownloadInfo> list = queryVideos("album_id=? and video_id=? and status=?",
				new String[] { String.valueOf(albumId), String.valueOf(videoId), String.valueOf(status) }, true);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The album's episodes in the order they were added, each with its album filled in.
	 */
	public List<VideoDownloadInfo> getAllVideoInfoInAlbum(int albumId) {
		return queryVideos("album_id=?", new String[] { String.valueOf(albumId) }, true);
	}

	/**
	 * Every stored episode in the order they were added. Each one's album is filled in; episodes of
	 * one album share the same AlbumInfo, whose files list holds them.
	 */
	public List<VideoDownloadInfo> getAllVideoInfo() {
		return queryVideos(null, null, true);
	}

	// ------------------------------------------------------------------ albums

	public boolean isExistAlbum(int albumId) {
		return exists("select id from album_info where album_id=?", String.valueOf(albumId));
	}

	/**
	 * Stores the album (an existing row with the same album_id is replaced).
	 */
	public boolean insertAlbum(AlbumInfo info) {
		boolean ret = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("album_id", info.albumId);
			cv.put("album_name", info.albumName);
			cv.put("album_cover", info.albumCover);
			cv.put("total_count", info.totalCount);
			cv.put("now_count", info.nowCount);
			cv.put("is_vip", info.isVip ? 1 : 0);
			ret = db.insertWithOnConflict("album_info", null, cv, SQLiteDatabase.CONFLICT_REPLACE) > 0;
		} catch (Exception e) {
			Log.e(TAG, "insertAlbum error:" + e.getMessage());
		}
		return ret;
	}

	/**
	 * Removes the album row (its episodes are removed one by one by their owners). Returns the
	 * number of rows removed.
	 */
	public int deleteAlbum(int albumId) {
		int rows = 0;
		try {
			rows = dbHelper.getWritableDatabase().delete("album_info", "album_id=?",
					new String[] { String.valueOf(albumId) });
		} catch (Exception e) {
			Log.e(TAG, "deleteAlbum error:" + e.getMessage());
		}
		return rows;
	}

	public void deleteAllAlbum() {
		try {
			dbHelper.getWritableDatabase().delete("album_info", null, null);
		} catch (Exception e) {
			Log.e(TAG, "deleteAllAlbum error:" + e.getMessage());
		}
	}

	/**
	 * The stored album (its cover bitmap is read from the local image cache); null if none.
	 */
	public AlbumInfo getAlbum(int albumId) {
		List<AlbumInfo> list = queryAlbums("album_id=?", new String[] { String.valueOf(albumId) });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<AlbumInfo> getAllAlbum() {
		return queryAlbums(null, null);
	}

	// ------------------------------------------------------------------ hot searches

	/**
	 * Replaces the hot-search list with this one (kept in list order).
	 */
	public boolean saveHotAlbumsSearch(List<AlbumSearchInfo> list) {
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete("album_search", "status=?", new String[] { String.valueOf(SEARCH_HOT) });
				if (list != null) {
					for (AlbumSearchInfo info : list) {
						insertSearch(db, info, SEARCH_HOT);
					}
				}
				db.setTransactionSuccessful();
				ret = true;
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			Log.e(TAG, "saveHotAlbumsSearch error:" + e.getMessage());
			ret = false;
		}
		return ret;
	}

	public boolean deleteAllHotSearchAlbum() {
		return deleteSearch(SEARCH_HOT);
	}

	public List<AlbumSearchInfo> getAllHotSearchAlbum() {
		return querySearch(SEARCH_HOT, "id asc");
	}

	// ------------------------------------------------------------------ recent searches

	/**
	 * Saves the album as the most recent search; an older entry for the same album is removed,
	 * so each album appears once.
	 */
	public void addSearchAlbumRecoder(AlbumSearchInfo info) {
		if (info == null) {
			return;
		}
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete("album_search", "status=? and album_id=?",
						new String[] { String.valueOf(SEARCH_RECENT), String.valueOf(info.albumId) });
				insertSearch(db, info, SEARCH_RECENT);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			Log.e(TAG, "addSearchAlbumRecoder error:" + e.getMessage());
		}
	}

	public boolean isExistSearchAlbumRecoder(int albumId) {
		return exists("select id from album_search where status=? and album_id=?",
				String.valueOf(SEARCH_RECENT), String.valueOf(albumId));
	}

	/**
	 * Recent searches, newest first.
	 */
	public List<AlbumSearchInfo> getAllSearchAlbumRecoder() {
		return querySearch(SEARCH_RECENT, "id desc");
	}

	public boolean deleteAllSearchAlbumRecoder() {
		return deleteSearch(SEARCH_RECENT);
	}

	// ------------------------------------------------------------------ helpers

	/** The downloaded file of a URL: /ikan/.video/ plus the part after the last '/'. */
	private static File getLocalFile(String videoUrl) {
		File root = Environment.getExternalStorageDirectory();
		if (root == null) {
			return null;
		}
		return new File(root + GlobalConstans.VIDEO_DIR + videoUrl.substring(videoUrl.lastIndexOf('/') + 1));
	}

	private boolean exists(String sql, String... args) {
		boolean ret = false;
		try {
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, args);
			ret = cursor.moveToFirst();
			cursor.close();
		} catch (Exception e) {
			Log.e(TAG, "exists error:" + e.getMessage());
		}
		return ret;
	}

	private boolean updateVideo(int id, ContentValues cv) {
		boolean ret = false;
		try {
			int rows = dbHelper.getWritableDatabase().update("video_download_info", cv, "id=?",
					new String[] { String.valueOf(id) });
			ret = rows > 0;
		} catch (Exception e) {
			Log.e(TAG, "updateVideo error:" + e.getMessage());
		}
		return ret;
	}

	private List<VideoDownloadInfo> queryVideos(String where, String[] args, boolean fillAlbum) {
		List<VideoDownloadInfo> list = new ArrayList<VideoDownloadInfo>();
		try {
			Cursor c = dbHelper.getReadableDatabase().query("video_download_info",
					new String[] { "id", "album_id", "video_id", "video_name", "video_url", "video_cover",
							"download_size", "file_size", "status" },
					where, args, null, null, "id asc");
			while (c.moveToNext()) {
				VideoDownloadInfo info = new VideoDownloadInfo(c.getString(4));
				info.id = c.getInt(0);
				info.albumId = c.getInt(1);
				info.videoId = c.getInt(2);
				info.videoName = c.getString(3);
				info.videoCover = c.getString(5);
				info.downloadSize = c.getInt(6);
				info.fileSize = c.getInt(7);
				info.status = c.getInt(8);
				list.add(info);
			}
			c.close();
		} catch (Exception e) {
			Log.e(TAG, "queryVideos error:" + e.getMessage());
		}
		if (!fillAlbum) {
			return list;
		}
		// Fill the albums, one AlbumInfo per album id.
		Map<Integer, AlbumInfo> albums = new HashMap<Integer, AlbumInfo>();
		for (VideoDownloadInfo info : list) {
			AlbumInfo album;
			if (albums.containsKey(info.albumId)) {
				album = albums.get(info.albumId);
			} else {
				album = getAlbum(info.albumId);
				albums.put(info.albumId, album);
			}
			info.album = album;
			if (album != null) {
				album.files.add(info);
			}
		}
		return list;
	}

	private List<AlbumInfo> queryAlbums(String where, String[] args) {
		List<AlbumInfo> list = new ArrayList<AlbumInfo>();
		try {
			Cursor c = dbHelper.getReadableDatabase().query("album_info",
					new String[] { "album_id", "album_name", "album_cover", "total_count", "now_count", "is_vip" },
					where, args, null, null, "id asc");
			while (c.moveToNext()) {
				list.add(new AlbumInfo(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3),
						c.getInt(4), c.getInt(5) == 1));
			}
			c.close();
		} catch (Exception e) {
			Log.e(TAG, "queryAlbums error:" + e.getMessage());
		}
		return list;
	}

	private static void insertSearch(SQLiteDatabase db, AlbumSearchInfo info, int status) {
		ContentValues cv = new ContentValues();
		cv.put("album_id", info.albumId);
		cv.put("album_name", info.albumName);
		cv.put("status", status);
		db.insert("album_search", null, cv);
	}

	private boolean deleteSearch(int status) {
		boolean ret = false;
		try {
			dbHelper.getWritableDatabase().delete("album_search", "status=?",
					new String[] { String.valueOf(status) });
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, "deleteSearch error:" + e.getMessage());
		}
		return ret;
	}

	private List<AlbumSearchInfo> querySearch(int status, String order) {
		List<AlbumSearchInfo> list = new ArrayList<AlbumSearchInfo>();
		try {
			Cursor c = dbHelper.getReadableDatabase().query("album_search",
					new String[] { "album_id", "album_name", "status" }, "status=?",
					new String[] { String.valueOf(status) }, null, null, order);
			while (c.moveToNext()) {
				list.add(new AlbumSearchInfo(c.getInt(0), c.getString(1), c.getInt(2)));
			}
			c.close();
		} catch (Exception e) {
			Log.e(TAG, "querySearch error:" + e.getMessage());
		}
		return list;
	}
}
