package com.renvitro.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.norlatia.constants.Constants;

/**
 * Opens the download database (ADVideoInfoDao and VideoDownloadDao pass the name "VideoDownload").
 * Tables:
 * <ul>
 * <li>ad_video_info: one pre-roll ad video being cached (ADVideoInfoDao).</li>
 * <li>video_download_info: one downloaded or queued episode (VideoDownloadInfo).</li>
 * <li>album_info: the album of downloaded episodes (AlbumInfo), one row per album_id.</li>
 * <li>album_search: search entries (AlbumSearchInfo); status 0 = hot search, 1 = recent search.</li>
 * </ul>
 */
public class SQLite extends SQLiteOpenHelper {

	// Raising this number runs onUpgrade, which drops every table and loses the stored downloads.
	private static final int DB_VERSION = 1;

	public SQLite(Context context, String name) {
		super(context, name, null, DB_VERSION);
	}

	/**
	 * 创建数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("DROP TABLE IF EXISTS ad_video_info");
			db.execSQL("DROP TABLE IF EXISTS video_download_info");
			db.execSQL("DROP TABLE IF EXISTS album_info");
			db.execSQL("DROP TABLE IF EXISTS album_search");

			db.execSQL("CREATE TABLE ad_video_info " +
					"(id integer primary key autoincrement," +
					"ad_id integer," +
					"downsize integer," +
					"filesize integer," +
					"status integer," +
					"ad_url text)");

			db.execSQL("CREATE TABLE video_download_info " +
					"(id integer primary key autoincrement," +
					"album_id integer," +
					"video_id integer," +
					"video_name varchar(200)," +
					"video_url text," +
					"video_cover text," +
					"download_size integer," +
					"file_size integer," +
					"status integer)");

			db.execSQL("CREATE TABLE album_info " +
					"(id integer primary key autoincrement," +
					"album_id integer unique," +
					"album_name varchar(200)," +
					"album_cover text," +
					"total_count integer," +
					"now_count integer," +
					"is_vip integer)");

			db.execSQL("CREATE TABLE album_search " +
					"(id integer primary key autoincrement," +
					"album_id integer," +
					"album_name varchar(200)," +
					"status integer)");
		} catch (Exception e) {
			Log.e(Constants.TAG, "SQLite onCreate " + e.getMessage());
		}
	}

	/**
	 * 数据库更新时调用: every table is dropped and created again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
