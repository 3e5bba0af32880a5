/*
 * Response bean with a string and two separate VideoInfo lists, videoInfos and videoList, each
 * created empty and filled independently.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.VideoInfo;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;

public class RspVideoListBean extends AbstractRspBean {
	public String videoListJsonString = "";
	public ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
	public ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
}
