package com.renvitro.bean;

/**
 * type is a bare int code, and 0 is the unset default.
 */
public class RecommendInfo {
	/** 推荐Id */
	public int rid = 0;
	/** 名字 */
	public String name = "";
	/** 图片 */
	public String snapshot = "";
	/** 类型 */
	public int type = 0;
	/** 内容 */
	public String summary = "";
}
