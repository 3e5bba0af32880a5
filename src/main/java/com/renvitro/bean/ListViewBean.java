package com.renvitro.bean;

/**
 * With only its defaults, this bean describes the "new" mode with no search text.
 */
public class ListViewBean {
	/** 列表模式 */
	public String mode = "new";
	/** 视频类型 */
	public int type = 0;
	/** 搜索内容 */
	public String searchName = "";
	/** 频道Id */
	public int cid = 0;
}
