/*
 * Carries one activity's id, name, image, description, off value, logo, start time and end time.
 * All of these are private fields reached only through getters and setters. The class is
 * Serializable, so the whole object can go through Java serialization.
 */
package com.renvitro.bean;

import java.io.Serializable;

public class EbActivityInfoBean implements Serializable{
	private static final long serialVersionUID = 9125838784383228343L;
	/**
	 * Fields start as 0 or null and no getter substitutes a default, so an activity whose name or
	 * image was never set reads back as null.
	 */
	private int ebActivityId;// EBACTIVITY_ID
	private String ebActivityName;// EBACTIVITY_NAME ;
	private String ebActivityImage;// EBACTIVITY_IMAGE ;
	private String ebActivityDescription;// EBACTIVITY_DESCRIPTION ;
	private String ebActivityOff;// EBACTIVITY_OFF ;
	private String ebActivityLogo;// EBACTIVITY_LOGO
	/**
	 * startTime and endTime stay plain strings with no parsing here, unlike EbSecKillInfoBean,
	 * which parses its start time to build a countdown.
	 */
	private String startTime;// START_TIME
	private String endTime;// END_TIME
	
	public int getEbActivityId(){
		return ebActivityId;
	}
	public String getEbActivityName(){
		return ebActivityName;
	}
	public String getEbActivityImage(){
		return ebActivityImage;
	}
	public String getEbActivityDescription(){
		return ebActivityDescription;
	}
	public String getEbActivityOff(){
		return ebActivityOff;
	}
	public String getEbActivityLogo(){
		return ebActivityLogo;
	}
	public void setEbActivityId(int ebActivityId) {
		this.ebActivityId = ebActivityId;
	}
	public void setEbActivityName(String ebActivityName) {
		this.ebActivityName = ebActivityName;
	}
	public void setEbActivityImage(String ebActivityImage) {
		this.ebActivityImage = ebActivityImage;
	}
	public void setEbActivityDescription(String ebActivityDescription) {
		this.ebActivityDescription = ebActivityDescription;
	}
	public void setEbActivityOff(String ebActivityOff) {
		this.ebActivityOff = ebActivityOff;
	}
	public void setEbActivityLogo(String ebActivityLogo) {
		this.ebActivityLogo = ebActivityLogo;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
