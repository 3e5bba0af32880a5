/*
 * A serializable album as used in lists and on the album page: id, name, snapshot, type flags, a
 * vip flag and two counts. It holds plain fields with getters and setters.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

/** An album in lists and on the album page. */
public class AlbumVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String snapshot;
	private int type;
	private boolean vip;
	private int nowCount;
	private int totalCount;
	private int specialType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The boolean getter is named getVip rather than isVip; tools that look for bean accessors by
	 * name see it in that form.
	 */
	public boolean getVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public int getNowCount() {
		return nowCount;
	}

	public void setNowCount(int nowCount) {
		this.nowCount = nowCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getSpecialType() {
		return specialType;
	}

	public void setSpecialType(int specialType) {
		this.specialType = specialType;
	}
}
