/*
 * Holds one album's display data as public fields that default to empty strings, zeros or false.
 * Those defaults let a caller fill only the fields a response carries. The seven-argument
 * constructor sets just the picture, id, name, episode count, type, vip flag and nowCount.
 */
package com.renvitro.bean;

import java.io.Serializable;

public class AlbumInfoBean implements Serializable {
	private static final long serialVersionUID = -3461626969480171149L;
	/* album_Small_Pic */
	public String snapshot = "";
	/* album_Average_Level */
	public double startLevel = 0.0;
	/* album_Id */
	public int aid = 0;
	/* album_Name */
	public String name = "";
	/* channel_Names */
	public String channelNames = "";
	/* create_Time */
	public String years = "";
	/* album_Director */
	public String director = "";
	/* album_Actor */
	public String starring = "";
	/* views */
	public int playtimes = 0;
	/* episodes */
	public int totalCount = 0;
	/* album_Description */
	public String description = "";
	/* 视频类型：1-资讯，2-微视界 */
	public int type = 0;

	public int nowCount;

	public boolean isCollected = true;

	public int albumPoint;

	public int videoPoint;

	public boolean vip = false;
	
	public int freeCount;

	/**
	 * Fields this constructor does not set keep their declared defaults, so isCollected stays true
	 * and the point and freeCount fields stay 0.
	 */
	public AlbumInfoBean(String snapshot, int aid, String name, int totalCount, int type, boolean vip, int nowCount) {
		this.snapshot = snapshot;
		this.aid = aid;
		this.name = name;
		this.totalCount = totalCount;
		this.type = type;
		this.vip = vip;
		this.nowCount = nowCount;
	}

	public AlbumInfoBean() {

	}

}
