package com.renvitro.bean;

/**
 * startLevel is an int here, unlike the double in VideoTotalInfo.
 */
public class VideoRelationBean {
	/** 视频Id */
	public int vid = 0;

	/** 专辑Id */
	public int aid = 0;

	/** 专辑名 */
	public String albumName = "";

	/** 视频名 */
	public String videoName = "";

	/** 专辑图片 */
	public String aSnapshot = "";

	/** 专辑星级 */
	public int startLevel = 0;

	/** 现在集数 */
	public int episode = 0;
}
