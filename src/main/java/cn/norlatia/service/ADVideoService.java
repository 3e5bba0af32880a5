/*
 * Gives access to ad video records through ADVideoInfoDao, which initDao must create first, and
 * calls the server for the ad list (3000) and for view logging (3001). isLocalFile is true only
 * when all of these hold: the record's status is COMPLETE (3), its URL is non-empty, storage is
 * present, and a file exists at the path FilesUtils derives from the URL.
 */
package cn.norlatia.service;

import android.content.Context;

import cn.norlatia.constants.GlobalConstans;
import cn.norlatia.utils.FilesUtils;

import com.renvitro.download.ADVideoInfo;
import com.renvitro.download.ADVideoInfoDao;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqLogPVADVideoBean;
import com.renvitro.service.server.bean.RspADVideoListBean;

import java.io.File;
import java.util.List;

public class ADVideoService {
	private static ADVideoInfoDao dao;

	public static void initDao(Context context) {
		if (dao == null) {
			dao = new ADVideoInfoDao(context);
		}
	}

	public static boolean isExist(int adID) {
		return dao.isExist(adID);
	}

	public static boolean isLocalFile(int adID) {
		boolean res = false;
		ADVideoInfo videoInfo = getADVideoInfo(adID);
		if (videoInfo.getStatus() == GlobalConstans.COMPLETE) {
			String url = videoInfo.getAdUrl();
			if (url != null && !"".equals(url)) {
				boolean isHasSD = FilesUtils.isHasSD();
				if (isHasSD) {
					File f = new File(FilesUtils.getVideoFilePath(url));
					res = f.exists();
				}
			}
		}
		return res;
	}

	public static boolean saveADVideoInfo(ADVideoInfo info) {
		return dao.saveADVideoInfo(info);
	}

	public static boolean updateADVideoInfo(ADVideoInfo info) {
		return dao.updateADVideoInfo(info);
	}

	/**
	 * Only this lookup is synchronized on the class; the other DAO calls are not.
	 */
	public static synchronized ADVideoInfo getADVideoInfo(int id) {
		return dao.getADVideoInfo(id);
	}

	public static List<ADVideoInfo> getADVideoInfoList() {
		return dao.getADVideoInfoList();
	}

	public static List<ADVideoInfo> getADVideos() {
		RspADVideoListBean rsp = (RspADVideoListBean) CommandHandler.getInstance().execute(3000, null);
		// A null response gives a null list instead of throwing.
		return rsp != null ? rsp.list : null;
	}

	public static void logPVADVideo(int adID) {
		ReqLogPVADVideoBean req = new ReqLogPVADVideoBean();
		// The ad id is sent as its decimal string, so 42 becomes "42".
		req.params = String.valueOf(adID);
		CommandHandler.getInstance().execute(3001, req);
	}
}
