package com.renvitro.bean;

import java.io.Serializable;

/**
 * 播放记录：one row of play_record_info, the last watched episode of an album. Serializable: it
 * travels in Intent extras.
 */
public class PlayRecordInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int aid;// 专辑id
	public String albumName;// 专辑名
	public int vid;// 视频id
	public String videoName;// 视频名
	public int episode;// 第几集
	public int nowCount;// 当前已有集数
	public int totalCount;// 总集数
	public int pointAt;// 播放位置
	public int type;// 专辑类型（AlbumTypeEnum）
	public boolean vip;// 是否VIP专辑
	public String snapshot;// 专辑图片

	// Video fields read by the v5 VideoVO (newer version); the old screens leave them unset.
	public String videoUrl;// 视频地址
	public String videoCover;// 视频图片
	public boolean useLSVideo;// 是否乐视云视频
	public String videoUnique;// 乐视云视频unique
	public Integer lsVideoId;// 乐视云视频id

	public int getVideoId() {
		return vid;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public boolean isUseLSVideo() {
		return useLSVideo;
	}

	public String getVideoUnique() {
		return videoUnique;
	}

	public Integer getLsVideoId() {
		return lsVideoId;
	}
}
