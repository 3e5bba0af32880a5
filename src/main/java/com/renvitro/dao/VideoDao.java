/*
 * Wraps one SQLite database, reached through VideoDBHelper, with read and write methods for play
 * history, local user accounts and settings, system version rows, activity ids, delivery addresses
 * and first-start flags. Most methods fetch a handle into the shared db field, run one SQL
 * statement or query, copy cursor columns by name onto a bean, and close the handle before
 * returning. Exceptions inside the try blocks are caught and logged, so callers usually get false,
 * null, zero, an empty list or a default bean instead. Some methods chain others, as the
 * play-record save does when it deletes, counts, evicts and then inserts.
 */
package com.renvitro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.constants.Constants;

import com.renvitro.bean.ActivityInfoBean;
import com.renvitro.bean.EbUserAddressInfoBean;
import com.renvitro.bean.PlayRecordInfo;
import com.renvitro.bean.SystemInfosBean;
import com.renvitro.bean.UserInfo;
import com.renvitro.dao.dbhelper.VideoDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no cached data between calls: every query reads the database again and every returned
 * object is newly built, so two reads can differ if a write happened in between.
 */
public class VideoDao {
	private VideoDBHelper videoDBHelper;
	/**
	 * Every method writes this field and closes it before returning, so all calls on one instance
	 * share this single handle slot; only savePlayRecordInfo is synchronized.
	 */
	private SQLiteDatabase db;
	/**
	 * Used by most log calls; some methods log under Constants.TAG instead.
	 */
	private String tag = "VideoDao";

	public VideoDao(Context context) {
		videoDBHelper = new VideoDBHelper(context);
	}

	/**
	 * Returns true when at least one play_record_info row matches all three ids; no column of that
	 * row is read.
	 */
	public boolean isRecentlyViewVideo(int aid, int vid, int uid) {
		boolean isExit = false;
		db = videoDBHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from play_record_info where vid=? and aid=? and uid=? ",
						new String[] { String.valueOf(vid),
								String.valueOf(aid), String.valueOf(uid) });
		if (cursor.moveToNext()) {
			isExit = true;
		}
		cursor.close();
		db.close();
		return isExit;
	}

	/**
	 * Never returns null: with no matching row, or after an exception, the caller gets a freshly
	 * constructed PlayRecordInfo holding that class's defaults, so callers must test a field
	 * rather than test for null. The limit of one row means the loop body runs at most once.
	 */
	public PlayRecordInfo getOnePlayRecordByVidAid(int vid, int aid, int uid) {
		Log.i(Constants.TAG, "getOnePlayRecordByUidVid " + " vid:" + vid
				+ ",aid:" + aid + ",uid:" + uid);
		PlayRecordInfo playRecordInfo = new PlayRecordInfo();
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select * from play_record_info where vid=? and aid=? and uid=? limit 0,1",
							new String[] { String.valueOf(vid),
									String.valueOf(aid), String.valueOf(uid) });
			// Columns are looked up by name; an absent column makes getColumnIndex return -1, the
			// read then throws, and the catch hands back a partly filled record.
			while (cursor.moveToNext()) {
				playRecordInfo.aid = cursor.getInt(cursor
						.getColumnIndex("aid"));
				playRecordInfo.albumName = cursor.getString(cursor
						.getColumnIndex("albumName"));
				playRecordInfo.vid = cursor.getInt(cursor
						.getColumnIndex("vid"));
				playRecordInfo.videoName = cursor.getString(cursor
						.getColumnIndex("videoName"));
				playRecordInfo.episode = cursor.getInt(cursor
						.getColumnIndex("episode"));
				playRecordInfo.totalCount = cursor.getInt(cursor
						.getColumnIndex("totalCount"));
				playRecordInfo.nowCount = cursor.getInt(cursor
						.getColumnIndex("nowCount"));
				playRecordInfo.type = cursor.getInt(cursor
						.getColumnIndex("type"));
				// vip is stored as an integer; any non-zero value reads as true, which matches the
				// 1 or 0 that savePlayRecordInfo writes.
				playRecordInfo.vip = cursor.getInt(cursor
						.getColumnIndex("vip")) == 0 ? false : true;
				playRecordInfo.pointAt = cursor.getInt(cursor
						.getColumnIndex("pointAt"));
				playRecordInfo.snapshot = cursor.getString(cursor
						.getColumnIndex("snapshot"));
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "getOnePlayRecordByVidAid " + e.getMessage());
		}
		db.close();

		return playRecordInfo;

	}

	/**
	 * Same mapping as getOnePlayRecordByVidAid but matched on album and user only. Because
	 * savePlayRecordInfo first removes any row with the same aid and uid, saves made through it
	 * leave at most one row per album and user.
	 */
	public PlayRecordInfo getOnePlayRecordByAid(int aid, int uid) {
		Log.i(Constants.TAG, "getOnePlayRecordByUidVid " + " aid:" + aid
				+ ",uid:" + uid);
		PlayRecordInfo playRecordInfo = new PlayRecordInfo();
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from play_record_info where aid=? and uid=? limit 0,1",
					new String[] { String.valueOf(aid), String.valueOf(uid) });
			while (cursor.moveToNext()) {
				playRecordInfo.aid = cursor.getInt(cursor
						.getColumnIndex("aid"));
				playRecordInfo.albumName = cursor.getString(cursor
						.getColumnIndex("albumName"));
				playRecordInfo.vid = cursor.getInt(cursor
						.getColumnIndex("vid"));
				playRecordInfo.videoName = cursor.getString(cursor
						.getColumnIndex("videoName"));
				playRecordInfo.episode = cursor.getInt(cursor
						.getColumnIndex("episode"));
				playRecordInfo.totalCount = cursor.getInt(cursor
						.getColumnIndex("totalCount"));
				playRecordInfo.nowCount = cursor.getInt(cursor
						.getColumnIndex("nowCount"));
				playRecordInfo.type = cursor.getInt(cursor
						.getColumnIndex("type"));
				playRecordInfo.vip = cursor.getInt(cursor
						.getColumnIndex("vip")) == 0 ? false : true;
				playRecordInfo.pointAt = cursor.getInt(cursor
						.getColumnIndex("pointAt"));
				playRecordInfo.snapshot = cursor.getString(cursor
						.getColumnIndex("snapshot"));
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "getOnePlayRecordByVidAid " + e.getMessage());
		}
		db.close();

		return playRecordInfo;

	}

	/**
	 * Lists every user's records together, highest id first; an empty table or a failed query
	 * gives an empty list, not null.
	 */
	public ArrayList<PlayRecordInfo> getAllPlayRecordList() {
		Log.i(tag, "getAllPlayRecordList");
		ArrayList<PlayRecordInfo> playRecordList = new ArrayList<PlayRecordInfo>();
		try {
			db = videoDBHelper.getReadableDatabase();
			// The query has no placeholders, so an empty argument array is passed.
			Cursor cursor = db
					.rawQuery(
							"select * from play_record_info order by id desc  ",
							new String[] {});

			while (cursor.moveToNext()) {
				PlayRecordInfo playRecordInfo = new PlayRecordInfo();
				playRecordInfo.aid = cursor.getInt(cursor
						.getColumnIndex("aid"));
				playRecordInfo.albumName = cursor.getString(cursor
						.getColumnIndex("albumName"));
				playRecordInfo.vid = cursor.getInt(cursor
						.getColumnIndex("vid"));
				playRecordInfo.videoName = cursor.getString(cursor
						.getColumnIndex("videoName"));
				playRecordInfo.episode = cursor.getInt(cursor
						.getColumnIndex("episode"));
				playRecordInfo.totalCount = cursor.getInt(cursor
						.getColumnIndex("totalCount"));
				playRecordInfo.nowCount = cursor.getInt(cursor
						.getColumnIndex("nowCount"));
				playRecordInfo.type = cursor.getInt(cursor
						.getColumnIndex("type"));
				playRecordInfo.vip = cursor.getInt(cursor
						.getColumnIndex("vip")) == 0 ? false : true;
				playRecordInfo.pointAt = cursor.getInt(cursor
						.getColumnIndex("pointAt"));
				playRecordInfo.snapshot = cursor.getString(cursor
						.getColumnIndex("snapshot"));
				playRecordList.add(playRecordInfo);
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "getAllPlayRecordList " + e.getMessage());
		}
		db.close();
		return playRecordList;

	}

	/**
	 * Per-user variant ordered highest id first, the reverse of the order in which
	 * savePlayRecordInfo evicts, which is lowest id first.
	 */
	public ArrayList<PlayRecordInfo> getAllPlayRecordList(int uid) {
		Log.i(tag, "getAllPlayRecordList");
		ArrayList<PlayRecordInfo> playRecordList = new ArrayList<PlayRecordInfo>();
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select * from play_record_info where uid=? order by id desc  ",
							new String[] { String.valueOf(uid) });

			while (cursor.moveToNext()) {
				PlayRecordInfo playRecordInfo = new PlayRecordInfo();
				playRecordInfo.aid = cursor.getInt(cursor
						.getColumnIndex("aid"));
				playRecordInfo.albumName = cursor.getString(cursor
						.getColumnIndex("albumName"));
				playRecordInfo.vid = cursor.getInt(cursor
						.getColumnIndex("vid"));
				playRecordInfo.videoName = cursor.getString(cursor
						.getColumnIndex("videoName"));
				playRecordInfo.episode = cursor.getInt(cursor
						.getColumnIndex("episode"));
				playRecordInfo.totalCount = cursor.getInt(cursor
						.getColumnIndex("totalCount"));
				playRecordInfo.nowCount = cursor.getInt(cursor
						.getColumnIndex("nowCount"));
				playRecordInfo.type = cursor.getInt(cursor
						.getColumnIndex("type"));
				playRecordInfo.vip = cursor.getInt(cursor
						.getColumnIndex("vip")) == 0 ? false : true;
				playRecordInfo.pointAt = cursor.getInt(cursor
						.getColumnIndex("pointAt"));
				playRecordInfo.snapshot = cursor.getString(cursor
						.getColumnIndex("snapshot"));
				playRecordList.add(playRecordInfo);
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "getAllPlayRecordList " + e.getMessage());
		}
		db.close();
		return playRecordList;

	}

	/**
	 * Counts by fetching the matching ids and taking the cursor's row count rather than running
	 * count(*); after an exception the result stays 0. savePlayRecordInfo uses this number to
	 * decide whether to evict.
	 */
	public int getPlayRecordCount(int uid) {
		Log.i(Constants.TAG, "getPlayRecordCount uid=" + uid);
		Integer total = 0;
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select id from play_record_info where uid=?",
							new String[] { String.valueOf(uid) });
			total = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			Log.e(tag, "getPlayRecordCount " + e.getMessage());
		}

		db.close();
		return total;
	}

	/**
	 * void 保存播放记录
	 */
	public synchronized boolean savePlayRecordInfo(
			PlayRecordInfo playRecordInfo, int uid) {
		// Keeps a capped per-user history: remove this album's old row, evict the row with the
		// smallest id if the user still holds 100 or more, then insert. Each helper call opens and
		// closes its own handle, so the steps run one after another rather than as one
		// transaction.
		Log.i(Constants.TAG, "savePlayRecordInfo " + " ");
		boolean result = true;
		// Removing the album's existing row first keeps one record per album per user, and frees a
		// slot when the album was already listed, so no eviction is needed in that case.
		deleteAnPlayRecordInfoByAid(playRecordInfo.aid, uid);
		// The count is taken after that delete. Example: a user with 100 rows who saves an album
		// already among them drops to 99 and skips eviction; saving a new album finds 100, deletes
		// the smallest id, and the insert brings the total back to 100.
		if (getPlayRecordCount(uid) >= 100) {

			try {
				db = videoDBHelper.getWritableDatabase();
				// The subquery chooses the smallest id among this user's rows only, so other
				// users' history is never evicted here.
				db.execSQL(
						"delete from play_record_info where id = (select id from play_record_info where uid=? order by id limit 0,1)",
						new String[] { String.valueOf(uid) });
			} catch (Exception e) {
				Log.e(tag, e.getMessage());
				// A failed eviction sets the result to false, but the insert below is still
				// attempted.
				result = false;
			}
			db.close();
		}

		try {
			db = videoDBHelper.getWritableDatabase();
			// The column list and the bound array must stay aligned: twelve placeholders, with vip
			// written as 1 or 0.
			db.execSQL(
					"insert into play_record_info ( `aid`,`uid`,`albumName`,`vid`,`videoName`, `totalCount`,`nowCount`,`type`,  `vip`,`episode`,`pointAt`,`snapshot`) values (?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { playRecordInfo.aid, uid,
							playRecordInfo.albumName, playRecordInfo.vid,
							playRecordInfo.videoName, playRecordInfo.totalCount,
							playRecordInfo.nowCount, playRecordInfo.type,
							playRecordInfo.vip ? 1 : 0, playRecordInfo.episode,
							playRecordInfo.pointAt, playRecordInfo.snapshot });
		} catch (Exception e) {
			Log.e(tag, "savePlayRecordInfo " + e.getMessage());
			result = false;
		}
		db.close();
		return result;
	}

	/**
	 * Only pointAt changes. If no row matches all three ids, nothing is written and no error is
	 * reported.
	 */
	public void updatePlayRecord(int aid, int vid, int pointAt, int uid) {
		Log.i(Constants.TAG, "updatePlayRecord pointAt:" + pointAt
				+ ",vid:" + vid + ",aid:" + aid + ",uid:" + uid);
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"update  play_record_info set pointAt= ? where vid= ? and aid = ? and uid=? ",
					new Object[] { pointAt, vid, aid, uid });
		} catch (Exception e) {
			Log.e(tag, "updatePlayRecord " + e.getMessage());
		}
		db.close();
	}

	/**
	 * The bound order is aid, vid, uid to match the SQL, although the parameters arrive as vid,
	 * aid, uid.
	 */
	public void deleteAnPlayRecordInfoByVidAid(int vid, int aid, int uid) {
		Log.i(tag, "deleteAnPlayRecordInfo vid=" + vid + ",aid=" + aid
				+ ",uid=" + uid);
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"delete from play_record_info where aid = ? and vid = ? and uid=?",
					new Object[] { aid, vid, uid });
		} catch (Exception e) {
			Log.e(tag, "deleteAnPlayRecordInfo  " + e.getMessage());
		}
		db.close();
	}

	/**
	 * Removes the user's record for this album whatever its episode; savePlayRecordInfo calls this
	 * before every insert.
	 */
	public void deleteAnPlayRecordInfoByAid(int aid, int uid) {
		Log.i(tag, "deleteAnPlayRecordInfo aid=" + aid);
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"delete from play_record_info where aid = ? and uid=? ",
					new Object[] { aid, uid });
		} catch (Exception e) {
			Log.e(tag, "deleteAnPlayRecordInfo  " + e.getMessage());
		}
		db.close();
	}

	/**
	 * 删除全部播放记录
	 */
	public void deleteAllPlayRecordInfo(int uid) {
		Log.i(tag, "deleteAllPlayRecordInfo");
		try {
			db = videoDBHelper.getWritableDatabase();
			// Only the given user's rows are deleted; other users' history stays.
			db.execSQL("delete from play_record_info where uid=? ",
					new String[] { String.valueOf(uid) });
		} catch (Exception e) {
			Log.e(tag, "deleteAllPlayRecordInfo " + e.getMessage());
		}
		db.close();
	}

	/**
	 * Builds an array literal by hand. Example: vids 5 and 7 give "[5,7,", the trailing comma is
	 * cut, and "]" is appended, giving "[5,7]". With no rows the text is "[" of length 1, so
	 * nothing is cut and the result is "[]".
	 */
	public String getPlayRecordVidString(int uid) {
		Log.i(Constants.TAG, "getPlayRecordVidString");
		String vids = "[";
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select vid from play_record_info where uid=? ",
					new String[] { String.valueOf(uid) });
			while (cursor.moveToNext()) {
				vids += cursor.getInt(0) + ",";
			}
			// The length check tells the bare "[" apart from text that ends in a comma.
			if (vids.length() > 1)
				vids = vids.substring(0, vids.length() - 1);
			vids += "]";
			cursor.close();
		} catch (Exception e) {
			// If the query throws part way, the text built so far is returned without its closing
			// bracket.
			e.printStackTrace();
			Log.e(tag, "getPlayRecordVidString " + e.getMessage());
		}
		db.close();
		return vids;

	}

	/**
	 * Serialises the user's rows as a JSONArray string. The key "name" carries the videoName
	 * column, and row order is whatever the query yields, since there is no order by. On an
	 * exception, the objects completed so far are still serialised.
	 */
	public String getPlayRecordListJsonString(int uid) {
		Log.i(Constants.TAG, "getPlayRecordListJsonString");
		JSONArray jsonArray = new JSONArray();
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from play_record_info where uid=? ",
					new String[] { String.valueOf(uid) });
			while (cursor.moveToNext()) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uid",
						cursor.getInt(cursor.getColumnIndex("uid")));
				jsonObject.put("aid",
						cursor.getInt(cursor.getColumnIndex("aid")));
				jsonObject.put("name",
						cursor.getString(cursor.getColumnIndex("videoName")));
				jsonObject.put(
						"albumName",
						cursor.getString(cursor.getColumnIndex("albumName")));
				jsonObject.put("vid",
						cursor.getInt(cursor.getColumnIndex("vid")));
				jsonObject.put("episode",
						cursor.getInt(cursor.getColumnIndex("episode")));
				jsonObject.put("totalCount",
						cursor.getInt(cursor.getColumnIndex("totalCount")));
				jsonObject.put("pointAt",
						cursor.getInt(cursor.getColumnIndex("pointAt")));
				// The table has no starLevel column: its value is 0.
				int starLevel = cursor.getColumnIndex("starLevel");
				// The guard avoids reading index -1, which is what getColumnIndex returns for an
				// absent column.
				jsonObject.put("starLevel",
						starLevel < 0 ? 0 : cursor.getDouble(starLevel));
				jsonObject.put(
						"snapshot",
						cursor.getString(cursor.getColumnIndex("snapshot")));
				jsonArray.put(jsonObject);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "getRecentlyInfosJsonString  " + e.getMessage());
		}
		// toString runs after the catch, so even a failed query yields well-formed JSON text, "[]"
		// at minimum.
		String jsonString = jsonArray.toString();
		db.close();
		return jsonString;

	}

	/**
	 * True if any user_infos row has this uid; the loop only visits rows, setting the flag on each
	 * one.
	 */
	public boolean isHasUserinfoById(int uid) {
		Log.i(tag, "isHasUserinfoById");
		boolean isHas = false;
		try {

			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from user_infos where uid=?",
					new String[] { String.valueOf(uid) });
			while (cursor.moveToNext()) {
				isHas = true;
			}
			cursor.close();

		} catch (Exception e) {
			Log.e(tag, "isHasUserinfoById select user_infos " + e.getMessage());
		}
		db.close();
		return isHas;
	}

	/**
	 * 插入用户信息
	 */
	public void insertUserInfo(UserInfoLocal userInfo) {
		// Creates a user row with fixed defaults: remember-password and auto-logon off, an empty
		// parent password, the question, watch-time and notify switches on, systemMsgId 0 and
		// music off. watchTime and watchInterval take the fixed literals written in the SQL.
		Log.i(tag, "insertUserInfo");
		SimpleDateFormat tempDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Local time as zero-padded yyyy-MM-dd HH:mm:ss. getLastLoginUser and getUserInfoList sort
		// on this text, and text order matches time order because every field has a fixed width.
		String logonTime = tempDate.format(new java.util.Date());
		try {
			db = videoDBHelper.getWritableDatabase();
			// Eight placeholders against eight bound values. nextWatchTime is the current time in
			// whole seconds, milliseconds divided by 1000 with integer division, so 5,432 ms gives
			// 5.
			db.execSQL(
					"insert into user_infos  (`uid`, `account`, `logonTime`, `logonPwd`,  `rememberLogonPwd`, `autoLogon`, `ParentPwd`,  `watchTime`,`nextWatchTime`, `watchInterval`, `questionOpen`, `watchTimeOpen`,`notifyOpen`, `systemMsgId`,`platformName`,`sessionId`,`credits`,`musicOpen`) values (?,?,?,?,0,0,'','12\u5c0f\u65f600\u5206\u949f',?,'00\u5c0f\u65f600\u5206\u949f',1,1,1,0,?,?,?,0)",
					new Object[] { userInfo.getUserId(),
							userInfo.getAccount(), logonTime,
							userInfo.getPassword(), new Date().getTime() / 1000,
							userInfo.getPlatformName(), userInfo.getSessionId(),
							userInfo.getCredits() });
		} catch (Exception e) {
			Log.e(tag,
					"insertUserInfo insert user_infos " + e.getMessage());
		}
		db.close();
	}

	/**
	 * 插入用户信息，并保存记住密码和自动登录设置
	 */
	public void insertUserInfo(UserInfoLocal userInfo, boolean rememberLogonPwd,
			boolean autoLogon) {
		// Like the one-argument insert, but the two flags come from the arguments as 1 or 0, and
		// musicOpen is not listed, so its value is left to the table.
		Log.i(tag, "insertUserInfo");
		SimpleDateFormat tempDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String loginTime = tempDate.format(new java.util.Date());
		try {
			db = videoDBHelper.getWritableDatabase();
			// Ten placeholders against ten bound values.
			db.execSQL(
					"insert into user_infos (`uid`, `account`, `logonTime`, `logonPwd`, `rememberLogonPwd`, `autoLogon`, `ParentPwd`, `watchTime`,`nextWatchTime`, `watchInterval`, `questionOpen`, `watchTimeOpen`, `notifyOpen`, `systemMsgId`,`platformName`,`sessionId`,'credits') values (?,?,?,?,?,?,'','12\u5c0f\u65f600\u5206\u949f',?,'00\u5c0f\u65f600\u5206\u949f',1,1,1,0,?,?,?)",
					new Object[] { userInfo.getUserId(),
							userInfo.getAccount(), loginTime,
							userInfo.getPassword(), rememberLogonPwd ? 1 : 0,
							autoLogon ? 1 : 0, new Date().getTime() / 1000,
							userInfo.getPlatformName(), userInfo.getSessionId(),
							userInfo.getCredits() });
		} catch (Exception e) {
			Log.e(tag,
					"insertUserInfo insert user_infos " + e.getMessage());
		}
		db.close();
	}

	/**
	 * Refreshes the password, both flags and logonTime together, which moves this user to the
	 * front of the logonTime orderings.
	 */
	public void updateUserInfoLogon(String logonPwd, boolean rememberLogonPwd,
			boolean autoLogon, int uid) {
		Log.i(tag, "updateUserInfoLogon");
		SimpleDateFormat tempDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String logonTime = tempDate.format(new java.util.Date());
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"update user_infos set logonPwd=?, rememberLogonPwd=?, autoLogon=?, logonTime=? where uid=?",
					new Object[] { logonPwd, rememberLogonPwd, autoLogon,
							logonTime, uid });
		} catch (Exception e) {
			Log.e(tag, "update user_infos logon " + e.getMessage());
		}
		db.close();
	}

	/**
	 * Sets sessionId to SQL NULL but keeps the row, so later reads of sessionId give null for this
	 * user.
	 */
	public void updateUserInfoLogout(boolean rememberLogonPwd,
			boolean autoLogon, int uid) {
		Log.i(tag, "updateUserInfoLogout");
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"update user_infos set rememberLogonPwd=?, autoLogon=?,sessionId=null where uid=?",
					new Object[] { rememberLogonPwd, autoLogon, uid });
		} catch (Exception e) {
			Log.e(tag, "updateUserInfoLogout update user_infos logout "
					+ e.getMessage());
		}
		db.close();
	}

	/**
	 * Leaves the saved flags untouched and only clears sessionId.
	 */
	public void updateUserInfoLogout(int uid) {
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL("update user_infos set sessionId=null where uid=?",
					new Object[] { uid });
		} catch (Exception e) {
			Log.e(tag, "updateUserInfoLogout update user_infos logout "
					+ e.getMessage());
		}
		db.close();
	}

	/**
	 * The fresh logonTime written here decides which user getLastLoginUser returns next.
	 */
	public void updateUserInfoLogonTime(int uid, String sessionId) {
		Log.i(tag, "updateUserInfoLogonTime");
		SimpleDateFormat tempDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String logonTime = tempDate.format(new java.util.Date());
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL("update user_infos set logonTime=?,sessionId=? where uid=?",
					new Object[] { logonTime, sessionId, uid });
		} catch (Exception e) {
			Log.e(tag, "updateUserInfoLogonTime update user_infos logonTime "
					+ e.getMessage());
		}
		db.close();
	}

	/**
	 * Also refreshes logonTime, so a password change counts as the most recent login in the
	 * logonTime orderings.
	 */
	public void updateUserInfoLogonpwd(String logonPwd, int uid) {
		Log.i(tag, "updateUserInfoLogonpwd");
		SimpleDateFormat tempDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String logonTime = tempDate.format(new java.util.Date());
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"update user_infos set logonPwd=?, logonTime=? where uid=?",
					new Object[] { logonPwd, logonTime, uid });
		} catch (Exception e) {
			Log.e(tag, "updateUserInfoLogonpwd update user_infos logonpwd "
					+ e.getMessage());
		}
		db.close();
	}

	/**
	 * Stored exactly as given. insertUserInfo seeds this column in epoch seconds, so passing the
	 * same unit keeps the values comparable.
	 */
	public void updateUserInfoNextWatchTime(long nextWatchTime, int uid) {
		Log.i(tag, "updateUserInfoNextWatchTime");
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL("update user_infos set nextWatchTime=? where uid=?",
					new Object[] { nextWatchTime, uid });
		} catch (Exception e) {
			Log.e(tag, "update user_infos nextWatchTime " + e.getMessage());
		}
		db.close();
	}

	/**
	 * Writes the column spelled ParentPwd, which getUserInfoList reads back.
	 */
	public void updateUserInfoParentpwd(String parentPwd, int uid) {
		Log.i(tag, "updateUserInfoParentpwd");
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL("update user_infos set ParentPwd=? where uid=?",
					new Object[] { parentPwd, uid });
		} catch (Exception e) {
			Log.e(tag, "updateUserInfoParentpwd update user_infos ParentPwd "
					+ e.getMessage());
		}
		db.close();
	}

	/**
	 * The boxed Boolean is never null. True only means the statement ran without throwing, even
	 * when no row matched the uid.
	 */
	public Boolean setUserinfoTimeControl(String watchTime,
			String watchInterval, int uid) {
		Log.i(tag, "set_userinfo_timeControl");
		boolean succeed = false;
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"update user_infos set watchTime=?, watchInterval=? where uid=?",
					new Object[] { watchTime, watchInterval, uid });
			succeed = true;
		} catch (Exception e) {
			Log.e(tag, "update userinfo timeControl " + e.getMessage());
		}
		db.close();
		return succeed;
	}

	/**
	 * Stored as 1 or 0; getUserInfoLocalById treats only 1 as on.
	 */
	public boolean saveMusicSetting(boolean musicOpen, int uid) {
		Log.i(tag, "saveMusicSetting");
		boolean succeed = false;
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL("update user_infos set musicOpen = ? where uid = ?",
					new Object[] { musicOpen ? 1 : 0, uid });
			succeed = true;
		} catch (Exception e) {
			Log.e(tag, "saveQuestionSetting update userinfo questionOpen "
					+ e.getMessage());
		}
		db.close();
		return succeed;
	}
	
	/**
	 * Same pattern for questionOpen; readers compare the stored value with 1.
	 */
	public boolean saveQuestionSetting(boolean questionOpen, int uid) {
		Log.i(tag, "saveQuestionSetting");
		boolean succeed = false;
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL("update user_infos set questionOpen = ? where uid = ?",
					new Object[] { questionOpen ? 1 : 0, uid });
			succeed = true;
		} catch (Exception e) {
			Log.e(tag, "saveQuestionSetting update userinfo questionOpen "
					+ e.getMessage());
		}
		db.close();
		return succeed;
	}

	/**
	 * The boolean is bound as is rather than converted by hand; readers still treat only a stored
	 * 1 as on.
	 */
	public boolean saveWatchTimeSetting(boolean watchTimeOpen, int uid) {
		Log.i(tag, "saveWatchTimeSetting");
		boolean succeed = false;
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"update user_infos set watchTimeOpen = ? where uid = ?",
					new Object[] { watchTimeOpen, uid });
			succeed = true;
		} catch (Exception e) {
			Log.e(tag, "saveWatchTimeSetting update userinfo watchTimeOpen "
					+ e.getMessage());
		}
		db.close();
		return succeed;
	}

	/**
	 * Same pattern for notifyOpen; success means only that no exception occurred.
	 */
	public boolean saveNoticeSetting(boolean notifyOpen, int uid) {
		Log.i(tag, "saveNoticeSetting");
		boolean succeed = false;
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL("update user_infos set notifyOpen = ? where uid = ?",
					new Object[] { notifyOpen, uid });
			succeed = true;
		} catch (Exception e) {
			Log.e(tag, "saveNoticeSetting update userinfo notifyOpen "
					+ e.getMessage());
		}
		db.close();
		return succeed;
	}

	/**
	 * Stores the last system message id for this user; the result reflects only whether the
	 * statement threw.
	 */
	public Boolean updateUserInfoSystemMsgId(int systemMsgId, int uid) {
		Log.i(tag, "saveNoticeSetting");
		boolean succeed = false;
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"update user_infos set systemMsgId = ? where uid = ?",
					new Object[] { systemMsgId, uid });
			succeed = true;
		} catch (Exception e) {
			Log.e(tag, "updateUserInfoSystemMsgId update userinfo notifyOpen "
					+ e.getMessage());
		}
		db.close();
		return succeed;
	}

	/**
	 * Returns null when no row matches, or when the read fails before the bean is created. A
	 * column read that fails after creation leaves a partly filled bean.
	 */
	public UserInfoLocal getUserInfoLocalById(int uid) {

		Log.i(tag, "getUserinfoById");
		UserInfoLocal userInfo = null;
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from user_infos where uid=?",
					new String[] { String.valueOf(uid) });
			// If the uid appears more than once, only the first row returned is used.
			if (cursor.moveToNext()) {
				userInfo = new UserInfoLocal();
				userInfo.setUserId(cursor.getInt(cursor.getColumnIndex("uid")));
				userInfo.setAccount(cursor.getString(cursor
						.getColumnIndex("account")));
				userInfo.setPassword(cursor.getString(cursor
						.getColumnIndex("logonPwd")));
				userInfo.setLoginTime(cursor.getString(cursor
						.getColumnIndex("logonTime")));
				userInfo.setWatchTimeOpen(cursor.getInt(cursor
						.getColumnIndex("watchTimeOpen")) == 1);
				userInfo.setQuestionOpen(cursor.getInt(cursor
						.getColumnIndex("questionOpen")) == 1);
				userInfo.setNotifyOpen(cursor.getInt(cursor
						.getColumnIndex("notifyOpen")) == 1);
				userInfo.setSystemMsgId(cursor.getInt(cursor
						.getColumnIndex("systemMsgId")));
				userInfo.setPlatformName(cursor.getString(cursor
						.getColumnIndex("platformName")));
				userInfo.setMusicOpen(cursor.getInt(cursor.getColumnIndex("musicOpen")) == 1);
				userInfo.setCredits(cursor.getInt(cursor.getColumnIndex("credits")));
				userInfo.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
			}
			cursor.close();

		} catch (Exception e) {
			Log.e(tag, "getUserinfoById select user_infos " + e.getMessage());
		}
		db.close();
		return userInfo;

	}

	/**
	 * Row count for the uid taken from the cursor size; 0 when none match or on error.
	 */
	public int getUserInfoRecordCountById(int uid) {
		Log.i(tag, "getUserInfoRecordCountById");
		Integer total = 0;
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select id from user_infos where uid=?",
					new String[] { Integer.toString(uid) });
			total = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			Log.e(tag, "getUserInfoRecordCountById select user_infos " + e.getMessage());
		}
		db.close();
		return total;
	}

	/**
	 * Returns the most recent login among positive uids: rows are sorted by the fixed-width
	 * logonTime text in descending order, and the loop breaks after the first. Returns null when
	 * no such row exists.
	 */
	public UserInfoLocal getLastLoginUser() {
		UserInfoLocal userInfo = null;
		try {
			db = videoDBHelper.getReadableDatabase();
			// The column list is explicit, so every name read below must appear in it, or
			// getColumnIndex gives -1 and the read throws.
			Cursor cursor = db.rawQuery("select uid,account,credits,logonPwd,ParentPwd,rememberLogonPwd,autoLogon,logonTime,watchTime,watchInterval,questionOpen,musicOpen,watchTimeOpen,notifyOpen,nextWatchTime,platformName,systemMsgId,sessionId from user_infos where uid >0 order by logonTime desc",
					new String[] {});
			while (cursor.moveToNext()) {
				userInfo = new UserInfoLocal();
				userInfo.setUserId(cursor.getInt(cursor.getColumnIndex("uid")));
				userInfo.setAccount(cursor.getString(cursor
						.getColumnIndex("account")));
				userInfo.setCredits(cursor.getInt(cursor
						.getColumnIndex("credits")));
				userInfo.setPassword(cursor.getString(cursor
						.getColumnIndex("logonPwd")));
				userInfo.setLoginTime(cursor.getString(cursor
						.getColumnIndex("logonTime")));
				userInfo.setWatchTimeOpen(cursor.getInt(cursor
						.getColumnIndex("watchTimeOpen")) == 1);
				userInfo.setQuestionOpen(cursor.getInt(cursor
						.getColumnIndex("questionOpen")) == 1);
				userInfo.setNotifyOpen(cursor.getInt(cursor
						.getColumnIndex("notifyOpen")) == 1);
				userInfo.setSystemMsgId(cursor.getInt(cursor
						.getColumnIndex("systemMsgId")));
				userInfo.setPlatformName(cursor.getString(cursor
						.getColumnIndex("platformName")));
				userInfo.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
				break;
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(tag, e.getMessage());
		}
		db.close();
		return userInfo;
	}

	/**
	 * Returns UserInfo beans for every stored user, including saved passwords and flags, newest
	 * login first, with no uid filter.
	 */
	public ArrayList<UserInfo> getUserInfoList() {
		Log.i(tag, "getUserInfoList");
		ArrayList<UserInfo> ids = new ArrayList<UserInfo>();
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from user_infos order by logonTime desc",
					new String[] {});
			while (cursor.moveToNext()) {
				UserInfo userInfo = new UserInfo();
				userInfo.platformName = cursor.getString(cursor
						.getColumnIndex("platformName"));
				userInfo.name = cursor.getString(cursor.getColumnIndex("account"));
				userInfo.logonPwd = cursor.getString(cursor
						.getColumnIndex("logonPwd"));
				userInfo.ParentPwd = cursor.getString(cursor.getColumnIndex("ParentPwd"));
				userInfo.rememberLogonPwd = cursor.getInt(cursor
						.getColumnIndex("rememberLogonPwd")) == 1;
				userInfo.autoLogon = cursor.getInt(cursor
						.getColumnIndex("autoLogon")) == 1;
				userInfo.logonTime = cursor.getString(cursor
						.getColumnIndex("logonTime"));
				userInfo.watchTime = cursor.getString(cursor
						.getColumnIndex("watchTime"));
				userInfo.nextWatchTime = cursor.getLong(cursor
						.getColumnIndex("nextWatchTime"));
				userInfo.watchInterval = cursor.getString(cursor
						.getColumnIndex("watchInterval"));
				userInfo.questionOpen = cursor.getInt(cursor
						.getColumnIndex("questionOpen")) == 1;
				userInfo.watchTimeOpen = cursor.getInt(cursor
						.getColumnIndex("watchTimeOpen")) == 1;
				userInfo.notifyOpen = cursor.getInt(cursor
						.getColumnIndex("notifyOpen")) == 1;
				userInfo.systemMsgId = cursor.getInt(cursor
						.getColumnIndex("systemMsgId"));
				ids.add(userInfo);
			}
			cursor.close();

		} catch (Exception e) {
			Log.e(tag, "getUserInfoList select user_infos " + e.getMessage());
		}
		db.close();
		return ids;
	}

	/**
	 * True when at least one system_infos row carries this exact version string.
	 */
	public boolean isHasTheSystemInfo(String version) {
		boolean isHas = false;
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from system_infos where version = ?",
					new String[] { version });

			while (cursor.moveToNext()) {

				isHas = true;
			}
			cursor.close();

		} catch (Exception e) {
			Log.e(tag, "isHasTheSystemInfo " + e.getMessage());
		}
		db.close();
		return isHas;

	}

	/**
	 * create_time uses the same fixed-width local timestamp; systemMsgId starts at 0, and
	 * updateSystemInfo can change it later.
	 */
	public boolean insertSystemInfo(String version, String view_intrduce) {
		boolean ok = false;
		try {
			SimpleDateFormat tempDate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String create_time = tempDate.format(new java.util.Date());
			db = videoDBHelper.getReadableDatabase();
			db.execSQL(
					"insert into system_infos (`version`, `view_intrduce`, `systemMsgId`,`create_time`) values (?,?,?,?)",
					new Object[] { version, view_intrduce, 0, create_time });
			ok = true;
		} catch (Exception e) {
			Log.e(tag, "insert watch_time " + e.getMessage());
		}
		db.close();
		return ok;

	}

	/**
	 * Never null: with no matching row, the bean keeps its default field values.
	 */
	public SystemInfosBean selectSystemInfo(String version) {

		SystemInfosBean systemInfosBean = new SystemInfosBean();
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from system_infos where version = ?",
					new String[] { version });

			if (cursor.moveToNext()) {
				systemInfosBean.version = cursor.getString(cursor.getColumnIndex("version"));
				systemInfosBean.create_time = cursor.getString(cursor.getColumnIndex("create_time"));
				systemInfosBean.view_intrduce = cursor.getInt(cursor.getColumnIndex("view_intrduce"));
				systemInfosBean.systemMsgId = cursor.getInt(cursor.getColumnIndex("systemMsgId"));
			}
			cursor.close();

		} catch (Exception e) {
			Log.e(tag, "selectSystemInfo " + e.getMessage());
		}
		db.close();
		return systemInfosBean;

	}

	/**
	 * Changes systemMsgId on every row with this version.
	 */
	public boolean updateSystemInfo(String version, int systemMsgId) {
		boolean succeed = false;
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"update system_infos set systemMsgId = ? where version = ?",
					new Object[] { systemMsgId, version });
			succeed = true;
		} catch (Exception e) {
			Log.e(tag, "update system_infos systemMsgId " + e.getMessage());
		}
		db.close();
		return succeed;
	}


	/**
	 * Returns the largest stored activity_id, but never less than 39: 25 gives 39 and 52 gives 52.
	 * An empty table, whose max is NULL, ends at 39 whether the read yields a small number or
	 * throws into the catch.
	 */
	public int getMaxIdActivityLocal() {
		int maxId = 39;
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select max(activity_id) from activity_info  ",
					null);
			// An aggregate without group by returns exactly one row even on an empty table, so
			// this loop runs once.
			while (cursor.moveToNext()) {
				maxId = cursor.getInt(0);
			}
			if (maxId < 39) {
				maxId = 39;
			}
			cursor.close();
		} catch (Exception e) {
			maxId = 39;
			Log.e(tag, "getMaxIdActivityLocal " + e.getMessage());
		}
		db.close();
		return maxId;
	}

	/**
	 * Counts only rows still in state 1; rows set to 0 by deleteActivity are left out.
	 */
	public int getActivityCounts() {
		int ret = 0;
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select id from activity_info where state=1 ", null);
			ret = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			Log.e(tag, "getActivityCounts " + e.getMessage());
		}
		db.close();
		return ret;
	}

	/**
	 * An empty list returns false without touching the database. Otherwise every row goes in
	 * through one transaction and a single compiled statement. If any insert throws,
	 * setTransactionSuccessful is skipped, endTransaction rolls back every row, and the method
	 * returns false.
	 */
	public boolean saveActivityList(ArrayList<ActivityInfoBean> list) {
		boolean ret = false;
		if (list.size() == 0) {
			ret = false;
		} else {
			try {
				String sql = "insert into activity_info(activity_id,state) values(?,?)";
				db = videoDBHelper.getReadableDatabase();
				SQLiteStatement stat = db.compileStatement(sql);
				db.beginTransaction();
				try {
					for (ActivityInfoBean bean : list) {
						stat.bindLong(1, bean.getActivityId());
						// Every activity saved here starts in state 1.
						stat.bindLong(2, 1);
						stat.executeInsert();
					}
					db.setTransactionSuccessful();
				} finally {
					// The finally makes endTransaction and the statement close run even when an
					// insert throws, before the handle itself is closed.
					db.endTransaction();
					stat.close();
				}
				ret = true;
			} catch (Exception e) {
				Log.e(tag, "saveActivityList searchResulList " + e.getMessage());
			}
			db.close();
		}
		return ret;
	}

	/**
	 * insert returns -1 on failure, which becomes false; an exception also leaves false, and the
	 * finally closes the handle either way.
	 */
	public boolean saveActivity(int activityId) {
		boolean ret = false;
		try {
			db = videoDBHelper.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("activity_id", activityId);
			cv.put("state", 1);
			ret = db.insert("activity_info", "", cv) != -1;
		} catch (Exception e) {
			Log.e(tag, "saveActivityList searchResulList " + e.getMessage());
		} finally {
			db.close();
		}
		return ret;
	}

	/**
	 * Keeps the row and sets its state to 0, so isExistActivity still finds the id, while
	 * isNewActivity and getActivityCounts no longer count it.
	 */
	public boolean deleteActivity(int activityId) {
		boolean succeed = false;
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"update activity_info set state=0  where activity_id=? ",
					new Object[] { activityId });
			succeed = true;
		} catch (Exception e) {
			Log.e(tag, "delete from activity_info " + e.getMessage());
		}
		db.close();
		return succeed;
	}

	/**
	 * True only for an id whose row is still in state 1.
	 */
	public boolean isNewActivity(int activityId) {
		boolean succeed = false;
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select id from activity_info where state=1 and activity_id=?",
							new String[] { String.valueOf(activityId) });
			if (cursor.getCount() > 0) {
				succeed = true;
			} else {
				succeed = false;
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(tag, "select from activity_info " + e.getMessage());
		}
		db.close();
		return succeed;
	}

	/**
	 * True for any stored row with this id, whatever its state.
	 */
	public boolean isExistActivity(int activityId) {
		boolean ret = false;
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select * from activity_info where activity_id=?",
							new String[] { String.valueOf(activityId) });
			while (cursor.moveToNext()) {
				ret = true;
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(tag, "select from activity_info " + e.getMessage());
		} finally {
			db.close();
		}
		return ret;
	}

	/**
	 * void 保存收货地址
	 * */
	public void saveAddress(EbUserAddressInfoBean address) {

		// Stores the address with isSelect 0. getIsSelectAddress reads only isSelect 1 and
		// getAddressForNoSave only isSelect 3, so a row saved here appears in neither until
		// updateSeletcAddress marks it.
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"insert into eb_user_address  (`userid`, `addressId`, `address`, `areaName`,  `cellphone`, `cityName`, `email`,  `postalCode`,`provinceName`, `userName`, `isSelect`) values (?,?,?,?,?,?,?,?,?,?,0)",
					new Object[] { address.getUserid(), address.getAddressId(),
							address.getAddress(), address.getAreaName(),
							address.getCellphone(), address.getCityName(),
							address.getEmail(), address.getPostalCode(),
							address.getProvinceName(), address.getUserName() });
		} catch (Exception e) {
			Log.e(tag, "saveAddress " + e.getMessage());
		}
		db.close();
	}

	/**
	 * void 沒保存收货地址
	 * */
	public void saveAddressForNoSave(EbUserAddressInfoBean address) {

		// Same columns as saveAddress but with isSelect 3, the marker that getAddressForNoSave
		// looks for.
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"insert into eb_user_address  (`userid`, `addressId`, `address`, `areaName`,  `cellphone`, `cityName`, `email`,  `postalCode`,`provinceName`, `userName`, `isSelect`) values (?,?,?,?,?,?,?,?,?,?,3)",
					new Object[] { address.getUserid(), address.getAddressId(),
							address.getAddress(), address.getAreaName(),
							address.getCellphone(), address.getCityName(),
							address.getEmail(), address.getPostalCode(),
							address.getProvinceName(), address.getUserName() });
		} catch (Exception e) {
			Log.e(tag, "saveAddress " + e.getMessage());
		}
		db.close();
	}

	/**
	 * void 删除收货地址
	 * */
	public void deleteAddress(int addressId) {

		// Deletes by addressId alone, across all users.
		try {
			db = videoDBHelper.getWritableDatabase();
			db.execSQL(
					"delete from eb_user_address  where addressId=?",
					new Object[] { addressId });
		} catch (Exception e) {
			Log.e(tag, "deleteAddress " + e.getMessage());
		}
		db.close();
	}

	/**
	 * update 更新收货地址
	 * */
	public void updateAddress(EbUserAddressInfoBean address) {
		// Updates every column except addressId, which is the match key bound last, and isSelect,
		// which keeps its value.
		try {
			db = videoDBHelper.getWritableDatabase();

			db.execSQL(
					"update eb_user_address  set `userid`=?, `address`=?, `areaName`=?,  `cellphone`=?, `cityName`=?, `email`=?,  `postalCode`=?,`provinceName`=?, `userName`=? where addressId=? ",
					new Object[] { address.getUserid(), address.getAddress(),
							address.getAreaName(), address.getCellphone(),
							address.getCityName(), address.getEmail(),
							address.getPostalCode(), address.getProvinceName(),
							address.getUserName(), address.getAddressId() });
		} catch (Exception e) {
			Log.e(tag, "saveAddress " + e.getMessage());
		}
		db.close();
	}

	/**
	 * update 更新地址选中状态：先把该用户已选中的地址设为0，再选中指定地址
	 * */
	public void updateSeletcAddress(int addressId, int uid) {

		// Two separate statements, each with its own handle and no shared transaction. Example:
		// user 9 has address 4 selected and chooses 6, so 4 drops to 0 and then 6 rises to 1. If
		// the first statement fails, the second still runs. The second matches addressId alone.
		try {

			db = videoDBHelper.getReadableDatabase();
			db.execSQL(
					"update eb_user_address  set `isSelect`=0 where isSelect=? and userid=?;",
					new Object[] { 1, uid });
		} catch (Exception e) {
			Log.e(tag, "updateSeletcAddress update the item which isSelect=1 "
					+ e.getMessage());
		}
		db.close();

		try {

			db = videoDBHelper.getReadableDatabase();
			db.execSQL(
					"update eb_user_address  set `isSelect`=1 where addressId=? ",
					new Object[] { addressId });
		} catch (Exception e) {
			Log.e(tag, "updateSeletcAddress " + e.getMessage());
		}
		db.close();
	}

	/**
	 * EbUserAddressInfoBean 获得用户选中的地址
	 * */
	public EbUserAddressInfoBean getIsSelectAddress(int uid) {

		EbUserAddressInfoBean info = null;
		try {
			// Reuses the shared handle if it is still open instead of fetching a new one; it is
			// closed at the end either way.
			if (db == null || !db.isOpen()) {
				db = videoDBHelper.getReadableDatabase();
			}
			Cursor cursor = db.rawQuery(
					"select * from eb_user_address where isSelect=1 and userid=? ",
					new String[] { String.valueOf(uid) });
			// Only the first selected row is read; returns null when the user has none.
			if (cursor.moveToNext()) {
				info = new EbUserAddressInfoBean();
				info.setAddress(cursor.getString(cursor
						.getColumnIndex("address")));
				info.setAddressId(cursor.getInt(cursor
						.getColumnIndex("addressId")));
				info.setAreaName(cursor.getString(cursor
						.getColumnIndex("areaName")));
				info.setCellphone(cursor.getString(cursor
						.getColumnIndex("cellphone")));
				info.setCityName(cursor.getString(cursor
						.getColumnIndex("cityName")));
				info.setPostalCode(cursor.getString(cursor
						.getColumnIndex("postalCode")));
				info.setProvinceName(cursor.getString(cursor
						.getColumnIndex("provinceName")));
				info.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
				info.setUserName(cursor.getString(cursor
						.getColumnIndex("userName")));
				info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			}
			cursor.close();

		} catch (Exception e) {
			Log.e(tag, e.getMessage());
		}
		db.close();
		return info;

	}

	/**
	 * EbUserAddressInfoBean 获得用户没选中保存的地址
	 * */
	public EbUserAddressInfoBean getAddressForNoSave(int uid) {

		// Reads the user's first isSelect 3 row, or returns null when there is none.
		EbUserAddressInfoBean info = null;
		try {
			if (db == null || !db.isOpen()) {
				db = videoDBHelper.getReadableDatabase();
			}
			Cursor cursor = db.rawQuery(
					"select * from eb_user_address where isSelect=3 and userid=? ",
					new String[] { String.valueOf(uid) });
			if (cursor.moveToNext()) {
				info = new EbUserAddressInfoBean();
				info.setAddress(cursor.getString(cursor
						.getColumnIndex("address")));
				info.setAddressId(cursor.getInt(cursor
						.getColumnIndex("addressId")));
				info.setAreaName(cursor.getString(cursor
						.getColumnIndex("areaName")));
				info.setCellphone(cursor.getString(cursor
						.getColumnIndex("cellphone")));
				info.setCityName(cursor.getString(cursor
						.getColumnIndex("cityName")));
				info.setPostalCode(cursor.getString(cursor
						.getColumnIndex("postalCode")));
				info.setProvinceName(cursor.getString(cursor
						.getColumnIndex("provinceName")));
				info.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
				info.setUserName(cursor.getString(cursor
						.getColumnIndex("userName")));
				info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			}
			cursor.close();

		} catch (Exception e) {
			Log.e(tag, e.getMessage());
		}
		db.close();
		return info;

	}

	/**
	 * boolean 是否存在该收货地址
	 * */
	public boolean isHasAddress(int addressId) {

		boolean isHas = false;
		try {
			// Reuses an open shared handle as getIsSelectAddress does; the match is on addressId
			// across all users.
			if (db == null || !db.isOpen()) {
				db = videoDBHelper.getReadableDatabase();
			}
			Cursor cursor = db.rawQuery(
					"select * from eb_user_address where addressId=?",
					new String[] { String.valueOf(addressId) });
			while (cursor.moveToNext()) {
				isHas = true;
			}
			cursor.close();

		} catch (Exception e) {
			Log.e(tag, "isHasAddress " + e.getMessage());
		}
		db.close();
		return isHas;
	}

	/**
	 * Checks and records in one call. No row, or a status of 0 or less, gives true and then
	 * inserts a status 1 row for the version. Example: the first call for a version finds nothing,
	 * returns true and inserts; the next call reads 1 and returns false.
	 */
	public boolean isFirstStart(String version) {
		boolean isFisrt = true;
		try {
			db = videoDBHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select status from start_app_info where version=?",
					new String[] { String.valueOf(version) });
			if (cursor.moveToNext()) {
				// Only the first row for the version decides the result.
				if (cursor.getInt(0) > 0) {
					isFisrt = false;
				} else {
					isFisrt = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(tag, "isFirstStart " + e.getMessage());
		}
		db.close();

		// The insert runs after the read handle is closed, on a newly fetched handle, and an
		// insert failure does not change the returned true.
		if (isFisrt) {
			try {
				db = videoDBHelper.getReadableDatabase();
				db.execSQL("insert into start_app_info(status,version) values (1,?) ",
						new Object[] { version });
			} catch (Exception e) {
				Log.e(tag, "isFirstStart insert " + e.getMessage());
			}

		}
		db.close();
		return isFisrt;
	}
}
