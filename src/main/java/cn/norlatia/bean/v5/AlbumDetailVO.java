/*
 * The album page's data in one serializable object: the album, text fields for age, category,
 * area, year and summary, a collection flag, the video to resume, and three lists. It is plain
 * fields with getters and setters, with no logic.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The album page: the album, its episodes, similar albums and products. */
public class AlbumDetailVO implements Serializable {

	/**
	 * Fixed at 1, so a serialized copy can still be read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private AlbumVO albumVO;
	private String age;
	private String category;
	private String area;
	private String year;
	private String summary;
	private boolean collectionStatus;
	/**
	 * Null unless set; no default video is chosen here.
	 */
	private VideoVO recentPlayVideo;
	/**
	 * All three lists start empty, so their getters return a list unless a setter was given null;
	 * the setters keep the caller's list rather than copying it.
	 */
	private List<VideoVO> videoVOs = new ArrayList<VideoVO>();
	private List<AlbumVO> albumVOs = new ArrayList<AlbumVO>();
	private List<EbProductVO> animeProductVOs = new ArrayList<EbProductVO>();

	public AlbumVO getAlbumVO() {
		return albumVO;
	}

	public void setAlbumVO(AlbumVO albumVO) {
		this.albumVO = albumVO;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public boolean isCollectionStatus() {
		return collectionStatus;
	}

	public void setCollectionStatus(boolean collectionStatus) {
		this.collectionStatus = collectionStatus;
	}

	public VideoVO getRecentPlayVideo() {
		return recentPlayVideo;
	}

	public void setRecentPlayVideo(VideoVO recentPlayVideo) {
		this.recentPlayVideo = recentPlayVideo;
	}

	public List<VideoVO> getVideoVOs() {
		return videoVOs;
	}

	public void setVideoVOs(List<VideoVO> videoVOs) {
		this.videoVOs = videoVOs;
	}

	public List<AlbumVO> getAlbumVOs() {
		return albumVOs;
	}

	public void setAlbumVOs(List<AlbumVO> albumVOs) {
		this.albumVOs = albumVOs;
	}

	public List<EbProductVO> getAnimeProductVOs() {
		return animeProductVOs;
	}

	public void setAnimeProductVOs(List<EbProductVO> animeProductVOs) {
		this.animeProductVOs = animeProductVOs;
	}
}
