/*
 * Asks the server for version-update details and for the latest push message. getVersion turns the
 * reply to command 111 into a DownloadInfo. getSystemMessage sends the last system-message id
 * cached by SystemLocalService as lastid under command 351 and returns the raw reply.
 */
package cn.norlatia.service;

import com.renvitro.bean.SystemInfosBean;
import com.renvitro.download.DownloadInfo;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqPushMsgLastBean;
import com.renvitro.service.server.bean.ReqVersionBean;
import com.renvitro.service.server.bean.RspPushMsgLastBean;
import com.renvitro.service.server.bean.RspVersionBean;

/**
 * 系统业务处理类
 * @ClassName: SystemService
 */
public class SystemService {	
	
	/**
	 * 获取版本更新信息
	 */
	public static DownloadInfo getVersion() {
		
		DownloadInfo downloadInfo=new DownloadInfo();
		
		ReqVersionBean reqVersionBean = new ReqVersionBean();
		// A null reply leaves downloadInfo at its defaults.
		RspVersionBean versionBean= (RspVersionBean) CommandHandler.getInstance().execute(111, reqVersionBean);
		if (versionBean == null) {
			return downloadInfo;
		}
		// 是否有更新
		if (1==versionBean.updateType||2==versionBean.updateType) {
			// Update types 1 and 2 both mark a download as needed. A type of 0, for example,
			// leaves isNeedDownLoad at its default, while the remaining fields are still copied.
			downloadInfo.isNeedDownLoad=true;
		}
		//下载地址
		downloadInfo.srcPath=versionBean.downloadUrl;		
		//下载的版本名
		downloadInfo.version=versionBean.version;		
		//更新时间
		downloadInfo.updateTime=versionBean.updateTime;
		//下载的文件名   先用静态的名字
		downloadInfo.fileName="爱看儿童乐园";
		//更新类型
		downloadInfo.updateType= versionBean.updateType;
		//详细信息
		downloadInfo.desc=versionBean.description;
		return downloadInfo;
	}

	
	public static RspPushMsgLastBean getSystemMessage() {
		
		SystemInfosBean systemInfosBean = SystemLocalService.getSystemInfo();
		ReqPushMsgLastBean reqPushMsgLastBean=new ReqPushMsgLastBean();
		// getSystemInfo reads the row for the current app version, so the id sent is the one last
		// stored by SystemLocalService.updateSystemInfo for that version.
		reqPushMsgLastBean.lastid = systemInfosBean.systemMsgId;
		
		RspPushMsgLastBean rspPushMsgLastBean = (RspPushMsgLastBean) CommandHandler.getInstance().execute(351, reqPushMsgLastBean);

		return rspPushMsgLastBean;
	}
	
}
