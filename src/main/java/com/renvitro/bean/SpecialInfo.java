package com.renvitro.bean;

/**
 * startLevel is an int here, while AlbumInfoBean and VideoInfo use a double.
 */
public class SpecialInfo {
	/** 专辑Id */
	public int sid = 0;
	/** 专辑名字 */
	public String name = "";
	/** 专辑图片 */
	public String snapshot = "";
	/** 星级 */
	public int startLevel = 0;
	/** 是否被收藏 */
	public boolean isCollected = false;
	/** 是否被观看 */
	public boolean isLooked = false;
	/** 视频类型：1-资讯，2-微视界，3-竞技 */
	public int type = 0;
}
