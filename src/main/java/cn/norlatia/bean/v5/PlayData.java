/*
 * Holds everything needed to start one playback: video fields, album fields, flags, a sibling
 * video list and an ad list. It is filled either field by field through setters or all at once by
 * getPlayData, which copies from a VideoVO and an AlbumVO into this object. Several fields are
 * public and also have accessors, so code can bypass the setters.
 */
package cn.norlatia.bean.v5;

import com.renvitro.download.ADVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayData implements Serializable {

	private static final long serialVersionUID = 1L;
	public int videoId;
	public String videoName;
	public String videoUrl;
	public String videoCover;
	public String albumName;
	public String albumCover;
	public int albumId;
	public int playLogId;
	/**
	 * Public and also exposed through isVip and setIsVip; both paths reach the same field.
	 */
	public boolean isVip = false;
	public boolean isLocal;
	public int specialType;//是否是专区视频
	public List<VideoVO> videoVOs;
	private boolean collectionStatus;
	/**
	 * Starts as an empty list, so getAds returns a non-null list unless setAds was given null.
	 */
	public List<ADVideoInfo> ads = new ArrayList<ADVideoInfo>();
	private boolean isUseLSVideo;//是否使用LS视频
	private String videoUnique;
	/**
	 * Boxed, so it stays null when the source video has no value.
	 */
	private Integer lsVideoId;
	
	public boolean isCollectionStatus() {
		return collectionStatus;
	}

	public void setCollectionStatus(boolean collectionStatus) {
		this.collectionStatus = collectionStatus;
	}

	/**
	 * Named isLocal with the setter setIsLocal, so tools that expect setLocal will not pair them.
	 */
	public boolean isLocal() {
		return isLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumCover() {
		return albumCover;
	}

	public void setAlbumCover(String albumCover) {
		this.albumCover = albumCover;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	public int getSpecialType() {
		return specialType;
	}

	public void setSpecialType(int specialType) {
		this.specialType = specialType;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}

	public List<VideoVO> getVideoVOs() {
		return videoVOs;
	}

	/**
	 * Stores the caller's list reference, not a copy.
	 */
	public void setVideoVOs(List<VideoVO> videoVOs) {
		this.videoVOs = videoVOs;
	}

	public int getPlayLogId() {
		return playLogId;
	}

	public void setPlayLogId(int playLogId) {
		this.playLogId = playLogId;
	}

	public List<ADVideoInfo> getAds() {
		return ads;
	}

	public void setAds(List<ADVideoInfo> ads) {
		this.ads = ads;
	}

	public boolean isUseLSVideo() {
		return isUseLSVideo;
	}

	public void setIsUseLSVideo(boolean isUseLSVideo) {
		this.isUseLSVideo = isUseLSVideo;
	}

	public String getVideoUnique() {
		return videoUnique;
	}

	public void setVideoUnique(String videoUnique) {
		this.videoUnique = videoUnique;
	}

	public Integer getLsVideoId() {
		return lsVideoId;
	}

	public void setLsVideoId(Integer lsVideoId) {
		this.lsVideoId = lsVideoId;
	}

	/**
	 * Overwrites this object's fields from the arguments and returns this, so it can be chained
	 * after new PlayData(). videoVO and albumVO are dereferenced at once, so a null for either
	 * throws NullPointerException before the album fields change. Fields it does not touch, such
	 * as isLocal, playLogId and ads, keep their earlier values.
	 */
	public PlayData getPlayData(boolean isVip,int albumId,
			AlbumVO albumVO, VideoVO videoVO, 
			List<VideoVO> videoVOs,
			boolean collectionStatus) {
		this.isVip = isVip;

		// Taken from the parameter, not from albumVO, so the caller must pass the matching album
		// id.
		this.albumId = albumId;

		this.videoId = videoVO.getVideoId();
		this.videoName = videoVO.getName();
		// The playback URL is the v720 field; the iOS variants of VideoVO are not copied.
		this.videoUrl = videoVO.getV720();
		this.videoCover = videoVO.getSnapshot();
		this.isUseLSVideo = videoVO.isUseLSVideo();
		this.videoUnique = videoVO.getVideoUnique();
		this.lsVideoId = videoVO.getLsVideoId();

		this.albumName = albumVO.getName();
		this.albumCover = albumVO.getSnapshot();
		// Album fields are set after the video fields; if albumVO is null, the video fields above
		// are already overwritten when the exception is thrown.
		this.specialType = albumVO.getSpecialType();

		this.videoVOs = videoVOs;
		this.collectionStatus = collectionStatus;

		return this;
	}

}
