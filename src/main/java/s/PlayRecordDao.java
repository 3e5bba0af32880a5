package s;

import android.content.Context;

import cn.norlatia.service.SystemLocalService;

import com.renvitro.bean.PlayRecordInfo;

import u.AppState;

/**
 * Play records of the newer screens, kept in the old version's store (play_record_info through
 * SystemLocalService), for the user of the current session (AppState.uid, 0 for a guest).
 */
public class PlayRecordDao {

	public static void init(Context context) {
		SystemLocalService.initDao(context.getApplicationContext());
	}

	/** The record of this album and video, or null when there is none. */
	public static PlayRecordInfo findRecord(int albumId, int videoId) {
		if (!SystemLocalService.isRecentlyViewVideo(videoId, albumId, AppState.uid)) {
			return null;
		}
		return SystemLocalService.getOnePlayRecordByVidAid(videoId, albumId, AppState.uid);
	}

	/** Stores record as the album's latest record; false when it could not be written. */
	public static boolean save(PlayRecordInfo record) {
		return SystemLocalService.savePlayRecordInfo(record, AppState.uid);
	}
}
