/*
 * Keeps download progress for ad videos in the ad_video_info table of the database that SQLite
 * opens under the name VideoDownload, with rows looked up by ad_id. Each method opens the
 * database, does one operation and closes it in finally, logging errors instead of throwing.
 * Callers check isExist to choose between saveADVideoInfo and updateADVideoInfo, then read back
 * through getADVideoInfo or getADVideoInfoList. Only the ad id, downsize, filesize, status and ad
 * URL pass through the table.
 */
package com.renvitro.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ADVideoInfoDao {

	private final String TAG = "ADVideoInfoDao";
	private SQLite dbHelper;
	/**
	 * Every method reassigns this field and closes it at the end; getADVideoInfo is the only
	 * synchronized method.
	 */
	private SQLiteDatabase db;
	
	public ADVideoInfoDao(Context context){
		dbHelper = new SQLite(context,"VideoDownload");
	}
	
	
	/**
	 * 是否已存在广告视频下载信息
	 * @param adID
	 * @return
	 */
	public boolean isExist(int adID){
		boolean ret = false;
		try{
			String sql = "select * from ad_video_info where ad_id=?";
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(adID)});
			if(cursor.moveToNext()){
				ret = true;
			}
			cursor.close();
		}catch(Exception e){
			Log.e(TAG, "isExist error:"+e.getMessage());
		}finally{
			db.close();
		}
		return ret;
	}
	
	
	/**
	 * 保存广告视频下载信息
	 * @param info
	 * @return
	 */
	public boolean saveADVideoInfo(ADVideoInfo info){
		boolean ret = false;
		try{
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("downsize", info.getDownsize());
			cv.put("filesize", info.getFilesize());
			cv.put("status", info.getStatus());
			cv.put("ad_url", info.getAdUrl());
			cv.put("ad_id", info.getAdID());
			// insert returns the new row id, or -1 on failure, so only a positive id counts as
			// saved.
			long row = db.insert("ad_video_info",  "", cv);
			if(row>0){
				ret = true;
			}else{
				ret = false;
			}
		}catch(Exception e){
			Log.e(TAG, "saveADVideoInfo error:"+e.getMessage());
		}finally{
			db.close();
		}
		return ret;
	}
	
	
	/**
	 * 更新保存广告视频下载信息
	 * @param info
	 * @return
	 */
	public boolean updateADVideoInfo(ADVideoInfo info){
		boolean ret = false;
		try{
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("downsize", info.getDownsize());
			cv.put("filesize", info.getFilesize());
			cv.put("status", info.getStatus());
			cv.put("ad_url", info.getAdUrl());
			// Rows are matched by ad_id. The result is true when one or more rows changed and
			// false when the ad has no row yet.
			int row = db.update("ad_video_info", cv, "ad_id=?",new String[]{String.valueOf(info.getAdID())});
			if(row>0){
				ret = true;
			}else{
				ret = false;
			}
		}catch(Exception e){
			Log.e(TAG, "updateADVideoInfo error:"+e.getMessage());
		}finally{
			db.close();
		}
		return ret;
	}
	
	
	/**
	 * 获取某个广告视频下载信息
	 * @param adID
	 * @return
	 */
	public synchronized ADVideoInfo getADVideoInfo(int adID){
		ADVideoInfo adv = null;
		try{
			db = dbHelper.getReadableDatabase();
			String sql = "select downsize,filesize,status,ad_url from ad_video_info where ad_id=?";
			Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(adID)});

			// adv is created only after the query runs, so null means opening or querying failed.
			// A missing ad id gives an object whose adID keeps its default.
			adv = new ADVideoInfo();
			
			if(cursor.moveToNext()){
				adv.setAdID(adID);
				adv.setDownsize(cursor.getInt(cursor.getColumnIndex("downsize")));
				adv.setFilesize(cursor.getInt(cursor.getColumnIndex("filesize")));
				adv.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				adv.setAdUrl(cursor.getString(cursor.getColumnIndex("ad_url")));
			}
			cursor.close();
		}catch(Exception e){
			Log.e(TAG, "getADVideoInfo error:"+e.getMessage());
		}finally{
			db.close();
		}
		return adv;
	}
	
	
	/**
	 * 获取所有广告视频信息
	 * @return
	 */
	public List<ADVideoInfo> getADVideoInfoList(){
		List<ADVideoInfo> list = null;
		try{
			db = dbHelper.getReadableDatabase();
			String sql="select ad_id,downsize,filesize,status,ad_url from ad_video_info ";
			Cursor cursor = db.rawQuery(sql, null);
			// The list is made only after the query succeeds. null means an error before reading,
			// an empty list means no rows, and a failure inside the loop returns the rows read so
			// far.
			list = new ArrayList<ADVideoInfo>();
			while(cursor.moveToNext()){
				ADVideoInfo adv = new ADVideoInfo();
				adv.setAdID(cursor.getInt(cursor.getColumnIndex("ad_id")));
				adv.setDownsize(cursor.getInt(cursor.getColumnIndex("downsize")));
				adv.setFilesize(cursor.getInt(cursor.getColumnIndex("filesize")));
				adv.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				adv.setAdUrl(cursor.getString(cursor.getColumnIndex("ad_url")));
				list.add(adv);
			}
			cursor.close();
		}catch(Exception e){
			Log.e(TAG, "getADVideoInfoList error:"+e.getMessage());
		}finally{
			db.close();
		}
		return list;
	}
}
