package ak;

import android.content.Context;

import cn.norlatia.service.SystemLocalService;

import com.renvitro.service.server.CommandConstants;
import com.renvitro.service.server.bean.ReqHeadBean;

import u.AppState;

/**
 * Data the newer classes share with the old version: its local store, and the request-head values
 * its start-up read (version, platform, channel from assets/ikan.properties, and the session of
 * the last logged-in user), copied into AppState.
 */
public class DataServices {

	public static void init(Context context) {
		SystemLocalService.initDao(context.getApplicationContext());
		ReqHeadBean head = CommandConstants.MyReqHeadBean;
		AppState.ver = head.ver;
		if (head.version != null) {
			AppState.version = head.version;
			AppState.versionName = head.version;
		}
		if (head.platform != null) {
			AppState.platform = head.platform;
		}
		AppState.otherInfo = head.otherInfo == null ? "" : head.otherInfo;
		AppState.uid = head.uid;
		AppState.sessionId = head.sessionId == null ? "" : head.sessionId;
	}
}
