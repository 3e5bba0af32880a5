/*
 * Stores launch-ad records in the ad_launch table of the database opened through VideoDBHelper.
 * Each method opens the database, runs one query or write, and closes it in finally, so no
 * connection stays open between calls. Errors are logged and become false, an object with default
 * fields, or an empty list, instead of being thrown. Records are keyed by an id the caller
 * supplies, so callers check isExist before choosing saveADLaunch or updateADLaunch. The
 * after_launch flag splits records into two groups that are read and deleted as a whole.
 */
package com.renvitro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvitro.bean.ADLaunchInfo;
import com.renvitro.bean.enums.ADLaunchRedirectEnum;
import com.renvitro.dao.dbhelper.VideoDBHelper;

import java.util.ArrayList;
import java.util.List;

public class ADLaunchDao {

	private String TAG = "ADLaunchDao";
	private VideoDBHelper dbHelper;
	/**
	 * Every method reassigns this field and closes it at the end, so it holds no usable connection
	 * between calls.
	 */
	private SQLiteDatabase db;
	
	public ADLaunchDao(Context context){
		dbHelper = new VideoDBHelper(context);
	}
	
	
	/**
	 * 是否已存在相同id的广告
	 * @param id
	 * @return
	 */
	public boolean isExist(int id){
		boolean ret = false;
		try{
			String sql = "select * from ad_launch where id=?";
			db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(id)});
			// True when at least one row matches; no column of the row is read.
			ret = cursor.moveToNext();
			cursor.close();
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}finally{
			db.close();
		}
		return ret;
	}
	
	
	/**
	 * 保存广告信息
	 * @param info
	 * @return
	 */
	public boolean saveADLaunch(ADLaunchInfo info){
		boolean ret = false;
		try{
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("id", info.getId());//广告id
			cv.put("type", info.getType().getValue());//广告跳转类型
			cv.put("img", info.getImg());//地址
			// ContentValues stores the boolean as 1 or 0, which is the value deleteADLaunch and
			// getADLaunch(boolean) match against.
			cv.put("after_launch", info.isAfterLaunch());//是否启动后的广告
			cv.put("millis", info.getMillis());//显示时长
			cv.put("activity_id", info.getActivityId());//活动id
			cv.put("album_id", info.getAlbumId());//专辑id
			cv.put("product_code", info.getProductCode());//商品code
			// Because id is an integer primary key, the returned row id equals info.getId(); for
			// example, a fresh id 12 returns 12 and gives true. A duplicate id makes insert return
			// -1, which gives false and keeps the existing row.
			long row = db.insert("ad_launch",  "", cv);
			if(row>0){
				ret = true;
			}else{
				ret = false;
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}finally{
			db.close();
		}
		return ret;
	}
	
	
	/**
	 * 删除广告信息
	 * @param isAfterLaunch
	 * @return
	 */
	public boolean deleteADLaunch(boolean isAfterLaunch){
		boolean ret = false;
		try{
			db = dbHelper.getWritableDatabase();
			// The flag is turned into "1" or "0" to match how saveADLaunch stored it. The result
			// is true when at least one row was removed and false when none matched.
			int row = db.delete("ad_launch", "after_launch=?",new String[]{String.valueOf(isAfterLaunch==true?1:0)});
			if(row>0){
				ret = true;
			}else{
				ret = false;
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}finally{
			db.close();
		}
		return ret;
	}
	
	
	/**
	 * 更新保存广告信息
	 * @param info
	 * @return
	 */
	public boolean updateADLaunch(ADLaunchInfo info){
		boolean ret = false;
		try{
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			// id is left out of the values because it only selects the row; an id with no row
			// updates zero rows and returns false.
			cv.put("type", info.getType().getValue());//广告跳转类型
			cv.put("img", info.getImg());//地址
			cv.put("after_launch", info.isAfterLaunch());//是否启动后的广告
			cv.put("millis", info.getMillis());//显示时长
			cv.put("activity_id", info.getActivityId());//活动id
			cv.put("album_id", info.getAlbumId());//专辑id
			cv.put("product_code", info.getProductCode());//商品code
			
			int row = db.update("ad_launch", cv, "id=?", new String[]{String.valueOf(info.getId())});
			if(row>0){
				ret = true;
			}else{
				ret = false;
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}finally{
			db.close();
		}
		return ret;
	}
	
	/**
	 * 根据id获取广告
	 * @param id
	 * @return
	 */
	public ADLaunchInfo getADLaunch(int id){
		// Created before the query, so a missing id or a failed query returns this object with
		// default fields, not null. When no row matches, setId is never called.
		ADLaunchInfo info = new ADLaunchInfo();
		try{
			String sql = "select type,img,after_launch,millis,activity_id,album_id,product_code from ad_launch where id=?";
			db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(id)});
			if(cursor.moveToNext()){
				info.setId(id);
				// type was saved as getType().getValue(), and the enum's valueOf(int) maps that
				// integer back to a redirect type.
				info.setType(ADLaunchRedirectEnum.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
				info.setImg(cursor.getString(cursor.getColumnIndex("img")));
				// Any stored value other than 1 reads as false.
				info.setAfterLaunch(cursor.getInt(cursor.getColumnIndex("after_launch"))==1?true:false);
				info.setMillis(cursor.getInt(cursor.getColumnIndex("millis")));
				info.setActivityId(cursor.getInt(cursor.getColumnIndex("activity_id")));
				info.setAlbumId(cursor.getInt(cursor.getColumnIndex("album_id")));
				info.setProductCode(cursor.getInt(cursor.getColumnIndex("product_code")));
			}
			cursor.close();
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}finally{
			db.close();
		}
		return info;
	}
	
	
	/**
	 * 获取广告
	 * @param isAfterLaunch   是否启动后的广告
	 * @return
	 */
	public ADLaunchInfo getADLaunch(boolean isAfterLaunch){
		ADLaunchInfo info = new ADLaunchInfo();
		try{
			String sql = "select id,type,img,millis,activity_id,album_id,product_code from ad_launch where after_launch=?";
			db = dbHelper.getWritableDatabase();
			// Only the first matching row is used, and with no ORDER BY the scan order decides
			// which row that is.
			Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(isAfterLaunch==true?1:0)});
			if(cursor.moveToNext()){
				info.setId(cursor.getInt(cursor.getColumnIndex("id")));
				info.setType(ADLaunchRedirectEnum.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
				info.setImg(cursor.getString(cursor.getColumnIndex("img")));
				// after_launch is not selected, so the flag is copied from the argument that
				// matched it.
				info.setAfterLaunch(isAfterLaunch);
				info.setMillis(cursor.getInt(cursor.getColumnIndex("millis")));
				info.setActivityId(cursor.getInt(cursor.getColumnIndex("activity_id")));
				info.setAlbumId(cursor.getInt(cursor.getColumnIndex("album_id")));
				info.setProductCode(cursor.getInt(cursor.getColumnIndex("product_code")));
			}
			cursor.close();
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}finally{
			db.close();
		}
		return info;
	}
	
	
	/**
	 * 获取所有广告
	 * @return
	 */
	public List<ADLaunchInfo> getADLaunchList(){
		// Created before the try, so an empty table or an early failure returns an empty list, and
		// a failure partway returns the rows already added.
		List<ADLaunchInfo> list = new ArrayList<ADLaunchInfo>();
		try{
			String sql = "select id,type,img,after_launch,millis,activity_id,album_id,product_code from ad_launch ";
			db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql,null);
			while(cursor.moveToNext()){
				ADLaunchInfo info = new ADLaunchInfo();
				info.setId(cursor.getInt(cursor.getColumnIndex("id")));
				info.setType(ADLaunchRedirectEnum.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
				info.setImg(cursor.getString(cursor.getColumnIndex("img")));
				info.setAfterLaunch(cursor.getInt(cursor.getColumnIndex("after_launch"))==1?true:false);
				info.setMillis(cursor.getInt(cursor.getColumnIndex("millis")));
				info.setActivityId(cursor.getInt(cursor.getColumnIndex("activity_id")));
				info.setAlbumId(cursor.getInt(cursor.getColumnIndex("album_id")));
				info.setProductCode(cursor.getInt(cursor.getColumnIndex("product_code")));
				list.add(info);
			}
			cursor.close();
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}finally{
			db.close();
		}
		return list;
	}
	
}
