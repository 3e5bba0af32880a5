/*
 * Sends a video duration with command 204 after dividing it by 1000, but only for beans with a
 * positive log id.
 */
package cn.norlatia.service;

import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqVideoDurationBean;

public class VideoService {
	public static void saveVideoDuration(ReqVideoDurationBean duration){
		if(duration != null && duration.logid > 0){
			duration.duration = duration.duration/1000;
			CommandHandler.getInstance().execute(204,	duration);
		}
	}
}
