/*
 * Holds logid, result, the v720 string and an ADVideoInfo list created empty; getVoide returns an
 * empty string until v720 is set.
 */
package com.renvitro.service.server.bean;

import com.renvitro.download.ADVideoInfo;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;
import java.util.List;

public class RspVideoUrlBean extends AbstractRspBean {
	public int logid = 0;
	public int result = 0;
	public String v720 = "";
	public List<ADVideoInfo> ads = new ArrayList<ADVideoInfo>();
	
	// 无论传入何种类型都返回 720 地址
	public String getVoide(int quality){
		return v720;
	}
}
