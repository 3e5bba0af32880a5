package com.renvitro.bean;

/**
 * years defaults to a fixed text, not an empty string. currentVid and currentEpisode stay 0 until
 * set.
 */
public class VideoTotalInfo {
	/** 专辑图片 */
	public String snapshot = "";

	/** 星级 */
	public double startLevel = 0;

	/** 专辑名 */
	public String albumName = "";

	/** 频道 */
	public String channelNames = "";

	/** 描述 */
	public String description = "";

	/** 专辑Id */
	public int aid = 0;

	/** 年代 */
	public String years = "2011";

	/** 视频类型：1-资讯，2-微视界 */
	public int type = 0;

	/** 是否被收藏 */
	public boolean isCollected = false;

	/** 总集数 */
	public int totalCount = 0;

	/** 现在观看的视频Id */
	public int currentVid = 0;

	/** 现在观看的视频名 */
	public String videoName = "";

	/** 现在观看的视频集数 */
	public int currentEpisode = 0;
}
