/*
 * Fetches activity data from the server, with one CommandHandler command code per query. Lists
 * come by start offset and limit (3903) or as those newer than a given id (3907). The total count
 * uses 3904 and a single activity by id uses 4017. Each response is cast to its bean type and read
 * at once, with no null check. Three of the methods also log the response.
 */
package cn.norlatia.service;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.bean.ActivityInfoBean;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqActivityGetByIdBean;
import com.renvitro.service.server.bean.ReqActivityListBean;
import com.renvitro.service.server.bean.RspActivityGetByIdBean;
import com.renvitro.service.server.bean.RspActivityListBean;

import java.util.ArrayList;

public class ActivityService {

	/**
	 * start is a raw item offset passed straight through; getPageActivityList computes it from a
	 * page number.
	 */
	public static ArrayList<ActivityInfoBean> getActivityList(int start, int limit) {
		// 发送请求
		ReqActivityListBean reqActivityListBean = new ReqActivityListBean();
		reqActivityListBean.limit = limit;
		reqActivityListBean.start = start;
		RspActivityListBean rspActivityListBean = (RspActivityListBean) CommandHandler.getInstance().execute(
				3903, reqActivityListBean);
		return rspActivityListBean.activitydLists;

	}

	/**
	 *  分页获取活动信息列表
	 *  @param page 页码（从0开始）
	 *  @param limit 条数
	 *  @return ArrayList<ActivityInfoBean>
	 */
	public static ArrayList<ActivityInfoBean> getPageActivityList(int page, int limit) {
		// The page is 0-based: page 2 with limit 10 gives start 20, the 21st item onward.
		int start  = page * limit;
		// 发送请求
		ReqActivityListBean reqActivityListBean = new ReqActivityListBean();
		reqActivityListBean.limit = limit;
		reqActivityListBean.start = start;
		RspActivityListBean rspActivityListBean = (RspActivityListBean) CommandHandler.getInstance().execute(
				3903, reqActivityListBean);
		Log.i(Constants.TAG, "ActivityService.getActivityList is implemented:" + rspActivityListBean.activityListJsonString);
		return rspActivityListBean.activitydLists;

	}

	
	/**
	 * 返回新于指定的活动ID的通知列表
	 */
	public static ArrayList<ActivityInfoBean> getActivityNotificationList(int maxActivityId){
		ReqActivityListBean reqActivityListBean = new ReqActivityListBean();
		// Only activityId is set; start and limit keep the request bean's defaults.
		reqActivityListBean.activityId = maxActivityId;
		RspActivityListBean rspActivityListBean = (RspActivityListBean) CommandHandler.getInstance().execute(
				3907, reqActivityListBean);
		
		Log.i(Constants.TAG, "getActivityNotificationList is implemented:" + rspActivityListBean.activityListJsonString);
		return rspActivityListBean.activitydLists;
	}
	
	public static int totalCount() {
		// 发送请求
		ReqActivityListBean reqActivityListBean = new ReqActivityListBean();
		RspActivityListBean rspActivityListBean = (RspActivityListBean) CommandHandler.getInstance().execute(
				3904, reqActivityListBean);
		Log.i(Constants.TAG, "totalCount is implemented:" + rspActivityListBean.count);
		return rspActivityListBean.count;
	}

	/**
	 * 获得活动ID的活动
	 */
	public static ActivityInfoBean getActivityInfoBeanById(int activityId) {
		ReqActivityGetByIdBean req = new ReqActivityGetByIdBean();
		req.activityId = activityId;
		RspActivityGetByIdBean rsp = (RspActivityGetByIdBean) CommandHandler.getInstance().execute(4017,
				req);
		// Returns whatever activity the response holds for that id.
		return rsp.activity;
	}


}
