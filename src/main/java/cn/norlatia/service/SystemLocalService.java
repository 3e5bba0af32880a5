/*
 * Wraps one shared VideoDao to keep local data: play records, per-user settings, cached login
 * accounts, system-message and activity state, and shipping addresses. Most methods forward
 * straight to the DAO, so initDao must run first; otherwise the static field stays null and calls
 * throw NullPointerException. A few methods combine sources. The setting savers write the database
 * and then mirror the value into the in-memory user from UserService. Auto-login calls UserService
 * and records the logon time. The system-message methods key their rows by the app version read
 * from the request header of command 111.
 */
package cn.norlatia.service;

import android.content.Context;

import cn.norlatia.bean.ResultVO;
import cn.norlatia.bean.UserInfoLocal;

import com.renvitro.bean.EbUserAddressInfoBean;
import com.renvitro.bean.PlayRecordInfo;
import com.renvitro.bean.SystemInfosBean;
import com.renvitro.dao.VideoDao;
import com.renvitro.service.server.CommandConstants;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqVersionBean;
import com.renvitro.service.server.command.VersionCmd;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 本地应用数据入口类,数据库操作业务处理类
 * 
 * @ClassName: SystemLocalService
 */
public class SystemLocalService {

	/**
	 * Shared by every static method; initDao sets it once and nothing in this class replaces it
	 * afterwards.
	 */
	private static VideoDao videoDao;

	public static void initDao(Context context) {
		// Later calls keep the first DAO and ignore their context argument, so calling initDao
		// again changes nothing.
		if (videoDao == null) {
			videoDao = new VideoDao(context);
		}
	}

	public static VideoDao getVideoDao() {
		return videoDao;
	}

	/**
	 * 播放记录保存
	 */
	public static boolean savePlayRecordInfo(int albumid, int ideoId,
			String ideoName, String albumName, int totalCount, int nowCount,
			int type, boolean vip, int episode, String fileUrl, int userId) {
		PlayRecordInfo playRecordInfo = new PlayRecordInfo();
		playRecordInfo.aid = albumid;
		playRecordInfo.albumName = albumName;
		playRecordInfo.vid = ideoId;
		playRecordInfo.videoName = ideoName;
		playRecordInfo.episode = episode;
		playRecordInfo.totalCount = totalCount;
		playRecordInfo.nowCount = nowCount;
		playRecordInfo.type = type;
		playRecordInfo.vip = vip;
		playRecordInfo.snapshot = fileUrl;
		// The parameters are copied field by field: albumid and ideoId become aid and vid, and
		// fileUrl is stored as the record's snapshot.
		return videoDao.savePlayRecordInfo(playRecordInfo, userId);

	}

	public static boolean savePlayRecordInfo(PlayRecordInfo playRecordInfo,
			int userId) {
		return videoDao.savePlayRecordInfo(playRecordInfo, userId);
	}

	/**
	 * 更新播放记录
	 */
	public static void updatePlayRecord(int vid, int pointAt, int aid,
			int userId) {
		// The arguments are reordered here, because the DAO takes aid first, then vid, then the
		// playback position pointAt.
		videoDao.updatePlayRecord(aid, vid, pointAt, userId);
	}

	/**
	 * 按视频ID和专辑ID获取一条记录
	 */
	public static PlayRecordInfo getOnePlayRecordByVidAid(int vid, int aid,
			int userId) {
		return videoDao.getOnePlayRecordByVidAid(vid, aid, userId);
	}

	/**
	 * 按专辑ID获取一条最新的记录
	 */
	public static PlayRecordInfo getOnePlayRecordByAid(int aid, int userId) {
		return videoDao.getOnePlayRecordByAid(aid, userId);
	}

	/**
	 * 判断是否已经观看过，并存在数据库中
	 */
	public synchronized static boolean isRecentlyViewVideo(int vid, int aid,
			int userId) {
		// The DAO takes aid before vid, the reverse of this method's parameters. Being
		// synchronized, this call is serialized only with the class's other synchronized methods,
		// not with unsynchronized ones such as savePlayRecordInfo.
		return videoDao.isRecentlyViewVideo(aid, vid, userId);
	}

	/**
	 * 获取所有播放记录（包括游客）
	 */
	public static ArrayList<PlayRecordInfo> getAllPlayRecordList() {
		return videoDao.getAllPlayRecordList();
	}

	/**
	 * 获取某个用户的所有播放记录
	 */
	public static ArrayList<PlayRecordInfo> getAllPlayRecordList(int userId) {
		return videoDao.getAllPlayRecordList(userId);
	}

	/**
	 * 按视频Id和专辑Id，用户ID删除单个播放记录
	 */
	public static void deleteAnPlayRecordInfoByAid(int vid, int aid, int userId) {
		// Passes vid before aid, unlike updatePlayRecord and isRecentlyViewVideo.
		videoDao.deleteAnPlayRecordInfoByVidAid(vid, aid, userId);
	}

	/**
	 * 按用户ID删除所有播放记录
	 */
	public static void deleteAllPlayRecordInfo(int userId) {
		videoDao.deleteAllPlayRecordInfo(userId);
	}

	/**
	 * 观看时长的设置
	 * 
	 * @param watchTimeOpen
	 */
	public static boolean saveWatchTimeSetting(boolean watchTimeOpen) {
		UserInfoLocal userInfo = UserService.getUserInfo();
		// The in-memory user is updated only after the database write reports success, so a failed
		// save leaves both copies at the old value.
		if (videoDao.saveWatchTimeSetting(watchTimeOpen, userInfo.getUserId())) {
			userInfo.setWatchTimeOpen(watchTimeOpen);
			return true;
		}
		return false;
	}

	/**
	 * 通知的设置
	 * 
	 * @param notifyOpen
	 */
	public static boolean saveNoticeSetting(boolean notifyOpen) {
		UserInfoLocal userInfo = UserService.getUserInfo();
		if (videoDao.saveNoticeSetting(notifyOpen, userInfo.getUserId())) {
			userInfo.setNotifyOpen(notifyOpen);
			return true;
		}
		return false;
	}

	public static boolean saveQuestionSetting(boolean openQuestion) {
		UserInfoLocal userInfo = UserService.getUserInfo();
		// Unlike the watch-time and notice settings, the question and music settings are stored
		// under user id 0, whatever the current user's id is.
		if (videoDao.saveQuestionSetting(openQuestion, 0)) {
			userInfo.setQuestionOpen(openQuestion);
			return true;
		}
		return false;
	}

	public static boolean saveMusicOpen(boolean musicOpen) {
		UserInfoLocal userInfo = UserService.getUserInfo();
		if (videoDao.saveMusicSetting(musicOpen, 0)) {
			userInfo.setMusicOpen(musicOpen);
			videoDao.getUserInfoLocalById(0);
			return true;
		}
		return false;
	}

	public static void updateNewPw(String nwePw, int userId) {
		videoDao.updateUserInfoLogonpwd(nwePw, userId);
	}

	/**
	 * 用户信息缓存
	 */
	public static void insertUserInfo(UserInfoLocal userInfo) {
		// A cached user is inserted only once; on later logins only the logon time and session id
		// of the existing row are refreshed.
		if (!videoDao.isHasUserinfoById(userInfo.getUserId())) {
			videoDao.insertUserInfo(userInfo);
		} else {
			videoDao.updateUserInfoLogonTime(userInfo.getUserId(),
					userInfo.getSessionId());
		}
	}

	/**
	 * 自动登录（通过本地缓存的用户信息登录）
	 * 
	 * @param selectUserInfo
	 */
	static ResultVO autoLogin(UserInfoLocal selectUserInfo) {
		// Logs in again with the cached account and password. The logon time is recorded only on
		// success, using the id and session that UserService holds after login returns.
		ResultVO result = UserService.login(selectUserInfo.getAccount(),
				selectUserInfo.getPassword());
		if (result != null && result.isSuccess()) {
			videoDao.updateUserInfoLogonTime(UserService.getUserInfo()
					.getUserId(), UserService.getUserInfo().getSessionId());
		}
		return result;
	}

	/**
	 * 自动登录（通过第三方平台账号登录）
	 * 
	 * @param accessToken
	 * @param openid
	 * @param loginType
	 * @param platform
	 * @param appName
	 */
	public static ResultVO autoLogin(String accessToken, String openid,
			String loginType, String platform, String appName) {
		ResultVO result = null;
		try {
			result = UserService.loginByShareSDK(openid, accessToken,
					loginType, platform, appName);
		} catch (JSONException e) {
			// A JSONException is only printed, so result stays null and null is returned, just as
			// for a null reply.
			e.printStackTrace();
		}
		if (result != null && result.isSuccess()) {
			videoDao.updateUserInfoLogonTime(UserService.getUserInfo()
					.getUserId(), UserService.getUserInfo().getSessionId());
		}
		return result;
	}

	/**
	 * 获取本地缓存的用用户信息
	 * 
	 * @param userId
	 */
	public static UserInfoLocal getUserInfoById(int userId) {
		return videoDao.getUserInfoLocalById(userId);
	}

	/**
	 * 修改本地缓存的用户信息
	 */
	public static void updateUserInfoLogout(int userId) {
		videoDao.updateUserInfoLogout(userId);
	}

	/**
	 * 获取本地缓存的最后一次登录的用户信息
	 */
	public synchronized static UserInfoLocal getLastLoginUser() {
		UserInfoLocal userInfoLocal = videoDao.getLastLoginUser();
		return userInfoLocal;
	}

	/**
	 * 本地缓存的消息列表里面的最新消息记录，记录是哪条消息一读的
	 * 
	 * @param systemMsgId
	 */
	public synchronized static void updateSystemInfo(int systemMsgId) {
		// Rows are keyed by the current app version name, so each version reads and writes its own
		// system-message record.
		String nowVersionName = getVersion();
		videoDao.updateSystemInfo(nowVersionName, systemMsgId);
	}

	/**
	 * 获取本地缓存的消息列表里面的最新消息记录
	 */
	public static SystemInfosBean getSystemInfo() {
		String nowVersionName = getVersion();
		return videoDao.selectSystemInfo(nowVersionName);
	}

	/**
	 * 初始化系统消息缓存页面（当第一次使用APP时）
	 */
	public static void initSystemInfo() {
		String nowVersionName = getVersion();
		// Inserts only when no row exists for this version, so repeated calls do not add
		// duplicates.
		if (!videoDao.isHasTheSystemInfo(nowVersionName)) {
			videoDao.insertSystemInfo(nowVersionName, "1");
		}
	}

	public static String getVersion() {
		ReqVersionBean reqVersionBean = new ReqVersionBean();
		// The command is built with getCommand rather than executed, and the version comes from
		// its request header bean.
		VersionCmd versionCmd = (VersionCmd) CommandHandler.getInstance()
				.getCommand(111, reqVersionBean);
		return versionCmd.reqHeadBean.version;
	}

	/**
	 * 同步本地活动消息
	 */
	public synchronized static void synActivityLocal() {
		// The highest locally stored activity id is passed to ActivityService, and whatever list
		// it returns is saved locally.
		int myId = videoDao.getMaxIdActivityLocal();
		videoDao.saveActivityList(ActivityService
				.getActivityNotificationList(myId));
	}

	/**
	 * 获取本地未读消息条数
	 */
	public static int countsActivity() {
		return videoDao.getActivityCounts();
	}

	/**
	 * 点击后更新本地活动状态
	 * 
	 * @param id
	 */
	public static boolean ReadedActivity(int id) {
		// An id of 0 returns false without touching the database; for any other id the result is
		// what the final deleteActivity call reports.
		if (id == 0) {
			return false;
		} else {
			if (!isExistActivity(id)) {
				videoDao.saveActivity(id);
			}
			if (videoDao.deleteActivity(id)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 判断是否存在数据库中
	 * 
	 * @param id
	 */
	public static boolean isExistActivity(int id) {
		return videoDao.deleteActivity(id);
	}

	/**
	 * 判断是不是最新消息
	 * 
	 * @param id
	 */
	public synchronized static boolean isNewActivity(int id) {
		// An id of 0 is treated as not new without querying the DAO.
		if (id == 0) {
			return false;
		} else {
			return videoDao.isNewActivity(id);
		}
	}

	/**
	 * 保存默认地址
	 * 
	 * @param addressInfo
	 */
	public static void saveAddress(EbUserAddressInfoBean addressInfo) {
		videoDao.saveAddress(addressInfo);
	}

	/**
	 * 保存地址
	 * 
	 * @param addressInfo
	 */
	public static void saveAddressForNoSave(EbUserAddressInfoBean addressInfo) {
		videoDao.saveAddressForNoSave(addressInfo);
	}

	/**
	 * 删除地址
	 * 
	 * @param selectId
	 */
	public static void deleteAddress(int selectId) {
		videoDao.deleteAddress(selectId);
	}

	/**
	 * 更新地址
	 * 
	 * @param addressInfo
	 */
	public static void updateAddress(EbUserAddressInfoBean addressInfo) {
		videoDao.updateAddress(addressInfo);
	}

	/**
	 * 更新选择地址，本地不存在时先保存
	 * 
	 * @param addressInfo
	 */
	public static void updateSeletcAddress(EbUserAddressInfoBean addressInfo) {
		// When the address is missing it is saved first, so the row exists before the int overload
		// marks it as selected for its user.
		if (!videoDao.isHasAddress(addressInfo.getAddressId())) {
			SystemLocalService.saveAddress(addressInfo);
		}
		updateSeletcAddress(addressInfo.getAddressId(), addressInfo.getUserid());
	}

	/**
	 * 更新选择地址（id和buyid）用于新地址
	 * 
	 * @param selectcid
	 * @param buyid
	 */
	public static void updateSeletcAddress(int selectcid, int buyid) {
		videoDao.updateSeletcAddress(selectcid, buyid);
	}

	/**
	 * 用于查询地址选择的地址
	 * 
	 * @param buyId
	 */
	public static EbUserAddressInfoBean getIsSelectAddress(int buyId) {
		return videoDao.getIsSelectAddress(buyId);
	}

	/**
	 * 用于添加地址时获取最新的地址
	 * 
	 * @param buyId
	 */
	public static EbUserAddressInfoBean getAddressForNoSave(int buyId) {
		return videoDao.getAddressForNoSave(buyId);
	}

	/**
	 * 判断是否第一运行
	 */
	public static boolean isFirstStartApp() {
		// Reads the version from CommandConstants.MyReqHeadBean directly rather than through
		// getVersion.
		String nowVersionName = CommandConstants.MyReqHeadBean.version;
		return videoDao.isFirstStart(nowVersionName);
	}

}
