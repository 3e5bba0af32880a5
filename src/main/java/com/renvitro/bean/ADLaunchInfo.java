package com.renvitro.bean;

import com.renvitro.bean.enums.ADLaunchRedirectEnum;

/**
 * 启动广告：one row of ad_launch / one entry of the launch-ad list (cmd 4046).
 * id 0 means no ad. type says which of activityId, albumId or productCode is the click target.
 */
public class ADLaunchInfo {
	private int id;// 广告id
	private String img;// 图片地址
	private int millis;// 显示时长(毫秒)
	private boolean afterLaunch;// 是否启动后的广告
	private ADLaunchRedirectEnum type;// 跳转类型
	private int activityId;// 活动id
	private int albumId;// 专辑id
	private int productCode;// 商品code
	private String url;// 跳转地址（新版）

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getMillis() {
		return millis;
	}

	public void setMillis(int millis) {
		this.millis = millis;
	}

	public boolean isAfterLaunch() {
		return afterLaunch;
	}

	public void setAfterLaunch(boolean afterLaunch) {
		this.afterLaunch = afterLaunch;
	}

	public ADLaunchRedirectEnum getType() {
		return type;
	}

	public void setType(ADLaunchRedirectEnum type) {
		this.type = type;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getProductCode() {
		return productCode;
	}

	public void setProductCode(int productCode) {
		this.productCode = productCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Same as getId(); the name the newer classes use. */
	public int getAdId() {
		return id;
	}

	public void setAdId(int adId) {
		this.id = adId;
	}
}
