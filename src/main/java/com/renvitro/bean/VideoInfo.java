package com.renvitro.bean;

import java.io.Serializable;

/**
 * A new VideoInfo starts locked at episode 1. years and submitTime hold fixed texts rather than
 * empty strings. totalCount is 0, and albumName, statusDesc and status are null until set.
 */
public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 6827587281520955597L;

	/** 专辑Id */
	public int aid = 0;

	/** 视频Id */
	public int vid = 0;

	/** 视频名 */
	public String name = "";

	/** 图片 */
	public String snapshot = "";

	/** 星级 */
	public double startLevel = 0;

	/** 简介 */
	public String summary = "";

	/** 时间 */
	public String time = "";

	/** 导演 */
	public String director = "";

	/** 主演 */
	public String starring = "";

	/** 集数 */
	public int episode = 1;

	/** 年代 */
	public String years = "2011";

	/** 是否已经被收藏 */
	public boolean isCollected = false;

	/** 提交时间 */
	public String submitTime = "2011-01-01 18:08";

	/** 视频Url */
	public String videoUrl = "";

	/** 是否锁定 */
	public boolean isLocked = true;

	/** 总共集数 */
	public int totalCount;

	/** 专辑名 */
	public String albumName;
	/** 上一次看到的视频 */
	public int pointAt = 0;
	/** 播放状态描述 */
	public String statusDesc;
	/** 播放状态 */
	public String status;

	public int logid;

}
