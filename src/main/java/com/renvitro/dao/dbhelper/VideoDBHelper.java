/*
 * Creates and upgrades the SQLite file video.db, which ADLaunchDao uses. It defines seven tables:
 * user_infos, eb_user_address, play_record_info, system_infos, start_app_info, activity_info and
 * ad_launch. onCreate drops each of them if present and then creates it, so the same method also
 * rebuilds an existing schema. onUpgrade drops three other table names and then calls onCreate,
 * which wipes and recreates all seven tables. SQLiteOpenHelper picks the callback by comparing the
 * version stored in the file with the one passed to the constructor.
 */
package com.renvitro.dao.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.norlatia.constants.Constants;

public class VideoDBHelper extends SQLiteOpenHelper {

	 private static final String DB_NAME = "video.db";// 建立一个名字为video.db的数据库
	
	
	 public VideoDBHelper(Context context) {
	     // A new file triggers onCreate, and a lower stored version triggers onUpgrade. Raising
	     // this number is how schema changes reach existing installs, and through onUpgrade it
	     // discards their data.
	     super(context, DB_NAME, null, 7);// 建立数据库同时指定其版本号
	 }
	
 	/**
     * 创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    	// All statements share one try block, so the first failing statement skips every later
    	// drop and create. The exception is only logged, so SQLiteOpenHelper still records the new
    	// version.
    	try {
    		// Dropping first lets onUpgrade call this method to rebuild tables that already exist.
    		db.execSQL("DROP TABLE IF EXISTS user_infos");
        	db.execSQL("DROP TABLE IF EXISTS play_record_info");
        	db.execSQL("DROP TABLE IF EXISTS activity_info");
        	db.execSQL("DROP TABLE IF EXISTS eb_user_address");
            db.execSQL("DROP TABLE IF EXISTS system_infos");
            db.execSQL("DROP TABLE IF EXISTS start_app_info");
            db.execSQL("DROP TABLE IF EXISTS ad_launch");
            
            db.execSQL("CREATE TABLE user_infos " +
            		"(id integer primary key autoincrement," +
            		"uid integer," +
            		"account varchar(100)," +
            		"credits integer," +
            		"logonPwd varchar(100)," +
            		"ParentPwd varchar(100)," +
            		"rememberLogonPwd varchar(100)," +
            		"autoLogon varchar(20)," +
            		"logonTime datetime," +
            		"watchTime varchar(20)," +
            		"watchInterval varchar(20)," +
            		"questionOpen integer," +
            		"musicOpen integer," +
            		"watchTimeOpen varchar(20)," +
            		"notifyOpen varchar(20)," +
            		"nextWatchTime varchar(50)," +
            		"platformName varchar(20)," +
            		"sessionId varchar(400)," +
            		"systemMsgId integer)");
            
            db.execSQL("CREATE TABLE eb_user_address " +
            		"(id integer primary key autoincrement," +
            		"userid integer," +
            		"addressId integer," +
            		"address text," +
            		"areaName text," +
            		"cellphone varchar(20)," +
            		"cityName text," +
            		"email text," +
            		"postalCode varchar(10)," +
            		"provinceName text," +
            		"userName text," +
            		"isSelect integer)");
            
            db.execSQL("CREATE TABLE play_record_info " +
            		"(id integer primary key autoincrement," +
            		"uid integer," +
            		"aid integer," +
            		"albumName varchar(100)," +
            		"vid integer," +
            		"videoName varchar(100)," +
            		"pointAt integer," +
            		"snapshot text," +
            		"totalCount integer," +
            		"nowCount integer," +
            		"type integer," +
            		"vip integer," +
            		"episode integer)");
            
            db.execSQL("CREATE TABLE system_infos " +
            		"(id integer primary key autoincrement," +
            		"version varchar(100)," +
            		"create_time varchar(100)," +
            		"view_intrduce integer," +
            		"systemMsgId integer)");
            
            db.execSQL("CREATE TABLE start_app_info " +
            		"(id integer primary key autoincrement," +
            		"version varchar(100)," +
            		"status integer)");
            
            db.execSQL("CREATE TABLE activity_info " +
            		"(id integer primary key autoincrement," +
            		"activity_id integer," +
            		"state integer)");
            // id has no autoincrement, so ADLaunchDao supplies each ad's id itself, and inserting
            // the same id twice fails.
            db.execSQL("CREATE TABLE ad_launch " +
            		"(id integer primary key," +
            		"type integer," +
            		"img varchar(200)," +
            		"after_launch integer," +
            		"millis integer," +
            		"activity_id integer," +
            		"album_id integer," +
            		"product_code integer)");
		} catch (Exception e) {
			Log.e(Constants.TAG, e.getMessage());
		}
        
    }

 	/**
     * 数据库更新时调用
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       
    	// These three tables are only dropped, never recreated. onCreate then recreates the
    	// current tables, so every upgrade loses their rows, whatever oldVersion and newVersion
    	// are.
    	db.execSQL("DROP TABLE IF EXISTS notes");
    	db.execSQL("DROP TABLE IF EXISTS watch_time");
    	db.execSQL("DROP TABLE IF EXISTS favorites_album_infos");
        onCreate(db); 
    }

}
