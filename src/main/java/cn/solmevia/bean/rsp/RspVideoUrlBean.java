/*
 * Holds an integer result, a v720 string, ids, a flag and a list of ADVideoInfo entries.
 */
package cn.solmevia.bean.rsp;

import com.renvitro.download.ADVideoInfo;

import java.util.ArrayList;
import java.util.List;

import base.ResponseBean;

/**
 * 获得动画片每一集的视频流地址
 */
public class RspVideoUrlBean extends ResponseBean{
	
	public int result;
	public String v720 = "";
	public int logid;
	public String videoUnique;
	public boolean isUseLSVideo;
	public Integer lsVideoId;
	public List<ADVideoInfo> ads = new ArrayList();
	
	/**
	 * The type argument is never read; every call returns v720.
	 */
	public String getVoide(int type){
		
		return v720;
	}
}
