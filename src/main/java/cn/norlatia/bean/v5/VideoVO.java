/*
 * Describes one video episode with ids, name, time, several URLs, a snapshot and a set of fields
 * for a second video source, plus two converters. getVideoVos builds a new list of fresh VideoVO
 * objects from download records without touching this instance, while getVideoVo overwrites this
 * instance from a play record and returns it.
 */
package cn.norlatia.bean.v5;

import com.renvitro.bean.PlayRecordInfo;
import com.renvitro.download.VideoDownloadInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int videoId;
	private int episode;
	private String name;
	private String time;
	private String v720;
	private String v720IOS;
	private String audioIOS;
	private String mainIOS;
	
	private String snapshot;
	
	private boolean isUseLSVideo;//是否使用LS视频
	private String videoUnique;
	/**
	 * Boxed, so it stays null when no id was supplied.
	 */
	private Integer lsVideoId;
	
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getEpisode() {
		return episode;
	}
	public void setEpisode(int episode) {
		this.episode = episode;
	}
	public String getV720() {
		return v720;
	}
	public void setV720(String v720) {
		this.v720 = v720;
	}
	public String getV720IOS() {
		return v720IOS;
	}
	/**
	 * The parameter name differs in case from the field, so the assignment needs no this
	 * qualifier.
	 */
	public void setV720IOS(String v720ios) {
		v720IOS = v720ios;
	}
	public String getAudioIOS() {
		return audioIOS;
	}
	public void setAudioIOS(String audioIOS) {
		this.audioIOS = audioIOS;
	}
	public String getMainIOS() {
		return mainIOS;
	}
	public void setMainIOS(String mainIOS) {
		this.mainIOS = mainIOS;
	}
	
	public String getSnapshot() {
		return snapshot;
	}
	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	
	/**
	 * Makes one new VideoVO per download record, copying cover, name, URL and id in list order;
	 * other fields keep their defaults, such as episode 0. An empty input gives an empty list, and
	 * a null input throws NullPointerException when the loop starts.
	 */
	public List<VideoVO> getVideoVos(List<VideoDownloadInfo> lists){
		List<VideoVO> videoVOs = new ArrayList<VideoVO>();
		for (VideoDownloadInfo prInfo : lists) {
			VideoVO videoVO = new VideoVO();
			videoVO.setSnapshot(prInfo.videoCover);
			videoVO.setName(prInfo.videoName);
			videoVO.setV720(prInfo.videoUrl);
			videoVO.setVideoId(prInfo.videoId);
			videoVOs.add(videoVO);
		}
		return videoVOs;
	}
	/**
	 * Overwrites seven fields of this object and returns this for chaining. Episode, time and the
	 * iOS URLs are not touched and keep any earlier values. A null prInfo throws before any field
	 * changes.
	 */
	public VideoVO getVideoVo(PlayRecordInfo prInfo){
		this.setVideoId(prInfo.getVideoId());
		this.setV720(prInfo.getVideoUrl());
		this.setName(prInfo.getVideoName());
		this.setSnapshot(prInfo.getVideoCover());
		this.setIsUseLSVideo(prInfo.isUseLSVideo());
		this.setVideoUnique(prInfo.getVideoUnique());
		this.setLsVideoId(prInfo.getLsVideoId());

		return this;
	}

}
