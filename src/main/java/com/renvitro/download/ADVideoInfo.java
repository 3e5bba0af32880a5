/*
 * Plain holder for one ad video's id, duration, download and redirect URLs, download status and
 * two size counters, read and written only through its getters and setters.
 */
package com.renvitro.download;

public class ADVideoInfo {
	
	private int adDuration;   //广告时长
	private int adID;	//广告ID
	private String adUrl;	//广告下载url
	private String adRedirectUrl; //广告跳转url
	private int status;  //广告下载状态
	/**
	 * ADVideoInfoDao stores and restores this field along with filesize, status and the ad URL;
	 * adDuration and adRedirectUrl are not kept in its table.
	 */
	private int downsize;
	private int filesize;
	
	
	public int getAdDuration() {
		return adDuration;
	}
	public void setAdDuration(int adDuration) {
		this.adDuration = adDuration;
	}
	public int getAdID() {
		return adID;
	}
	public String getAdUrl() {
		return adUrl;
	}
	public String getAdRedirectUrl() {
		return adRedirectUrl;
	}
	public void setAdID(int adID) {
		this.adID = adID;
	}
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
	public void setAdRedirectUrl(String adRedirectUrl) {
		this.adRedirectUrl = adRedirectUrl;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getDownsize() {
		return downsize;
	}
	public int getFilesize() {
		return filesize;
	}
	public void setDownsize(int downsize) {
		this.downsize = downsize;
	}
	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}
}
