/*
 * Holds one album entry for a list: text fields, two ids, two counters and two flags, each read
 * and written through a plain getter and setter. Setters store the argument as given, with no
 * range or null checks, and nothing ties the counters to each other.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

public class AlbumCollectionVO implements Serializable {

	private String albumAge;
	private String albumCover;
	private String albumDescription;
	/**
	 * Boxed, so it can be null when the source has no value, unlike the primitive id below, which
	 * reads 0 until set.
	 */
	private Integer albumId;
	private String albumName;
	private String albumType;
	private String albumWidthCover;
	private int id;
	/**
	 * Both counters start at 0 and are set independently, so neither bounds the other.
	 */
	private int albumNowCount;
	private int totalCount;
	/**
	 * Starts false, so a new entry reads as not selected until setChecked(true) is called.
	 */
	private boolean checked;
	private boolean albumVip;

	public int getAlbumNowCount() {
		return albumNowCount;
	}

	public void setAlbumNowCount(int albumNowCount) {
		this.albumNowCount = albumNowCount;
	}

	public boolean isAlbumVip() {
		return albumVip;
	}

	public void setAlbumVip(boolean albumVip) {
		this.albumVip = albumVip;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getAlbumAge() {
		return albumAge;
	}

	public void setAlbumAge(String albumAge) {
		this.albumAge = albumAge;
	}

	public String getAlbumCover() {
		return albumCover;
	}

	public void setAlbumCover(String albumCover) {
		this.albumCover = albumCover;
	}

	public String getAlbumDescription() {
		return albumDescription;
	}

	public void setAlbumDescription(String albumDescription) {
		this.albumDescription = albumDescription;
	}

	public Integer getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Integer albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumType() {
		return albumType;
	}

	public void setAlbumType(String albumType) {
		this.albumType = albumType;
	}

	public String getAlbumWidthCover() {
		return albumWidthCover;
	}

	public void setAlbumWidthCover(String albumWidthCover) {
		this.albumWidthCover = albumWidthCover;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
