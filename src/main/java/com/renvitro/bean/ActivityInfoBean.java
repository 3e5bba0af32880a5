/*
 * Holds one activity as a plain bean with a field per value and accessors set by whoever builds
 * it. Only id, title, url, image and end time can be read back; nothing here checks or converts
 * the values.
 */
package com.renvitro.bean;

import java.util.Date;

/**
 * 活动（线下活动）：one entry of the activity list (3903/3907), an activity by id (4017) or a
 * recommended activity (4004).
 */
public class ActivityInfoBean {
	private int activityId;// 活动id
	private String title;// 标题
	private String url;// 活动页面地址
	private String clientImg;// 客户端图片
	private String location;// 地点
	private Date activityBeginTime;// 开始日期
	private Date activityEndTime;// 结束日期
	private int type;// 类型

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClientImg() {
		return clientImg;
	}

	public void setClientImg(String clientImg) {
		this.clientImg = clientImg;
	}

	/**
	 * location, activityBeginTime and type have setters but no getters in this class.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	public void setActivityBeginTime(Date activityBeginTime) {
		this.activityBeginTime = activityBeginTime;
	}

	public Date getActivityEndTime() {
		return activityEndTime;
	}

	public void setActivityEndTime(Date activityEndTime) {
		this.activityEndTime = activityEndTime;
	}

	public void setType(int type) {
		this.type = type;
	}
}
