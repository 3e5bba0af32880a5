/*
 * Carries one banner of the recommend list as plain fields with accessors and no logic; the type
 * code decides which id or url field a click uses, and the others are simply left at 0 or null.
 * Unlike the address bean, it does not implement Serializable.
 */
package com.renvitro.bean;

/**
 * 推荐图（banner）：one entry of the recommend list (4001). type is a RecommendRedirectEnum code
 * and says which id or url is the click target.
 */
public class RecommendListBean {
	private int rid;// 推荐id
	/**
	 * Kept as the raw int rather than the enum, so a code with no matching constant is stored
	 * unchanged.
	 */
	private int type;// 跳转类型
	private String snapshot;// 图片
	private String summary;// 说明（萌链活动名）
	private String url;// 网页地址
	private int albumId;// 专辑id
	private String albumName;// 专辑名
	private int albumType;// 专辑类型
	private int activityId;// 活动id
	/**
	 * Kept apart from activityId, so both can be held at once; neither setter touches the other.
	 */
	private int ebActivityId;// 萌链活动id
	private int productId;// 商品code

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setAlbumType(int albumType) {
		this.albumType = albumType;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public int getEbActivityId() {
		return ebActivityId;
	}

	public void setEbActivityId(int ebActivityId) {
		this.ebActivityId = ebActivityId;
	}

	public int getProductId() {
		return productId;
	}

	/**
	 * Stores the value as given; nothing here ties it to type.
	 */
	public void setProductId(int productId) {
		this.productId = productId;
	}
}
